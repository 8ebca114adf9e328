package com.brilanor.appmaster.service;

import android.content.DialogInterface;

/**
 * Stateless shared instance that forwards clicks to
 * NetworkService._lambda$showDisconnectNetworkDialog$4.
 */
final class DisconnectClickListener implements DialogInterface.OnClickListener {
    private static final DisconnectClickListener instance = new DisconnectClickListener();

    private DisconnectClickListener() {}

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NetworkService._lambda$showDisconnectNetworkDialog$4(dialog, which);
    }
}
