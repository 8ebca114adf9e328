/*
 * Hosts the traffic monitor view and connects it to the shared TrafficNetworkController. onCreate
 * resets that singleton, then obtains it and registers a callback that updates the view once the
 * service connects. Back presses go to the view first. onDestroy saves the current SIM IMSI,
 * clears and refreshes the controller, and empties the CommonDrawables cache.
 */
package com.brilanor.appmaster.activity;

import android.os.Bundle;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.d.AppSettings;
import com.brilanor.appmaster.util.TrafficFormatUtils;
import com.brilanor.appmaster.view.traffic.CommonDrawables;
import com.brilanor.appmaster.view.traffic.TrafficMonitorView;
import com.brilanor.appmaster.view.traffic.TrafficNetworkController;
import com.brilanor.appmaster.view.traffic.TrafficPresenter;

public class TrafficMonitorActivity extends AbstractActivity {
    private static final String TAG = "TrafficMonitorActivity";
    private TrafficMonitorView mTrafficMonitorView ;
    /**
     * Declared as TrafficPresenter but holds the TrafficNetworkController instance; it is
     * package-private.
     */
    TrafficPresenter mTrafficModel;
    private String mCurrentSimIMSI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The reset runs before super.onCreate and getInstance, so this screen does not reuse a
        // controller left over from an earlier one.
        TrafficNetworkController.resetInstance();
        super.onCreate(savedInstanceState);
        // Must run before the callback is registered, because onConnected uses
        // mTrafficMonitorView.
        initView();

        mTrafficModel = TrafficNetworkController.getInstance();
        // Read at creation and written to AppSettings only in onDestroy.
        mCurrentSimIMSI = TrafficFormatUtils.getCurrentSimImsi();
        mTrafficModel.setStateListener(new TrafficNetworkController.ConnectionCallback() {
            @Override
            public void onConnected() {
                mTrafficMonitorView.updateAferServiceConnected();
            }
        });

        getWindow().setBackgroundDrawableResource(R.color.white);
    }

    private void initView() {
        mTrafficMonitorView = (TrafficMonitorView) findViewById(R.id.traffic_monitor_layout);
    }

    @Override
    protected int obtainLayoutResID() {
        return R.layout.traffic_monitor_layout;
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.traffic_monitor);
    }

    @Override
    protected boolean getActivityHasBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only when the view returns false, meaning it did not handle the press, does the activity
        // close.
        if(!mTrafficMonitorView.onBackPressed()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The IMSI is saved, the controller cleared and refreshed, and the drawable cache emptied,
        // all before super.onDestroy.
        AppSettings.getInstance().setSimImsi(mCurrentSimIMSI);
        mTrafficModel.clearData();
        mTrafficModel.refresh();
        CommonDrawables.getInstance().clearCache();
        super.onDestroy();
    }
}
