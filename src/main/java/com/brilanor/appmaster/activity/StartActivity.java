/*
 * Shows an entry screen or forwards straight to MainActivity. When consumeUserFirstStart returns
 * true, the start view with its start button and terms and privacy links is shown. Otherwise
 * MainLaunchTask opens MainActivity after one second. That task holds the activity weakly, so a
 * destroyed screen is not kept alive and the launch is skipped. Back presses are ignored.
 */
package com.brilanor.appmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.d.AppSettings;
import com.brilanor.appmaster.util.ThreadUtils;

import java.lang.ref.WeakReference;

public class StartActivity extends AbstractActivity {
    /**
     * Delay in milliseconds before the automatic launch, so 1000 means one second.
     */
    private static final long RESIDENCE_TIME = 1000L;
    private View startView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startView = findViewById(R.id.start_view);
        // Show the start screen only on first start, otherwise go on to the main screen after a short delay
        if (!AppSettings.getInstance().consumeUserFirstStart()) {
            // The activity may be gone by the time the delay ends, so the task checks its weak
            // reference before acting.
            ThreadUtils.runDelayed(0, new MainLaunchTask(this), RESIDENCE_TIME);
        } else {
            startView.setVisibility(View.VISIBLE);
        }
    }

    private static class MainLaunchTask implements Runnable {
        private final WeakReference<StartActivity> activity;

        public MainLaunchTask(StartActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // This is null once the activity has been collected, and then nothing is launched.
            StartActivity current = activity.get();
            if (current != null) {
                current.startActivity(new Intent(current, MainActivity.class));
                // finish removes the start screen, so pressing back in MainActivity does not
                // return here.
                current.finish();
            }
        }
    }

    @Override
    protected int obtainLayoutResID() {
        return R.layout.activity_start;
    }

    @Override
    protected String getActivityTitle() {
        return null;
    }

    @Override
    protected boolean getActivityHasBack() {
        return false;
    }

    public void onClick(View view) {
        // Ids other than these three fall through and do nothing.
        switch (view.getId()) {
            case R.id.start_btn:
                startMainActivity();
                break;
            case R.id.terms_tv:
                // The terms link passes 1 and the privacy link passes 2 under the content_type
                // extra.
                startPrivacyActivity(1);
                break;
            case R.id.privacy_tv:
                startPrivacyActivity(2);
                break;
        }
    }

    private void startMainActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    private void startPrivacyActivity(int type) {
        Intent intent = new Intent(getApplicationContext(), PrivacyActivity.class);
        intent.putExtra("content_type", type);
        // Unlike startMainActivity this does not finish, so leaving PrivacyActivity returns to the
        // start screen.
        startActivity(intent);
    }

    /**
     * Left empty so back does nothing here; only the start button or the timed launch moves on to
     * MainActivity.
     */
    @Override
    public void onBackPressed() {
    }
}
