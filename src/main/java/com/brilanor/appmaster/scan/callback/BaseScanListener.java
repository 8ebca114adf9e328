package com.brilanor.appmaster.scan.callback;

/**
 * Empty defaults so subclasses override only the callbacks they need.
 */
public abstract class BaseScanListener implements ScanListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish(String... params) {
    }

    @Override
    public void onError(String... params) {
    }

    @Override
    public void onProgress(String... params) {
    }
}
