package com.brilanor.appmaster.service;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Stateless shared instance. A true result from the forwarded call consumes the key event for the
 * dialog.
 */
final class ReconnectKeyListener implements DialogInterface.OnKeyListener {
    private static final ReconnectKeyListener instance = new ReconnectKeyListener();

    private ReconnectKeyListener() {}

    public static DialogInterface.OnKeyListener getInstance() {
        return instance;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return NetworkService._lambda$showReConnectNetworkDialog$7(dialog, keyCode, event);
    }
}
