package com.brilanor.appmaster.service;

import android.content.DialogInterface;

import com.brilanor.appmaster.util.NetworkUtil;

/**
 * Stateless shared instance that restores the network on a click, as the reconnect dialog's
 * confirm button does.
 */
final class ReconnectClickListener implements DialogInterface.OnClickListener {
    private static final ReconnectClickListener instance = new ReconnectClickListener();

    private ReconnectClickListener() {}

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NetworkUtil.startNet(NetworkService.sContext);
    }
}
