/*
 * Keeps the app's settings in one private SharedPreferences file through a single shared instance.
 * Its typed getters and setters fall back to fixed defaults when a key is unset. Two one-shot
 * methods read a flag that defaults to true and then store false, so they return true only once
 * per install. It also keeps two lists of app UIDs, one for Wi-Fi and one for mobile data, each
 * stored as a '|'-joined string. Adding or removing UIDs loads and sorts the list, changes it in
 * memory, and writes it back only when something changed.
 */
package com.brilanor.appmaster.d;

import android.content.Context;
import android.text.TextUtils;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class AppSettings extends PreferenceStore {

    private Context context;

    private AppSettings(Context context) {

        // All keys below live in this one preferences file, which the base class opens private to
        // the app.
        super("appmaster_setting_pref", Context.MODE_PRIVATE);

        this.context = context;
    }

    private static class SingletonHolder {
        /**
         * The JVM initializes this holder class once, on the first call to getInstance, so the
         * instance and its preferences file are created lazily and only once.
         */
        static final AppSettings instance = new AppSettings(CcmtApplication.getCcmtApplication());
    }

    public static AppSettings getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 设置流量防护类型
     */
    public void setTrafficDefendType(int type) {
        setInt("traffic_defend_type", type);
    }

    /**
     * 获取流量防护类型，默认为2
     */
    public int getTrafficDefendType() {
        // Returns 2 until a type has been stored, so a fresh install sees that value.
        return getInt("traffic_defend_type", 2);
    }

    /* 获取所有应用流量消耗汇总的显示类型，默认为0 */
    public int getAllAppsTrafficConsumeSummaryType() {
        return getInt("allapps_traffic_consume_summary_type", 0);
    }

    /* 设置所有应用流量消耗汇总的显示类型 */
    public void setAllAppsTrafficConsumeSummaryType(int type) {
        setInt("allapps_traffic_consume_summary_type", type);
    }

    /**
     * 用户首次启动
     */
    public boolean consumeUserFirstStart() {
        // Reads true while the key has never been written; the first call stores false, so only
        // that call returns true.
        boolean first = getBoolean("user_first_start", true);

        if (first) {
            setBoolean("user_first_start", false);
        }

        return first;
    }

    /**
     * sim卡改变时是否显示提示弹窗
     */
    public boolean isSimCardChangedDialogShow() {
        return getBoolean("sim_card_changed_dialog_show", true);
    }

    /**
     * 设置sim卡改变时是否显示提示弹窗
     */
    public void setSimCardChangedDialogShow(boolean first) {
        setBoolean("sim_card_changed_dialog_show", first);
    }

    /**
     * 是否第一次使用流量监控
     */
    public boolean isFirstUseTrafficMonitor() {
        return getBoolean("first_use_traffic_monitor", true);
    }

    /**
     * 设置是否第一次使用流量监控
     */
    public void setFirstUseTrafficMonitor(boolean first) {
        setBoolean("first_use_traffic_monitor", first);
    }

    /**
     * 获取sim卡的imsi
     */
    public String getSimImsi() {
        return getString("sim_imsi", "unknown");
    }

    /**
     * 设置sim卡的imsi
     */
    public void setSimImsi(String simImsi) {

        // Null or empty input is stored as "unknown", the value the getter returns when nothing is
        // stored, so a blank IMSI and an unset one read alike.
        if (TextUtils.isEmpty(simImsi)) {
            simImsi = "unknown";
        }

        setString("sim_imsi", simImsi);
    }

    /**
     *
     * 设置是否显示流量包设置导航视图
     */
    public void setShowTrafficPkgSettingNavigationView(boolean show){
        setBoolean("show_traffic_pkg_setting_navigation_view", show);
    }

    /**
     *
     * 是否显示流量包设置导航视图
     */
    public boolean isShowTrafficPkgSettingNavigationView(){
        return getBoolean("show_traffic_pkg_setting_navigation_view", true);
    }

    /**
     * 是否显示自启动导航视图
     */
    public boolean isShowAutoStartNavigationView() {
        return getBoolean("show_auto_start_navigation_view", true);
    }

    public void setShowAutoStartNavigationView(boolean flag) {
        setBoolean("show_auto_start_navigation_view", flag);
    }

    /**
     * 改进程序开关是否打开
     */
    public boolean isImproveProgramEnabled() {
        return getBoolean("key_imporve_program", true);
    }

    /**
     * 设置改进程序开关
     */
    public void setImproveProgramEnabled(boolean enabled) {
        setBoolean("key_imporve_program", enabled);
    }

    /**
     * 新安装应用默认是否有移动数据权限
     */
    public void setTrafficNewAppDefaultMobileSwitcher(boolean enabled) {
        setBoolean("traffic_new_app_default_mobile_switcher", enabled);
    }

    /**
     * 新安装应用默认是否有wifi数据权限
     */
    public void setTrafficNewAppDefaultWifiSwitcher(boolean enabled) {
        setBoolean("traffic_new_app_default_wifi_switcher", enabled);
    }

    public boolean addWifiUids(List<Integer> app_uids) {
        // Wi-Fi and mobile UIDs use separate keys, so a UID can be in one list, in both or in
        // neither.
        return addUidsByKey(app_uids, "AllowedPKGWifi_UIDS");
    }

    public boolean addMobileUids(List<Integer> app_uids) {
        AppLog.log("CCMTNetworkController", "app_uid=" + app_uids);
        return addUidsByKey(app_uids, "AllowedPKG3G_UIDS");
    }

    public List<Integer> getWifiUids() {
        AppLog.log("CCMTNetworkController", " ");
        return loadUids("AllowedPKGWifi_UIDS");
    }

    public List<Integer> getMobileUids() {
        AppLog.log("CCMTNetworkController", " ");
        return loadUids("AllowedPKG3G_UIDS");
    }

    public boolean removeWifiUids(List<Integer> app_uids) {
        return removeUidsByKey(app_uids, "AllowedPKGWifi_UIDS");
    }

    public boolean removeMobileUids(List<Integer> app_uids) {
        return removeUidsByKey(app_uids, "AllowedPKG3G_UIDS");
    }

    // 从指定key保存的uid列表中移除给定的uid，有变化时保存
    private boolean removeUidsByKey(List<Integer> app_uids, String key) {
        List<Integer> listUids = loadUids(key);
        // A null app_uids list throws NullPointerException here, before anything is changed.
        AppLog.log("CCMTNetworkController", " srcUids="+listUids.toString()+" app_uids="+app_uids.toString()+" key="+key);

        boolean result = false;
        for (Integer app_uid : app_uids) {
            // indexOf compares Integer values with equals, and remove(Object) drops only the first
            // match; a UID absent from the list is skipped.
            int n = listUids.indexOf(app_uid);
            if (n != -1) {
                result = true;
                listUids.remove(app_uid);
            }
        }
        // Nothing is written when none of the given UIDs was present, so the result is true only
        // if the stored list changed.
        if (result)
            saveUids(listUids , key);
        AppLog.log("CCMTNetworkController", " srcUids="+listUids.toString()+" changed="+result);
        return result;
    }

    // 向指定key保存的uid列表中添加尚未存在的uid，有变化时保存
    private boolean addUidsByKey(List<Integer> app_uids, String key) {
        List<Integer> listUids = loadUids(key);
        AppLog.log("CCMTNetworkController", " srcUids="+listUids.toString()+" app_uids="+app_uids.toString()+" key="+key);

        boolean result=false;

        for (Integer app_uid : app_uids) {
            // Each UID is checked against the list as it grows, so a UID repeated in app_uids is
            // added once; e.g. stored 10001|10003 plus [10002, 10002] gives 10001, 10003, 10002.
            int n = listUids.indexOf(app_uid);
            if (n == -1) {
                result = true;
                listUids.add(app_uid);
            }
        }
        // New UIDs are appended after the sorted ones and saved in that order, e.g.
        // "10001|10003|10002"; loadUids sorts them again on the next read.
        if (result)
            saveUids(listUids , key);
        AppLog.log("CCMTNetworkController", " srcUids="+listUids.toString()+" changed="+result);
        return result;
    }

    private List<Integer> loadUids(String key) {
        String uids = getString(key, "");
        // An unset key yields an empty string and so an empty list; StringTokenizer also skips
        // empty tokens between adjacent separators.
        StringTokenizer st = new StringTokenizer(uids, "|");
        List<Integer> listUids = new ArrayList<>();
        while(st.hasMoreTokens()){
            String uid = st.nextToken();
            if (!uid.equals("")) {
                try {
                    // A token that is not an integer is logged and left out, so it drops out of
                    // storage the next time this list is saved.
                    listUids.add(Integer.parseInt(uid));
                } catch (Exception e) {
                    AppLog.log("CCMTNetworkController", " paseint error: "+e);
                }
            }
        }
        Collections.sort(listUids);
        AppLog.log("CCMTNetworkController", " listUids="+listUids.toString());
        return listUids;
    }

    private void saveUids(List<Integer> listUids, String key) {
        StringBuilder list = new StringBuilder();
        for (Integer auid: listUids) {
            // The separator goes only between entries, so an empty list saves an empty string,
            // which loads back as an empty list.
            if (list.length() > 0) {
                list.append('|');
            }
            list.append(auid);
        }
        String tlist = list.toString();
        setString(key, tlist);
    }

    /**
     * 是否修复漏洞
     */
    public boolean isFixLeak() {
        return getBoolean("fixLeak", false);
    }

    public boolean isEnableIPv6(){
        return getBoolean("enableIPv6", false);
    }

    public boolean isEnableInbound(){
        return getBoolean("enableInbound", false);
    }

    public boolean isKingDetect(){
        return getBoolean("kingDetect", false);
    }

    /**
     * Stores the flag and returns the same value to the caller.
     */
    public boolean setKingDetect(boolean bDetect){
        setBoolean("kingDetect", bDetect);
        return bDetect;
    }

    public String getIpPath(){
        return getString("ip_path", "auto");
    }

    /**
     * 是否显示评分弹窗，只返回一次true
     */
    public boolean consumeShowScoreDialog() {
        // Same one-shot pattern as consumeUserFirstStart: true on the first call only, false after
        // that.
        boolean showDialog = getBoolean("key_show_score_dialog", true);
        if (showDialog) {
            setBoolean("key_show_score_dialog",false);
        }
        return showDialog;
    }
}
