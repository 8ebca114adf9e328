/*
 * Asks a server whether a newer app version exists and acts on the reply. checkUpdate first
 * requests READ_PHONE_STATE, and once the callback reports it, postVersionCheck sends the device
 * id and installed version with a timestamp and signature. The reply reaches handleResponse,
 * handleError or handleNoNetwork through small listener classes. Depending on the reply code, the
 * checker shows a toast, offers an update dialog or starts a download at once. The inherited
 * context is the shared state: several end paths set it to null, and an instance that reached one
 * of them needs setContext before it can check again.
 */
package com.brilanor.appmaster.update;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.VolleyError;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.manager.ApiManager;
import com.brilanor.appmaster.scan.callback.BaseScanListener;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.ManagerFactory;
import com.brilanor.appmaster.util.TrafficFormatUtils;
import com.brilanor.appmaster.view.ToastHelper;
import com.brilanor.appmaster.view.UpdateDialogFactory;
import com.brilanor.appmaster.view.common.DialogFractory;
import com.brilanor.library.b.CacheManager;
import com.brilanor.library.util.JsonHelper;
import com.brilanor.library.util.SignatureUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateChecker extends ContextHolder {

    private static final String CHECK_VERSION_URL = ApiManager.BASE_URL + "/api/checkversion";

    /**
     * Replaced each time a dialog is shown; holds the callbacks given to that dialog.
     */
    private UpdateDialogCallbacks pendingUpdate;

    public UpdateChecker(Context context) {
        super(context);
    }

    private void showUpdateDialog(JSONObject response, int tempVersion) {
        // The reply must contain a data object, because optJSONObject returns null when it is
        // absent.
        JSONObject data = response.optJSONObject("data");
        // The callbacks are built for each response, so they carry that response's version,
        // URL and md5.
        pendingUpdate = new UpdateDialogCallbacks(
                tempVersion,
                data.optString("versionName"),
                data.optString("downloadUrl"),
                data.optString("md5")
        );
        DialogFractory.showUpdaterDialog(
                context,
                data.optString("versionName"),
                data.optString("size"),
                data.optString("text"),
                pendingUpdate
        );
    }

    /**
     * 检查更新
     *
     * @param showTip
     *         如果是最新版本，是否提示用户
     */
    public void checkUpdate(final boolean showTip) {
        // The cast requires context to be an Activity. The check is sent only if onFinish lists
        // READ_PHONE_STATE; otherwise nothing is posted and context is kept.
        ManagerFactory.getPermissionRequester().requestPermissions(
                ((Activity)context),
                new String[] {
                        Manifest.permission.READ_PHONE_STATE,
                },
                new BaseScanListener() {
                    @Override
                    public void onFinish(String... permissions) {
                        AppLog.log("onPermissionGranted()");
                        AppLog.log("Arrays.toString(permissions -> " + Arrays.toString(permissions));
                        for (String permission : permissions) {
                            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                                postVersionCheck(showTip);
                            }
                        }
                    }
                }
        );
    }

    public void postVersionCheck(boolean showTip) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String imei = TrafficFormatUtils.getDeviceId();
        HashMap<String, Object> reqData = new HashMap<>();
        final HashMap<String, Object> data = new HashMap<>();
        data.put("ID", imei);
        // versionCode is sent as text, so 42 becomes "42".
        data.put("versionCode", "" + pi.versionCode);
        data.put("versionName", pi.versionName);
        data.put("appName", "AppMaster");
        data.put("type", "patch");
        data.put("channel", "AppMaster");
        // A single Date gives the same millisecond value to the signed text and to the timestamp
        // field.
        Date date = new Date();
        // The signature covers, in this order, the JSON text of data, a key string and the
        // timestamp, so data must not change after fd is built.
        String fd = JsonHelper.getInstance().toJson(data);
        AppLog.log("json -> " + fd);
        AppLog.log("json + HttpManager.API_KEY + date.getTime() -> " + fd + date.getTime());
        reqData.put("data", data);
        reqData.put("timestamp", date.getTime());
        reqData.put("signature", SignatureUtils.sign(fd + "YOUR_API_KEY" + date.getTime()));

        // Each listener holds this checker, and showTip travels inside the response listener to
        // handleResponse.
        ManagerFactory.getApiManager().postJSONObject(
                CHECK_VERSION_URL,
                reqData,
                UpdateResponseListener.create(this, showTip),
                UpdateErrorListener.create(this),
                NoNetworkListener.create(this)
        );
    }

    void handleResponse(boolean showTip, JSONObject response) {
        AppLog.log("response -> " + response);
        // optInt returns 0 when code is absent, which takes the already-newest branch.
        int code = response.optInt("code");
        // MD5值与服务端不一致
        if (code == -6) {
            AppLog.log("服务端md5验证失败");
            context = null;
        } else {
            if (code == 0) {
                if (showTip) {
                    ToastHelper.showLong(context, context.getString(R.string.update_already_newest));
                }
                context = null;
                return;
            }
            // Codes 1 and 2 read the data object and its version; any other code reaches this
            // point and then does nothing more, leaving context set.
            JSONObject data = response.optJSONObject("data");
            int versionCode = data.optInt("version");
            // 提示更新
            if (code == 1) {
                // onNoPromptClick stores this value. The dialog returns only for a strictly newer
                // server version: stored 5 with server 6 shows it, but server 5 does not.
                Integer cacheVersion = (Integer)CacheManager.getInstance().get("version");
                if (cacheVersion != null) {
                    if (versionCode > cacheVersion) {
                        showUpdateDialog(response, versionCode);
                    } else {
                        context = null;
                    }
                } else {
                    showUpdateDialog(response, versionCode);
                }
            }
            // 强制更新
            else if (code == 2) {
                // A forced update skips the dialog and starts the download at once; context is
                // kept for the downloader.
                ManagerFactory.getApkDownloader(context).requestDownload(
                        data.optString("downloadUrl"),
                        data.optString("versionName"),
                        data.optString("md5")
                );
            }
        }
    }

    void handleError(VolleyError volleyError) {
        AppLog.log("volleyError -> " + volleyError);
        context = null;
    }

    void handleNoNetwork() {
        AppLog.log("没有网络连接");
        context = null;
    }

    /**
     * Being an inner class, its handlers read and clear the outer checker's context.
     */
    public class UpdateDialogCallbacks implements UpdateDialogFactory.UpdateDialogListener {

        // callback from dialog
        private int versionCode;
        private String versionName;
        private String downloadUrl;
        private String md5;

        UpdateDialogCallbacks(
                int versionCode,
                String versionName,
                String downloadUrl,
                String md5
        ) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.downloadUrl = downloadUrl;
            this.md5 = md5;
        }

        @Override
        public void onUpdateClick() {
            AppLog.log("onUpdate()");
            // context is left set here, unlike with the other two buttons.
            ManagerFactory.getApkDownloader(context).requestDownload(
                    this.downloadUrl,
                    this.versionName,
                    this.md5
            );
        }

        @Override
        public void onCloseClick() {
            AppLog.log("onClose()");
            context = null;
        }

        @Override
        public void onNoPromptClick() {
            AppLog.log("onNoPromp()");
            // Storing the offered version makes handleResponse suppress the dialog until the
            // server reports a higher one.
            CacheManager.getInstance().put("version", this.versionCode, true);
            context = null;
        }
    }
}
