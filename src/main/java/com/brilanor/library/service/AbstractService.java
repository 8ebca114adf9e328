package com.brilanor.library.service;

import android.app.Service;
import android.content.Intent;

/**
 * A service that runs its task on every start request. A subclass that handles
 * onStartCommand itself decides whether dotask runs.
 */
public abstract class AbstractService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dotask();
        return super.onStartCommand(intent, flags, startId);
    }

    protected abstract void dotask();
}
