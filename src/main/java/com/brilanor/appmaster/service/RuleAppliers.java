package com.brilanor.appmaster.service;

import android.content.Context;

import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.ShellUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands iptables command lists to the root shell.
 */
public class RuleAppliers {

    /**
     * One thread for all lists, so they run one after another in the order they were handed over
     * (a flush before the rules that follow it).
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    public static class RuleApplier {

        /**
         * Every caller asks for type 4, the iptables rules; one applier serves it.
         */
        public RuleApplier getApplier(int type) {
            return this;
        }

        public void apply(Context ctx, List<String> commands) {
            final List<String> script = toScript(commands);
            QUEUE.execute(() -> onApplied(run(script)));
        }

        /**
         * A command marked "#NOCHK# " may fail; any other failing command ends the script.
         */
        static List<String> toScript(List<String> commands) {
            List<String> script = new ArrayList<>(commands.size());
            for (String cmd : commands) {
                script.add(cmd.startsWith("#NOCHK# ") ? cmd.substring(8) : cmd + " || exit 1");
            }
            return script;
        }

        /**
         * @return 0 when the root shell ran the whole script, -1 otherwise
         */
        int run(List<String> script) {
            try {
                return ShellUtil.Shell.runCommands(script) != null ? 0 : -1;
            } catch (Exception e) {
                AppLog.log("CCMTNetworkController", "apply failed: " + e);
                return -1;
            }
        }

        void onApplied(int exitCode) {
            AppLog.log("CCMTNetworkController", "rules applied exitCode=" + exitCode);
        }
    }
}
