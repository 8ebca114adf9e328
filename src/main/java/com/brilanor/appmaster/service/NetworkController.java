/*
 * Builds and runs iptables (and optionally ip6tables) command lists that send outgoing traffic
 * through a tree of "afwall" chains and reject traffic from the configured app uids on mobile and
 * Wi-Fi interfaces. initIptablesCommand sets the shared static iptablesCommand, and
 * addCommandPrefix reads it at call time, so each IPv4 or IPv6 pass must call initIptablesCommand
 * first. applySavedRules either hands the finished list to a RuleApplier or runs it itself through
 * runScript, a root shell on an AsyncTask, and resets policies to ACCEPT when that fails.
 * flushFirewall, fastApply and resetPolicies build smaller lists through the same prefix step.
 */
package com.brilanor.appmaster.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.brilanor.appmaster.d.AppSettings;
import com.brilanor.appmaster.service.RuleAppliers.RuleApplier;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.ShellUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;

public final class NetworkController {

    /**
     * Shared mutable state: the executable, with an optional directory and wrapper, put in front
     * of every rule; null until initIptablesCommand runs, and overwritten by each IPv4 or IPv6
     * pass.
     */
    public static String iptablesCommand = null;
    public static boolean useIpv6 = false;
    /**
     * Base name of every chain built here; each suffix below is appended to it, e.g.
     * "afwall-3g-home".
     */
    private static String chainPrefix = "afwall";
    private static final String[] wifiInterfaces = BootNotifier.wifiInterfaces;
    private static final String[] mobileInterfaces = BootNotifier.mobileInterfaces;
    /**
     * Chains that buildRules creates and flushes on every full apply.
     */
    private static final String[] chainSuffixes = new String[]{"", "-3g", "-wifi", "-reject", "-3g-tether", "-3g-home", "-wifi-tether", "-wifi-wan" };
    /**
     * Chains that buildRules creates without flushing; addChainJumps flushes and refills them, so
     * their jumps depend on the mobile status read at build time.
     */
    private static final String[] forkChainSuffixes = new String[]{"-3g-postcustom", "-3g-fork", "-wifi-postcustom", "-wifi-fork" };

    /**
     * Picks the system binary or the copy in the app's private "bin" directory: "system" forces
     * the system one, "builtin" forces the bundled one, and any other setting uses the system one
     * only on API 14+ for IPv4. For example, another setting with IPv6 gives "<bin
     * dir>/ip6tables".
     */
    static void initIptablesCommand(Context ctx, boolean shouldUseIpv6) {
        boolean usePie = false;
        String ipPath = AppSettings.getInstance().getIpPath();
        if (ipPath.equals("system")) {
            usePie = false;
        } else if (ipPath.equals("builtin")) {
            usePie = true;
        } else {
            if(Build.VERSION.SDK_INT >= 14 && !shouldUseIpv6) {
                usePie = false;
            } else {
                usePie = true;
            }
        }
        String dir = "";
        if (usePie) {
            dir = ctx.getDir("bin",0).getAbsolutePath() + "/";
        }

        useIpv6 = shouldUseIpv6;
        iptablesCommand = dir + (shouldUseIpv6 ? "ip6tables" : "iptables");
        // Below API 16 the bundled binary is always run through the bundled run_pie wrapper,
        // overriding the choice above, giving "<bin>/run_pie <bin>/iptables".
        if (Build.VERSION.SDK_INT < 16) { // Android 16: JellyBean 4.1:
            dir = ctx.getDir("bin",0).getAbsolutePath() + "/";
            iptablesCommand = dir + "run_pie " + dir + (shouldUseIpv6 ? "ip6tables" : "iptables");
        }
    }

    /**
     * Appends one jump to the reject chain per uid; null and negative entries are skipped and an
     * empty list adds nothing. Uid 10057 with table "afwall-3g-home" gives "-A afwall-3g-home -m
     * owner --uid-owner 10057 -j afwall-reject".
     */
    private static void addOwnerRules(List<String> out, List<Integer> uids, String table) {
        String actionSuffix = " -j " + chainPrefix + "-reject";
        for (Integer uid : uids) {
           if ((uid != null) && (uid >= 0))
           {
               out.add("-A " + table + " -m owner --uid-owner " + uid + actionSuffix);
           }
        }
    }

    private static void addRejectRule(List<String> out, Context ctx) {
        // The reject chain's only rule, reached by every owner match that addOwnerRules adds.
        out.add("-A " + chainPrefix + "-reject -j REJECT");
    }

    /**
     * Rewires the fork chains from the current network status. With mobile enabled, the postcustom
     * chains pass through the tether chains, which buildRules points back into the fork chains;
     * otherwise they jump to the fork chains directly. Either way, Wi-Fi ends at -wifi-wan and
     * mobile at -3g-home, where the per-uid rejects live.
     */
    private static void addChainJumps(Context ctx, List<String> out) {
        NetStatusInfo status = BootNotifier.loadNetStatus(ctx, true);

        // Flushing first keeps repeated calls from stacking duplicate jumps.
        for(String chain : forkChainSuffixes) {
           out.add("-F " + chainPrefix + chain);
        }
        if (status.mobileEnabled) {
            out.add("-A " + chainPrefix + "-wifi-postcustom -j " + chainPrefix + "-wifi-tether");
            out.add("-A " + chainPrefix + "-3g-postcustom -j " + chainPrefix + "-3g-tether");
        } else {
            out.add("-A " + chainPrefix + "-wifi-postcustom -j " + chainPrefix + "-wifi-fork");
            out.add("-A " + chainPrefix + "-3g-postcustom -j " + chainPrefix + "-3g-fork");
        }
        out.add("-A " + chainPrefix + "-wifi-fork -j " + chainPrefix + "-wifi-wan");
        out.add("-A " + chainPrefix + "-3g-fork -j " + chainPrefix + "-3g-home");
    }

    /**
     * Drops outgoing packets while the jumps are replaced, then restores ACCEPT, so no traffic
     * passes through half-rebuilt chains.
     */
    private static void addDefaultPolicy(Context ctx, List<String> out) {
        out.add("-P OUTPUT DROP");
        addChainJumps(ctx, out);
        out.add("-P OUTPUT ACCEPT");
    }

    /**
     * Appends one prefixed command list to out for the protocol last chosen by
     * initIptablesCommand; returns false only when ctx is null. The OUTPUT policy is DROP while
     * the chains are rebuilt and ACCEPT again at the end.
     */
    private static boolean buildRules(Context ctx, List<Integer> uids_wifi, List<Integer> uids_3g, boolean whitelist, List<String> out) {
        if (ctx == null) return false;

        List<String> rules = new ArrayList<String>();

        rules.add("-P INPUT ACCEPT");

        rules.add("-P FORWARD ACCEPT");

        //默认禁网
        rules.add("-P OUTPUT DROP");

        // create chains if they don't exist
        for(String chain : chainSuffixes) {
           // The "#NOCHK#" marker flags a command whose failure is tolerated, here creating a
           // chain that may already exist; appendErrorCheck strips it instead of adding "|| exit".
           rules.add("#NOCHK# -N " + chainPrefix + chain);
           rules.add("-F " + chainPrefix + chain);
        }

        for(String chain : forkChainSuffixes) {
           rules.add("#NOCHK# -N " + chainPrefix + chain);
        }

        // Deleting any earlier jump before inserting at position 1 keeps OUTPUT from gaining one
        // more jump on every apply.
        rules.add("#NOCHK# -D OUTPUT -j " + chainPrefix);
        rules.add("-I OUTPUT 1 -j " + chainPrefix);
        rules.add("-A " + chainPrefix + "-3g -j " + chainPrefix + "-3g-postcustom");
        rules.add("-A " + chainPrefix + "-wifi -j " + chainPrefix + "-wifi-postcustom");

        addRejectRule(rules, ctx);
        // 入网规则
        if(AppSettings.getInstance().isEnableInbound())
        {
            // Added before the interface jumps, so outgoing packets of established connections
            // return from afwall before any per-uid reject is checked.
            rules.add("-A afwall -m state --state ESTABLISHED -j RETURN");
        }
        addChainJumps(ctx, rules);

        // Only packets leaving through the listed interfaces enter the per-network chains; traffic
        // on other interfaces falls through afwall untouched.
        for(String iface: wifiInterfaces) {
           rules.add("-A " + chainPrefix + " -o " + iface + " -j " + chainPrefix + "-wifi");
        }

        for(String iface: mobileInterfaces) {
          rules.add("-A " + chainPrefix + " -o " + iface + " -j " + chainPrefix + "-3g");
        }

        // automatically allow tethering rules
        rules.add("-A " + chainPrefix + "-wifi-tether -j " + chainPrefix + "-wifi-fork");
        // With mobile enabled the mobile path is -3g, -3g-postcustom, -3g-tether, -3g-fork,
        // -3g-home; Wi-Fi follows the same shape ending at -wifi-wan.
        rules.add("-A " + chainPrefix + "-3g-tether -j " + chainPrefix + "-3g-fork");

        // reject traffic of the listed uids
        addOwnerRules(rules, uids_3g, chainPrefix + "-3g-home");
        // Wi-Fi uids land in -wifi-wan and mobile uids in -3g-home, the last chain on each path.
        addOwnerRules(rules, uids_wifi, chainPrefix + "-wifi-wan");

        rules.add("-P OUTPUT ACCEPT");

        addCommandPrefix(rules, out);

        return true;
    }

    /**
     * Puts the current iptablesCommand in front of each rule while keeping "#NOCHK# " first, so
     * "#NOCHK# -N afwall" becomes "#NOCHK# iptables -N afwall" (with any directory or wrapper).
     */
    private static void addCommandPrefix(List<String> in, List<String> out) {
        for(String r: in) {
            if(r.matches( "#NOCHK# .*" )) {
              out.add(r.replaceFirst("^#NOCHK# ", "#NOCHK# " + iptablesCommand + " "));
            } else {
              out.add(iptablesCommand + " " + r);
            }
        }
    }

    /**
     * Rewrites the list in place: marked commands lose the marker, all others get " || exit", so
     * the shell stops at the first failing checked command.
     */
    private static void appendErrorCheck(List<String> cmds) {
        for(int i=0; i < cmds.size(); i++) {
          String cmd = cmds.get(i);
          if(cmd.matches("#NOCHK# .*")) {
            cmd = cmd.replaceFirst("^#NOCHK# ","");
          } else {
            cmd += " || exit";
          }
          cmds.set(i, cmd);
        }
    }

    /**
     * Loads the saved uid lists and builds the IPv4 list and, with the leak fix on, an IPv6 list
     * appended to the same out. With a non-null applier, the list goes to it with markers still
     * present and true is returned; otherwise the method runs the script itself.
     */
    public static boolean applySavedRules(Context ctx, boolean showErrors, RuleApplier applier) {
        AppLog.log("CCMTNetworkController","applySavedIptablesRules");
        if (ctx == null) {
            AppLog.log("CCMTNetworkController","applySavedIptablesRules----1");
            return false;
        }
        List<Integer> wifiUids;
        List<Integer> mobileUids;
        wifiUids = AppSettings.getInstance().getWifiUids();
        mobileUids = AppSettings.getInstance().getMobileUids();

        ArrayList<String> out = new ArrayList<String>();

        // Must precede buildRules, which prefixes with the command set here.
        initIptablesCommand(ctx, false);

        if (!buildRules(ctx, wifiUids, mobileUids, showErrors, out)) {
            AppLog.log("CCMTNetworkController","applySavedIptablesRules----2");
            return false;
        }

        if(AppSettings.getInstance().isFixLeak()) {
            // IPV6 iptables
            initIptablesCommand(ctx, true);
            if (!buildRules(ctx, wifiUids, mobileUids, showErrors, out)) {
                AppLog.log("CCMTNetworkController","applySavedIptablesRules----3 cmds=" + out);
                return false;
            }
        }

        // The flush runs through its own applier before the new list is applied; a failure is only
        // logged and the apply continues.
        if(AppSettings.getInstance().isKingDetect())
        {
            try {
                flushFirewall(ctx, new RuleApplier());
            } catch (Exception e) {
                AppLog.log("CCMTNetworkController","Failed flusing firewall chains");
            }
        }

        if (applier != null) {
            AppLog.log("CCMTNetworkController","applySavedIptablesRules----4 cmds=" + out);
            applier.getApplier(4).apply(ctx, out);
            return true;
        }

        // Runs only on the direct path, after the applier branch has returned.
        appendErrorCheck(out);

        try {
            StringBuilder res = new StringBuilder();
            int code = runScript(ctx, out, res);

            // With showErrors off, any exit code counts as success, but policies are still reset
            // when the script failed.
            if (!showErrors || code == 0) {
                if (code != 0) {
                    resetPolicies(ctx);
                }
                AppLog.log("CCMTNetworkController","applySavedIptablesRules----5");
                return true;
            }
            String msg = res.toString();
            // Strips the iptables usage hint before the output is logged.
            if (msg.indexOf("\nTry `iptables -h' or 'iptables --help' for more information.") != -1) {
                msg = msg.replace("\nTry `iptables -h' or 'iptables --help' for more information.", "");
            }

            // A failed script leaves all three built-in policies at ACCEPT.
            resetPolicies(ctx);
            AppLog.log("CCMTNetworkController", "Error applying iptables rules" + code + "\n\n" + msg.trim());
        } catch (Exception e) {
            Log.e("CCMTNetworkController", "Exception while applying rules: " + e.getMessage());
            resetPolicies(ctx);
        }
        AppLog.log("CCMTNetworkController","applySavedIptablesRules----6 cmds=" + out);

        return false;
    }

    /**
     * Only rewires the fork chains inside a DROP/ACCEPT window, for IPv4 and, with the leak fix
     * on, IPv6; the chains it flushes and targets are the ones buildRules creates. applier must be
     * non-null.
     */
    public static boolean fastApply(Context ctx, RuleApplier applier) {
        AppLog.log("CCMTNetworkController","fastApply");
        List<String> firewallRules = new ArrayList<String>();
        List<String> rules = new ArrayList<String>();

        initIptablesCommand(ctx, false);
        addDefaultPolicy(ctx, rules);
        addCommandPrefix(rules, firewallRules);

        if(AppSettings.getInstance().isFixLeak()) {
            initIptablesCommand(ctx, true);
            List<String> rulesIpv6 = new ArrayList<String>();
            addDefaultPolicy(ctx, rulesIpv6);
            addCommandPrefix(rulesIpv6, firewallRules);
        }
        applier.getApplier(4).apply(ctx, firewallRules);
        return true;
    }

    /**
     * Prefixes the same rules once for IPv4 and again for IPv6 when the leak fix is on, then
     * applies both in one batch.
     */
    private static void runRulesOnce(Context ctx, List<String> rules, RuleApplier applier) {
        List<String> firewallRules = new ArrayList<String>();

        initIptablesCommand(ctx, false);
        addCommandPrefix(rules, firewallRules);

        if (AppSettings.getInstance().isFixLeak()) { // IPV6 iptables
            initIptablesCommand(ctx, true);
            addCommandPrefix(rules, firewallRules);
        }

        applier.getApplier(4).apply(ctx, firewallRules);
    }

    /**
     * Like runRulesOnce, but also adds the IPv6 pass when the IPv6 setting is on.
     */
    private static void runRulesIfNeeded(Context ctx, List<String> rules, RuleApplier applier) {
        List<String> firewallRules = new ArrayList<String>();

        // IPV4 iptables
        initIptablesCommand(ctx, false);
        addCommandPrefix(rules, firewallRules);

        // IPV6 iptables
        if (AppSettings.getInstance().isFixLeak() || AppSettings.getInstance().isEnableIPv6()) {
            initIptablesCommand(ctx, true);
            addCommandPrefix(rules, firewallRules);
        }
        applier.getApplier(4).apply(ctx, firewallRules);
    }

    // 清空防火墙规则
    public static void flushFirewall(Context context, RuleApplier applier)
    {
        // "-F" empties every chain of the filter table and "-X" deletes all user chains, the
        // afwall ones included; buildRules recreates them through its "#NOCHK# -N" commands.
        List<String> rules = new ArrayList<String>();
        //清空所有规则
        rules.add("-F");

        //删除非预定义链
        rules.add("-X");

        //执行
        runRulesOnce(context,rules,applier);
    }

    /**
     * Runs the commands through a root shell on a background task and waits for it
     * @param ctx          application context
     * @param cmds         commands to execute
     * @param res      response from command
     * @return exit code of the script, -1 on failure
     */
    public static int runScript(Context ctx, List<String> cmds, StringBuilder res) {
        // On the main thread it only logs a stack trace and still goes on to block.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            Log.e("CCMTNetworkController", "runScriptAsRoot should not be called from the main thread\nCall Trace:\n");
            StackTraceElement[] stackTraceElements = (new Throwable()).getStackTrace();
            for (StackTraceElement el : stackTraceElements) {
                Log.e("CCMTNetworkController", el.toString());
            }
        }

        // Stays -1 when the task is rejected, interrupted or throws.
        int code = -1;
        try {
            RootScriptTask task = new RootScriptTask();
            // get() blocks until the background task finishes, so this call is synchronous.
            Integer returnCode = task.execute(cmds, res, ctx).get();
            code = returnCode.intValue();
        } catch (RejectedExecutionException e) {
            Log.e("CCMTNetworkController", "runScript failed: " + e.getLocalizedMessage());
        } catch (InterruptedException e) {
            Log.e("CCMTNetworkController", "Caught InterruptedException");
        } catch (ExecutionException e) {
            Log.e("CCMTNetworkController", "runScript failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e("CCMTNetworkController", "runScript failed: " + e.getLocalizedMessage());
        }

        return code;
    }

    /**
     * Expects positional args: the command list first, then the StringBuilder that collects
     * output.
     */
    private static class RootScriptTask extends AsyncTask<Object, Void, Integer> {

        private int exitCode = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Object... args) {
            return executeScript(args);
        }

        protected Integer executeScript(Object... args) {
            @SuppressWarnings("unchecked")
            List<String> cmds = (List<String>) args[0];
            StringBuilder res = (StringBuilder) args[1];
            try {
                // Without root nothing runs and -1 is returned.
                if (!ShellUtil.Shell.isRootAvailable()) {
                    return exitCode;
                }

                // A null or empty list leaves exitCode at -1.
                if (cmds != null && cmds.size() > 0) {
                    List<String> output = ShellUtil.Shell.runCommands(cmds);
                    if (output != null) {
                        // Non-null output counts as success and each line is appended to res with
                        // a newline; null output gives 1.
                        exitCode = 0;
                        int nLine = output.size();
                        if (nLine > 0) {
                            for (String line : output) {
                                res.append(line);
                                res.append("\n");
                            }
                        }
                    } else {
                        exitCode = 1;
                    }
                }
            } catch (Exception ex) {
                // The exception text goes into res, and exitCode keeps its value so far.
                if (res != null) {
                    res.append("\n" + ex);
                }
            }

            return exitCode;
        }
    }

    /**
     * Sets INPUT, FORWARD and OUTPUT to ACCEPT for IPv4 and, with the leak fix or IPv6 setting on,
     * IPv6; chains and their rules stay as they are.
     */
    public static void resetPolicies(Context ctx) {
        List<String> rules = new ArrayList<String>();
        rules.add("-P INPUT ACCEPT");
        rules.add("-P FORWARD ACCEPT");
        rules.add("-P OUTPUT ACCEPT ");

        runRulesIfNeeded(ctx, rules, new RuleApplier());
    }
}
