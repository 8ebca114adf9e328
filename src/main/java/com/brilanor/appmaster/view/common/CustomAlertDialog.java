/*
 * Shows the app's alert dialog, built only through Builder. The Builder's setters just record
 * values and return the Builder for chaining. create() makes the dialog and applies the values in
 * a fixed order: title, message, custom message view, check box, both buttons, button bar, cancel
 * rules, listeners and finally the window type. create() does not show the dialog; the caller
 * calls show().
 */
package com.brilanor.appmaster.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilanor.appmaster.R;

/**
 * The app's alert dialog: an optional title, a message or a custom message view, an optional
 * "don't show again" box, and up to two buttons. A button whose text is null is not shown. A
 * click on a button runs its listener, then closes the dialog.
 */
public class CustomAlertDialog extends Dialog {

    /**
     * All looked up once in the constructor from custom_alert_dialog. The Builder reaches the
     * check box, the buttons and the bar directly.
     */
    private final TextView mTitleView;
    private final FrameLayout mMessageContainer;
    private final TextView mMessageView;
    private final CheckBox mNoPrompCheckBox;
    private final View mButtonBar;
    private final Button mPositiveButton;
    private final Button mNegativeButton;

    /**
     * Private, so dialogs come only from Builder.create. The platform requires window features to
     * be requested before content is set, so requestWindowFeature must stay ahead of
     * setContentView.
     */
    private CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);
        mTitleView = (TextView) findViewById(R.id.custom_dialog_title);
        mMessageContainer = (FrameLayout) findViewById(R.id.custom_dialog_content);
        mMessageView = (TextView) findViewById(R.id.custom_dialog_message);
        mNoPrompCheckBox = (CheckBox) findViewById(R.id.custom_dialog_no_promp);
        mButtonBar = findViewById(R.id.custom_dialog_buttons);
        mPositiveButton = (Button) findViewById(R.id.custom_dialog_positive);
        mNegativeButton = (Button) findViewById(R.id.custom_dialog_negative);
    }

    /**
     * Replaces whatever the message area shows, also while the dialog is showing.
     */
    public void setMessageView(View view) {
        mMessageContainer.removeAllViews();
        if (view != null) {
            // A view can have only one parent, and addView throws if it already has one. Detaching
            // it first lets a view that sits in another layout or an earlier dialog move here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mMessageContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void setMessage(CharSequence message) {
        mMessageView.setText(message);
        // A null or empty message is hidden with GONE, so it takes no space above a custom view.
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    private void setTitleText(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    private void setButton(Button button, final int which, CharSequence text,
                           final DialogInterface.OnClickListener listener) {
        // Only null hides a button. Any non-null text, even an empty one, shows it.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        // The listener runs before dismiss, so it still sees the dialog open. It receives
        // BUTTON_POSITIVE or BUTTON_NEGATIVE as which. The dialog closes even when no listener was
        // given.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(CustomAlertDialog.this, which);
            }
            dismiss();
        });
    }

    /**
     * A global dialog is a system overlay window, so it can show without an Activity (from a
     * service, say). With an Activity context the dialog already has the activity's window.
     */
    @SuppressWarnings("deprecation")
    private void setGlobal(boolean global) {
        // The window type has to be set before show, which create() ensures by calling this before
        // returning. TYPE_APPLICATION_OVERLAY exists only from API 26, so TYPE_SYSTEM_ALERT is
        // used below it. Either overlay type also needs the app to hold the permission to draw
        // over other apps.
        if (global && !(getContext() instanceof Activity)) {
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    /**
     * By default the dialog can be cancelled with back or by a touch outside. With no setters
     * called, it shows no title, message, check box or buttons.
     */
    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mMessageView;
        private int mMessageLayout;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private boolean mGlobal;
        private DialogInterface.OnKeyListener mOnKeyListener;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private boolean mNoPrompShown;
        private CompoundButton.OnCheckedChangeListener mNoPrompListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            // getText keeps any styling in the string resource, where getString would drop it.
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        /**
         * Only a null view is passed here: the dialog then has no title.
         */
        public Builder setCustomTitle(View view) {
            mTitle = null;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessageView(int layoutResId) {
            // The two setMessageView forms exclude each other, and the last call wins. Message
            // text set with setMessage is still applied alongside either one.
            mMessageLayout = layoutResId;
            mMessageView = null;
            return this;
        }

        public Builder setMessageView(View view) {
            mMessageView = view;
            mMessageLayout = 0;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // This resolves the resource and delegates, so both overloads store their values the
            // same way.
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setGlobalDialog(boolean global) {
            mGlobal = global;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            mOnKeyListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public Builder setNoPrompCheckBoxShown(boolean shown, CompoundButton.OnCheckedChangeListener listener) {
            // The listener is attached even when the box is hidden, though it can only fire if the
            // box is checked.
            mNoPrompShown = shown;
            mNoPrompListener = listener;
            return this;
        }

        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog(mContext);
            dialog.setTitleText(mTitle);
            dialog.setMessage(mMessage);
            if (mMessageView != null) {
                // A View given to the Builder is moved into each new dialog. Calling create twice
                // takes it out of the first dialog and places it in the second.
                dialog.setMessageView(mMessageView);
            } else if (mMessageLayout != 0) {
                // With a null root the layout's own root layout params are dropped. setMessageView
                // supplies MATCH_PARENT width and WRAP_CONTENT height instead.
                dialog.setMessageView(LayoutInflater.from(mContext).inflate(mMessageLayout, null));
            }
            dialog.mNoPrompCheckBox.setVisibility(mNoPrompShown ? View.VISIBLE : View.GONE);
            dialog.mNoPrompCheckBox.setOnCheckedChangeListener(mNoPrompListener);
            dialog.setButton(dialog.mPositiveButton, DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            dialog.setButton(dialog.mNegativeButton, DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            // The bar is hidden only when both button texts are null, so a single button still
            // shows it.
            dialog.mButtonBar.setVisibility(mPositiveText == null && mNegativeText == null ? View.GONE : View.VISIBLE);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setOnKeyListener(mOnKeyListener);
            dialog.setOnDismissListener(mOnDismissListener);
            // This runs last; it only changes the window type when a global dialog was asked for
            // and the context is not an Activity.
            dialog.setGlobal(mGlobal);
            return dialog;
        }
    }
}
