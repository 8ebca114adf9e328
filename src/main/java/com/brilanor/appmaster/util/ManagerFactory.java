/*
 * Hands out shared manager objects by asking CacheManager for an entry keyed by class name,
 * passing a factory that builds the object. Getters for objects that hold a Context set that
 * context on every call, not only when the factory runs.
 */
package com.brilanor.appmaster.util;

import android.content.Context;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.e.InstanceHolder;
import com.brilanor.appmaster.manager.AbstractPermissionsManager;
import com.brilanor.appmaster.manager.ApiManager;
import com.brilanor.appmaster.manager.ApkDownloader;
import com.brilanor.appmaster.manager.PermissionsManager;
import com.brilanor.appmaster.update.ContextHolder;
import com.brilanor.appmaster.update.UpdateChecker;
import com.brilanor.library.b.CacheManager;
import com.brilanor.library.b.NullFactory;

public class ManagerFactory {

    /**
     * 获取管理接口实例
     *
     * @return 返回管理接口实例
     */
    public static ApiManager getApiManager() {
        return CacheManager.getInstance().get(ApiManager.class.getName(), ApiManager.class, new NullFactory() {
            @Override
            public Object create() {
                // Delegates to createApiManager, which builds the manager from the application
                // object rather than from any caller's context.
                return createApiManager();
            }

            public ApiManager createApiManager(){
                return new ApiManager(CcmtApplication.getCcmtApplication());
            }
        });
    }

    /**
     * 获取管理接口实例
     *
     * @return 返回管理接口实例
     */
    public static AbstractPermissionsManager getPermissionsManager(Context context) {
        // Keyed by the concrete PermissionsManager class although the declared return type is the
        // abstract base.
        return CacheManager.getInstance().get(PermissionsManager.class.getName(), PermissionsManager.class, () -> {
            PermissionsManager manager;
            try {
                manager = new PermissionsManager(context);
            } catch (PermissionsManager.NoMainPermissionException | PermissionsManager.NoLoadCorrectException e) {
                e.printStackTrace();
                manager = null;
            }
            return manager;
        });
    }

    public static AbstractPermissionsManager getOtherPermissionsManager(Context context) {
        // Same key and factory as getPermissionsManager, so both methods perform the same lookup.
        return getPermissionsManager(context);
    }

    public static UpdateChecker getUpdateChecker(Context context) {
        // Cast to ContextHolder so setContext can be called; it runs after the lookup, so the
        // passed context replaces whatever the checker held before.
        UpdateChecker updateChecker = CacheManager.getInstance().get(UpdateChecker.class.getName(), UpdateChecker.class, () -> new UpdateChecker(context));
        ((ContextHolder) updateChecker).setContext(context);
        return updateChecker;
    }

    public static ApkDownloader getApkDownloader(Context context) {
        ApkDownloader downloader = CacheManager.getInstance().get(ApkDownloader.class.getName(), ApkDownloader.class, () -> new ApkDownloader(context));
        // Likewise refreshes the downloader's context on every call.
        downloader.setContext(context);
        return downloader;
    }

    public static InstanceHolder getPermissionRequester(){
        // The factory is the object returned by InstanceSupplier.getInstance().
        return CacheManager.getInstance().get(InstanceHolder.class.getName(), InstanceHolder.class, InstanceSupplier.getInstance());
    }

}
