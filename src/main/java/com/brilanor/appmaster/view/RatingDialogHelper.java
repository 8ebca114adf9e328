/*
 * Rating prompt and store launcher. showRatingDialog asks AppSettings whether to prompt and, if
 * so, puts a RatingDialogView into a CustomAlertDialog with no buttons of its own; the view
 * forwards taps to a RatingDialogListener that opens a store page, starts BugreportActivity or
 * dismisses. openMarket tries one chosen market app, then any handler of market URIs, then a web
 * detail page, and finally shows a warning toast.
 */
package com.brilanor.appmaster.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.activity.BugreportActivity;
import com.brilanor.appmaster.d.AppSettings;
import com.brilanor.appmaster.view.common.CustomAlertDialog;

public class RatingDialogHelper {

    public static void showRatingDialog(final Activity activity) {

        AppSettings appSettings = AppSettings.getInstance();

        // Nothing is built unless consumeShowScoreDialog returns true.
        if (appSettings.consumeShowScoreDialog()) {
            final RatingDialogView contentView = new RatingDialogView(activity);
            final CustomAlertDialog dialog = new CustomAlertDialog.Builder(activity)
                    .setMessageView(contentView)
                    .setPositiveButton(null, null).setNegativeButton(null, null)
                    .setCancelable(false).create();
            // Every tap ends in onLaterClick (see RatingDialogView.onClick), so opening the store
            // or the feedback screen also closes the dialog.
            contentView.setListener(new RatingDialogListener() {
                @Override
                public void onScoreClick() {
                    openMarket(activity);
                }

                @Override
                public void onFeedbackClick() {
                    Intent intent = new Intent(activity, BugreportActivity.class);
                    activity.startActivity(intent);
                }

                @Override
                public void onLaterClick() {
                    dialog.dismiss();
                }
            });
            // Showing is skipped for a finishing activity, whose window can no longer take a
            // dialog.
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Each attempt returns after a successful startActivity; any exception falls through to the
     * next option.
     */
    public static void openMarket(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = null;
        boolean tryMarket = true;

        // If the package manager cannot be obtained, both market attempts are skipped and the web
        // page is tried directly.
        try {
            packageManager = context.getPackageManager();
        } catch (Exception e) {
            tryMarket = false;
        }
        if (tryMarket) {
            PackageInfo packageInfo = null;
            // getPackageInfo throws when the package is not installed, leaving packageInfo null
            // and choosing the generic market branch.
            try {
                packageInfo = packageManager.getPackageInfo("com.mumayi.market.ui",
                        0);

            } catch (Exception e) {
            }
            if (packageInfo != null) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // setPackage limits the intent to that one app; NEW_TASK lets a non-Activity
                    // context start it.
                    intent.setPackage("com.mumayi.market.ui");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                }
            } else {
                // With no app for market URIs, startActivity throws ActivityNotFoundException,
                // which is caught so the web page is tried next.
                try {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                }
            }
        }

        // 应用市场无法打开时，使用网页打开
        try {
            // Reached after both market attempts fail or are skipped.
            Uri uri = Uri
                    .parse("http://android.myapp.com/myapp/detail.htm?apkName="
                            + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            // Shown when not even a browser accepts the page.
            Toast.makeText(context,
                    context.getString(R.string.warning_msg),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Content view of the rating dialog, inflated from dialog_score with three tappable texts.
     */
    static class RatingDialogView extends LinearLayout implements View.OnClickListener {

        Context context;
        RatingDialogListener listener;

        private RatingDialogView(Context context) {
            super(context);
            this.context = context;
            final View container = LayoutInflater.from(context).inflate(
                    R.layout.dialog_score, this);

            TextView score = (TextView) container.findViewById(R.id.score);
            TextView feedback = (TextView) container
                    .findViewById(R.id.feedback);
            TextView later = (TextView) container.findViewById(R.id.talk_later);

            score.setOnClickListener(this);
            feedback.setOnClickListener(this);
            later.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener taps do nothing. The score and feedback ids run their own
            // callback first; every tap then calls onLaterClick, which is how talk_later, having
            // no case, closes the dialog.
            if (listener != null) {
                switch (v.getId()) {
                    case R.id.score:
                        listener.onScoreClick();
                        break;
                    case R.id.feedback:
                        listener.onFeedbackClick();
                        break;
                }
                listener.onLaterClick();
            }

        }

        public void setListener(RatingDialogListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Callbacks for the three choices; onLaterClick also follows the other two.
     */
    interface RatingDialogListener {
        void onScoreClick();

        void onFeedbackClick();

        void onLaterClick();
    }
}
