/*
 * Adapts an UpdateChecker to ApiManager's callback interface by forwarding the no-network notice
 * to handleNoNetwork. Instances come only from create, since the constructor is private.
 */
package com.brilanor.appmaster.update;

final class NoNetworkListener implements com.brilanor.appmaster.manager.ApiManager.ApiCallback{

    private final UpdateChecker checker;

    private NoNetworkListener(UpdateChecker checker) {
        this.checker = checker;
    }

    public static com.brilanor.appmaster.manager.ApiManager.ApiCallback create(
            UpdateChecker checker
    ) {
        return new NoNetworkListener(checker);
    }

    @Override
    public void onNoNetwork() {
        checker.handleNoNetwork();
    }
}
