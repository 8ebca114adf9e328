/*
 * List header that, once inflated, hosts a wifi switcher and a mobile switcher inside its
 * TrafficSpinnerLinearItemView child. initView inflates the switcher row and attaches it to the
 * spinner as a right-aligned custom view. It also picks the day or month title from the stored
 * summary type and zeroes both totals. Switcher taps go to the OnSwitcherClickListener, the enable
 * setters swap text color and top icon, and setTrafficInfo forwards totals to the spinner view.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.d.AppSettings;
import com.brilanor.appmaster.view.common.SpinnerLinearItemView;

public class TrafficSummaryListViewHeader extends LinearLayout {
	
    private static final String TAG = "TrafficSummaryListViewHeader";

    private TrafficSpinnerLinearItemView mSpinnerTrafficSwitcher;
	
	private FrameLayout.LayoutParams mLIVCustomViewLp;
	
	private LayoutInflater mInflater;
	
	private TextView mMobileSwitcherTx;
	private TextView mWifiSwitcherTx;
	
	private OnSwitcherClickListener mListener;
	
	/**
	 * Looked up once in the constructor from shared drawable indices 0 to 3, then swapped in by
	 * the enable setters.
	 */
	private Drawable mWifiClosedDrawable;
	private Drawable mWifiOpenedDrawable;
	private Drawable mMobileClosedDrawable;
	private Drawable mMobileOpenedDrawable;
	
	private int mDisableTextColor;
	private int mEnableTextColor;
	
	public TrafficSummaryListViewHeader(Context context) {
		this(context, null);
	}
	
	public TrafficSummaryListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWifiClosedDrawable = CommonDrawables.getInstance().getDrawable(1);
		mWifiOpenedDrawable = CommonDrawables.getInstance().getDrawable(0);
		mMobileClosedDrawable = CommonDrawables.getInstance().getDrawable(3);
		mMobileOpenedDrawable = CommonDrawables.getInstance().getDrawable(2);
	}
	
	@Override
    protected void onFinishInflate() {
		super.onFinishInflate();
		// The views and click listeners exist only after this point, so the public setters must
		// not be called before inflation finishes.
		initView();
		mDisableTextColor = getResources().getColor(R.color.text_gray);
		mEnableTextColor = getResources().getColor(R.color.text_common);
	}
	
	private void initView(){
		mInflater = LayoutInflater.from(getContext());
		View custView = null;
		// Inflated with no parent, so the row takes mLIVCustomViewLp below instead of layout
		// params from its XML root.
		custView = mInflater.inflate(R.layout.allapps_traffic_switcher_layout, null);
		mMobileSwitcherTx = (TextView) custView.findViewById(R.id.allapps_traffic_mobile_switcher_tx);
		mWifiSwitcherTx = (TextView) custView.findViewById(R.id.allapps_traffic_wifi_switcher_tx);
		mWifiSwitcherTx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps made before a listener is registered are dropped.
				if(mListener != null){
					mListener.onWifiSwitcherClick();
				}
			}
		});
		mMobileSwitcherTx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onMobileSwitcherClick();
				}
				
			}
		});
		
		mSpinnerTrafficSwitcher = (TrafficSpinnerLinearItemView) findViewById(R.id.app_traffic_summary_title);
		mSpinnerTrafficSwitcher.setPaddingRight(0);
		mLIVCustomViewLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mLIVCustomViewLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		mSpinnerTrafficSwitcher.setCustomView(custView,
					mLIVCustomViewLp);
		
		// A stored type of 0 selects the day title, and any other value selects the month title.
		int type = AppSettings.getInstance().getAllAppsTrafficConsumeSummaryType();
        if(type == 0){
            mSpinnerTrafficSwitcher.setTitle(getResources().getString(R.string.traffic_summary_listview_header_day_title));
        }else{
            mSpinnerTrafficSwitcher.setTitle(getResources().getString(R.string.traffic_summary_listview_header_month_title));
        }
        // Starts both totals at zero. The long values become floats in the spinner view's setters.
        setTrafficInfo(0, 0);
	}
	
	/**
	 * The callback receives position 0 for the day menu entry and 1 for the month entry.
	 */
	public void setSpinnerOnItemClickListener(SpinnerLinearItemView.OnItemClickCallback callback){
		mSpinnerTrafficSwitcher.setOnItemClickListener(callback);
	}
	
	public void setTitle(String title){
		mSpinnerTrafficSwitcher.setTitle(title);
	}
	
	public void setMobileSwitcherEnable(boolean enable){
		// Enabled uses the common text color and the opened icon, disabled uses gray and the
		// closed icon. The icon goes in the top slot, above the text.
		mMobileSwitcherTx.setTextColor(enable?mEnableTextColor:mDisableTextColor);
		mMobileSwitcherTx.setCompoundDrawablesWithIntrinsicBounds(null, enable?mMobileOpenedDrawable:mMobileClosedDrawable, null, null);
	}
	
	public void setWifiSwitcherEnable(boolean enable){
		mWifiSwitcherTx.setTextColor(enable?mEnableTextColor:mDisableTextColor);
		mWifiSwitcherTx.setCompoundDrawablesWithIntrinsicBounds(null, enable?mWifiOpenedDrawable:mWifiClosedDrawable, null, null);
	}
	
	public void setTrafficInfo(long wifiTrafficSummary, long mobileTrafficSummary){
		mSpinnerTrafficSwitcher.setWifiTrafficSummary(wifiTrafficSummary);
		mSpinnerTrafficSwitcher.setMobileTrafficSummary(mobileTrafficSummary);
	}
	
	public void setOnAllTrafficSwitcherListener(OnSwitcherClickListener l){
		mListener = l;
	}
	
	public interface OnSwitcherClickListener{
		void onWifiSwitcherClick();
		void onMobileSwitcherClick();
	}
}
