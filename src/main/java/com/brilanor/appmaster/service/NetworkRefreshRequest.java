package com.brilanor.appmaster.service;

import android.content.Context;

import com.brilanor.appmaster.util.ShellUtil;

import java.util.List;

/**
 * Runs command lists in the root shell off the calling thread and reports how it went.
 */
public class NetworkRefreshRequest {

    public enum RootState {
        SUCCESS,
        FAIL
    }

    /**
     * Result of the last root request of an executor that requires root: FAIL when root was not
     * granted.
     */
    public static volatile RootState rootState;

    public static class RootCommandExecutor extends RuleAppliers.RuleApplier {

        public interface RootCommandCallback {
            void onResult(RootCommandExecutor executor);
        }

        /**
         * 0 when the commands ran, negative when root was missing or a command failed. Read it in
         * the callback, which runs on the background thread.
         */
        public int exitCode = -1;
        private RootCommandCallback callback;
        private boolean requireRoot;

        public RootCommandExecutor setCallback(RootCommandCallback callback) {
            this.callback = callback;
            return this;
        }

        public RootCommandExecutor setRequireRoot(boolean requireRoot) {
            this.requireRoot = requireRoot;
            return this;
        }

        public void execute(Context ctx, List<String> commands) {
            apply(ctx, commands);
        }

        @Override
        int run(List<String> script) {
            if (requireRoot) {
                rootState = ShellUtil.Shell.isRootAvailable() ? RootState.SUCCESS : RootState.FAIL;
                if (rootState == RootState.FAIL) {
                    return -1;
                }
            }
            return super.run(script);
        }

        @Override
        void onApplied(int exitCode) {
            super.onApplied(exitCode);
            this.exitCode = exitCode;
            if (callback != null) {
                callback.onResult(this);
            }
        }
    }
}
