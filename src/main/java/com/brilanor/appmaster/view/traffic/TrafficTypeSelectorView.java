/*
 * Three-way traffic type picker with a combined wifi-and-mobile option, a wifi-only option and a
 * mobile-only option, coded 1, 3 and 2. After inflation it wires the three containers to onClick
 * and shows the type stored in AppSettings. A click saves the code in the view tag and repaints.
 * setSelectedTraffic repaints all four icons and three backgrounds and records the code for
 * getSelectedTrafficType.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.d.AppSettings;

public class TrafficTypeSelectorView extends LinearLayout implements View.OnClickListener {
    
    private LinearLayout mWifiMobileSelectionContainer;
    private FrameLayout mWifiSelectionContainer;
    private FrameLayout mMobileSelectionContainer;
    
    private ImageView mWifiMobileSelectionWifi;
    private ImageView mWifiMobileSelectionMobile;
    private ImageView mWifiSelection;
    private ImageView mMobileSelection;
    
    private int mSelectedTrafficType;
    
    public TrafficTypeSelectorView(Context context) {
        super(context);
    }
    
    public TrafficTypeSelectorView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWifiMobileSelectionContainer = (LinearLayout) findViewById(R.id.wifi_mobile_layout);
        mWifiSelectionContainer = (FrameLayout) findViewById(R.id.wifi_layout);
        mMobileSelectionContainer = (FrameLayout) findViewById(R.id.mobile_layout);
        mWifiMobileSelectionContainer.setOnClickListener(this);
        mWifiSelectionContainer.setOnClickListener(this);
        mMobileSelectionContainer.setOnClickListener(this);
        mWifiMobileSelectionMobile = (ImageView) findViewById(R.id.wifi_mobile_child_mobile);
        mWifiMobileSelectionWifi = (ImageView) findViewById(R.id.wifi_mobile_child_wifi);
        mWifiSelection = (ImageView) findViewById(R.id.wifi_img);
        mMobileSelection = (ImageView) findViewById(R.id.mobile_img);
        // Only mSelectedTrafficType is set here. This class writes the view tag only in onClick.
        setSelectedTraffic(AppSettings.getInstance().getTrafficDefendType());
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.wifi_mobile_layout:
            // The code is written to the tag before repainting, so readers of the tag see the same
            // value as getSelectedTrafficType.
            setTag(R.id.traffic_type_selector_view_tag, 1);
            setSelectedTraffic(1);
            break;
        case R.id.wifi_layout:
            setTag(R.id.traffic_type_selector_view_tag, 3);
            setSelectedTraffic(3);
            break;
        case R.id.mobile_layout:
            setTag(R.id.traffic_type_selector_view_tag, 2);
            setSelectedTraffic(2);
            break;
        }
    }
    
    /**
     * Each image is chosen on its own: the option matching the code gets drawable 0 or 2 and the
     * open background, and the rest get 1 or 3 and the close background. Example: code 3 gives the
     * wifi-only image drawable 0, and all other images show the unselected look.
     */
    public void setSelectedTraffic(int selectedTraffic){
        mWifiMobileSelectionWifi.setImageDrawable(selectedTraffic == 1?CommonDrawables.getInstance().getDrawable(0):CommonDrawables.getInstance().getDrawable(1));
        mWifiMobileSelectionMobile.setImageDrawable(selectedTraffic == 1?CommonDrawables.getInstance().getDrawable(2):CommonDrawables.getInstance().getDrawable(3));
        mWifiSelection.setImageDrawable(selectedTraffic == 3?CommonDrawables.getInstance().getDrawable(0):CommonDrawables.getInstance().getDrawable(1));
        mMobileSelection.setImageDrawable(selectedTraffic == 2?CommonDrawables.getInstance().getDrawable(2):CommonDrawables.getInstance().getDrawable(3));

        // The combined option's background goes on its container, while the two single options put
        // theirs on their image views.
        mWifiMobileSelectionContainer.setBackgroundResource(selectedTraffic == 1?R.drawable.btn_common_round_rect_open_bg:R.drawable.btn_common_round_rect_close_bg);
        mWifiSelection.setBackgroundResource(selectedTraffic == 3?R.drawable.btn_common_round_rect_open_bg:R.drawable.btn_common_round_rect_close_bg);
        mMobileSelection.setBackgroundResource(selectedTraffic == 2?R.drawable.btn_common_round_rect_open_bg:R.drawable.btn_common_round_rect_close_bg);
        
        // Codes other than 1, 2 and 3 are stored as given and show every option unselected.
        mSelectedTrafficType = selectedTraffic;
    }

    public int getSelectedTrafficType(){
        return mSelectedTrafficType;
    }
}
