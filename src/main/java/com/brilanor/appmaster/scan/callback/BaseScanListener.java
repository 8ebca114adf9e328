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

    /**
     * Permission requests (e.InstanceHolder): the granted permissions reach each name that the
     * screens use for "granted", the refused ones reach onDenied, then onProgress.
     */
    public void onGranted(String... permissions) {
        onStart();
        onFinish(permissions);
        onPermissionGranted(permissions);
    }

    public void onPermissionGranted(String... permissions) {
    }

    public void onDenied(String... permissions) {
        onProgress(permissions);
    }

    /**
     * Refused with "don't ask again".
     */
    public void onRejected(String... permissions) {
        onDenied(permissions);
    }
}
