package com.brilanor.appmaster.service;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Stateless shared instance. A true result from the forwarded call consumes the key event for the
 * dialog.
 */
final class DisconnectKeyListener implements DialogInterface.OnKeyListener {
    private static final DisconnectKeyListener instance = new DisconnectKeyListener();

    private DisconnectKeyListener() {}

    public static DialogInterface.OnKeyListener getInstance() {
        return instance;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return NetworkService._lambda$showDisconnectNetworkDialog$5(dialog, keyCode, event);
    }
}
