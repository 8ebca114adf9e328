package com.brilanor.appmaster.service;

import android.content.DialogInterface;

import com.brilanor.appmaster.util.NetworkUtil;

/**
 * Stateless shared instance that stops the network on a click, as the disconnect dialog's
 * confirm button does.
 */
final class DisconnectClickListener implements DialogInterface.OnClickListener {
    private static final DisconnectClickListener instance = new DisconnectClickListener();

    private DisconnectClickListener() {}

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NetworkUtil.stopNet(NetworkService.sContext);
    }
}
