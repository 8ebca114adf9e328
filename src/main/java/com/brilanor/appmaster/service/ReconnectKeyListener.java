package com.brilanor.appmaster.service;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Stateless shared instance. It consumes the first press of Back, as the dialog's own key
 * listener does.
 */
final class ReconnectKeyListener implements DialogInterface.OnKeyListener {
    private static final ReconnectKeyListener instance = new ReconnectKeyListener();

    private ReconnectKeyListener() {}

    public static DialogInterface.OnKeyListener getInstance() {
        return instance;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }
}
