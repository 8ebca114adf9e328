/*
 * Builds the update prompt: createUpdateDialog fills an UpdateDialogView with version, size and
 * feature text, wraps it in a CustomAlertDialog with no title or buttons that is cancelable but
 * not closed by outside taps, then hands the dialog back to the view. Each of the view's three
 * buttons calls its listener method and then dismisses that dialog.
 */
package com.brilanor.appmaster.view;

import android.content.Context;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.view.common.CustomAlertDialog;

public class UpdateDialogFactory {

    public static CustomAlertDialog createUpdateDialog(Context context, String versionName,
                                                          String apkSize, String versionFeature,final UpdateDialogListener listener){
        final UpdateDialogView view = new UpdateDialogView(context, listener);
        // apkSize must be a decimal byte count; Long.parseLong throws NumberFormatException on
        // null or non-numeric text, before any dialog is made. Formatter turns the count into a
        // short readable size.
        view.setVersionSize(versionName, Formatter.formatFileSize(context, Long.parseLong(apkSize)));
        view.setNewFeature(versionFeature);

        final CustomAlertDialog dialog = new CustomAlertDialog.Builder(context)
                .setTitle(null)
                .setMessageView(view)
                .setPositiveButton(null, null)
                .setNegativeButton(null,null)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .create();

        // The view needs the dialog to dismiss it, but the dialog is built from the view, so the
        // link is set afterwards; until then clicks call the listener without dismissing.
        view.setDialog(dialog);
        return dialog;
    }

    /**
     * Button callbacks, each called before the dialog is dismissed.
     */
    public static interface UpdateDialogListener{
        void onCloseClick();
        void onNoPromptClick();
        void onUpdateClick();
    }

    private static class UpdateDialogView extends LinearLayout implements View.OnClickListener{
        private UpdateDialogListener listener;
        private CustomAlertDialog dialog;
        private TextView versionSizeView;
        private TextView newFeatureView;
        public UpdateDialogView(Context context, UpdateDialogListener listener) {
            super(context);
            this.listener = listener;
            setOrientation(VERTICAL);
            initViews();
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        private void initViews() {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with this as root attaches the layout to this view and returns this view,
            // so containerView is this LinearLayout.
            LinearLayout containerView = (LinearLayout) inflater.inflate(R.layout.update_ccmt_dialog, this);
            newFeatureView = (TextView) containerView.findViewById(R.id.version_new_feature);
            // Lets long feature text scroll inside its TextView.
            newFeatureView.setMovementMethod(ScrollingMovementMethod.getInstance());
            versionSizeView = (TextView) containerView.findViewById(R.id.version_size_tx);
            containerView.findViewById(R.id.update_btn).setOnClickListener(this);
            containerView.findViewById(R.id.close_btn).setOnClickListener(this);
            containerView.findViewById(R.id.no_promp_btn).setOnClickListener(this);
        }

        private void setVersionSize(String versionName, String versionSize){
            // The format string takes the version name, then the formatted size.
            String con = getResources().getString(R.string.update_ccmt_dialog_version_size_desc,versionName,versionSize);
            versionSizeView.setText(con);
        }

        private void setNewFeature(String fea){
            newFeatureView.setText(fea);
        }

        @Override
        public void onClick(View v) {
            // With a null listener no button does anything, not even close the dialog.
            if(this.listener != null){
                switch (v.getId()){
                    case R.id.close_btn:
                        this.listener.onCloseClick();
                        if(dialog != null) dialog.dismiss();
                        break;

                    case R.id.update_btn:
                        this.listener.onUpdateClick();
                        if(dialog != null) dialog.dismiss();
                        break;

                    case R.id.no_promp_btn:
                        this.listener.onNoPromptClick();
                        if(dialog != null) dialog.dismiss();
                        break;
                }
            }
        }

        public void setDialog(CustomAlertDialog dialog) {
            this.dialog = dialog;
        }
    }
}
