/*
 * Settings screen that shows the app version, stores the improve-program switch, opens the privacy
 * and improve-terms pages, and starts an update check or the market rating. Taps go through one
 * switch on view id that hands each case to a small private helper. The switch is read from
 * AppSettings when the view is built and written back on each tap, so the stored value and the box
 * stay in step. The title-bar setting button here starts an uninstall of the app itself. A root
 * check picks the path: a confirm dialog followed by a root uninstall in the background, or a
 * direct package uninstall.
 */
package com.brilanor.appmaster.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.d.AppSettings;
import com.brilanor.appmaster.util.ManagerFactory;
import com.brilanor.appmaster.util.StatisticsHelper;
import com.brilanor.appmaster.view.RatingDialogHelper;
import com.brilanor.appmaster.view.common.CustomAlertDialog;

import java.util.List;

public class GeneralSettingActivity extends AbstractActivity {

    private CheckBox imporveProgramCB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The setting button shows a delete icon on this screen because onTitleSetting below
        // starts the uninstall instead of opening settings.
        setSettingBtnResource(R.drawable.title_setting_del);
        TextView tvVersion = (TextView) findViewById(R.id.version);

        // The fixed version text is the format argument of R.string.version, so the resource
        // supplies the wording around it.
        CharSequence version = "1.0.1";
        version = getString(R.string.version, version);
        tvVersion.setText(version);

        imporveProgramCB = (CheckBox) findViewById(R.id.improve_cb);
        imporveProgramCB.setButtonDrawable(R.drawable.common_switcher_icon);
        imporveProgramCB.setChecked(AppSettings.getInstance().isImproveProgramEnabled());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled. OK marks a restart as requested and ends the whole
        // process with System.exit(0), CANCELED clears the flag, and any other result code leaves
        // it as it was.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                StatisticsHelper.restartRequested = true;
                System.exit(0);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                StatisticsHelper.restartRequested = false;
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_update:
                runCheckUpdate();
                break;
            case R.id.score:
                RatingDialogHelper.openMarket(this);
                break;
            case R.id.terms_privacy:
                // The content_type extra tells PrivacyActivity which text to show: 2 for terms and
                // privacy, 1 for the improve terms.
                startPrivacyActivity(2);
                break;

            case R.id.improve_terms:
                startPrivacyActivity(1);
                break;
            case R.id.improve_cb:
                runImproveProgram();
                break;
            default:
                break;
        }
    }

    @Override
    protected int obtainLayoutResID() {
        return R.layout.activity_general_setting;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.title_setting);
    }

    @Override
    protected boolean getActivityHasBack() {
        return true;
    }

    @Override
    protected boolean getActivityHasSetting() {
        return true;
    }

    private void runCheckUpdate() {
        ManagerFactory.getUpdateChecker(this).checkUpdate(true);
    }

    private void startPrivacyActivity(int type) {
        Intent intent1 = new Intent(getApplicationContext(), PrivacyActivity.class);
        intent1.putExtra("content_type", type);
        startActivity(intent1);
    }

    private void runImproveProgram() {
        // A CheckBox toggles itself before its click is dispatched, so isChecked already holds the
        // new state that gets saved.
        AppSettings.getInstance().setImproveProgramEnabled(imporveProgramCB.isChecked());
    }

    @Override
    public void onTitleSetting() {
        showUninstallCCMTDialog();
    }

    private void showUninstallCCMTDialog() {
        // check root privilege
        List<?> root = StatisticsHelper.checkRoot(this);
        // checkRoot returns a list whose first element must be a Boolean root flag.
        boolean isRoot = (Boolean) root.get(0);
        if (isRoot) {
            CustomAlertDialog
                    .Builder builder = new CustomAlertDialog.Builder(this);
            // With root the user must confirm first: allow runs onConfirmUninstall, and deny
            // passes no listener.
            builder.setTitle(null).setMessage(R.string.root_uninstall_confirm)
                    .setPositiveButton(R.string.dialog_allow, this::onConfirmUninstall)
                    .setNegativeButton(R.string.dialog_deny, null);

            CustomAlertDialog permissonDialog = builder.create();
            permissonDialog.show();
        } else {
            // Without root, the uninstall of this app's own package starts at once, with no
            // confirmation step in this class.
            StatisticsHelper.uninstallPackage(this, this.getPackageName(), true);
        }
    }

    void onConfirmUninstall(DialogInterface dialog, int pos) {
        // The root uninstall runs as a task on the application's async executor instead of inside
        // the dialog's click callback.
        CcmtApplication.application.executeAsyncTask(this::uninstallWithRoot);
    }

    void uninstallWithRoot() {
        StatisticsHelper.uninstallRoot(this, true);
    }
}
