/*
 * Wraps a permission request as a Runnable that can be handed on and run later: running it passes
 * the stored permission array to requestPermissions on the given InstanceHolder.
 */
package com.brilanor.appmaster.e;

/**
 * @description: 权限申请的实现任务
 */
final class PermissionRequestTask implements Runnable {
    private final InstanceHolder requester;
    private final String[] permissions;

    private PermissionRequestTask(InstanceHolder requester, String[] permissions) {
        this.requester = requester;
        this.permissions = permissions;
    }

    public static Runnable create(InstanceHolder requester, String[] permissions) {
        return new PermissionRequestTask(requester, permissions);
    }

    @Override
    public void run() {
        requester.requestPermissions(permissions);
    }
}
