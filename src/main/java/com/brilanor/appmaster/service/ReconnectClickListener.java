package com.brilanor.appmaster.service;

import android.content.DialogInterface;

/**
 * Stateless shared instance that forwards clicks to
 * NetworkService._lambda$showReConnectNetworkDialog$6.
 */
final class ReconnectClickListener implements DialogInterface.OnClickListener {
    private static final ReconnectClickListener instance = new ReconnectClickListener();

    private ReconnectClickListener() {}

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NetworkService._lambda$showReConnectNetworkDialog$6(dialog, which);
    }
}
