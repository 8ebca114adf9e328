/*
 * Spinner title row that shows mobile and wifi traffic totals under the title, each as an icon, "
 * : " and a formatted amount, plus a day/month menu. Setters store a total and clear the inherited
 * mIsComputed flag. onExtraCalcOffsetXY builds the strings, sizes the icons to the text height and
 * places the wifi pair after the mobile one, and onExtraDraw paints them. Menu taps report
 * position 0 for day and 1 for month.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.util.TextMeasure;
import com.brilanor.appmaster.util.TrafficFormatUtils;
import com.brilanor.appmaster.view.common.SpinnerLinearItemView;

/**
 * 流量汇总的视图的Title，封装了 Day 和 Month 的切换操作
 * 
 */
public class TrafficSpinnerLinearItemView extends
		SpinnerLinearItemView {
	
	private static final int DEFAULT_SUMMARY_TEXT_SIZE = 13;
	private String mSplitString = " : ";
	private Drawable mWifiDrawble;
	private Drawable mMobileDrawble;
	
	private String mWifiTrafficText;
	private String mMobileTrafficText;
	
	/**
	 * Width-to-height ratios of the two icons, used to keep their shape once their height is set
	 * to the text height; for example, a 48×32 drawable gives 1.5.
	 */
	private float mMobileScaleRatio;
	private float mWifiScaleRatio;
	
	private Rect mWifiBound;
	private Rect mMobileBound;
	/**
	 * 移动流量汇总与WIFI流量汇总之间的间距
	 */
	private static final int DEFAULT_SUMMARY_BETWEEN_PADDING = 15;
	private float mSummaryBetweenDistance;
	
	private int mWifiTrafficColor;
	private int mMobileTrafficColor;
	private float mMobileSummaryOffsetX;
	private float mWifiTrafficSummary;
	private float mMobileTrafficSummary;
	private float mWifiSummaryOffsetX;

	
	public TrafficSpinnerLinearItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initValue();
	}
	
	private void initValue(){
		setDescVisible(true);
		Drawable wifiDrawble = CommonDrawables.getInstance().getDrawable(4);
        mWifiScaleRatio = wifiDrawble.getIntrinsicWidth() * 1.0f / wifiDrawble.getIntrinsicHeight();
        
        Drawable mobileDrawble = CommonDrawables.getInstance().getDrawable(2);
        mMobileScaleRatio = mobileDrawble.getIntrinsicWidth() * 1.0f / mobileDrawble.getIntrinsicHeight();
        
        mWifiBound = new Rect();
        mMobileBound = new Rect();
        
        mWifiTrafficColor = getResources().getColor(R.color.app_traffic_wifi_summary_color);
        mMobileTrafficColor = getResources().getColor(R.color.app_traffic_mobile_summary_color);
        
        // The totals are drawn with the description paint, so this size applies to both summary
        // texts.
        mDescPaint.setTextSize(DensityUtils.dp2px(DEFAULT_SUMMARY_TEXT_SIZE));
        
        mSummaryBetweenDistance = DensityUtils.dp2px(DEFAULT_SUMMARY_BETWEEN_PADDING);
	}

	@Override
	protected void onExtraDraw(Canvas canvas) {
		super.onExtraDraw(canvas);
		canvas.save();
		
		// The origin moves to the description's start, one title-to-description gap below the
		// title offset. Icons are drawn at 0,0 with the bounds set in onExtraCalcOffsetXY.
		canvas.translate(mDescOffsetX, mTitleOffsetY + mTitleToDescDistance);
		
		// 假设流量汇总中的数据的描述都是以 : 开头的，其实就是Summary的名字被省略了！
		if(mMobileDrawble != null){
			mMobileDrawble.draw(canvas);
		}
		mDescPaint.setColor(mMobileTrafficColor);
		// The text starts right after the icon and uses the icon height as its baseline, which
		// equals the measured text height.
		canvas.drawText(mMobileTrafficText, mMobileBound.width(), mMobileBound.height(), mDescPaint);
		
		// The shift is the mobile text width plus the wifi icon width plus the gap. Example: text
		// 100px, wifi icon 36px and gap 15px give a 151px shift.
		canvas.translate(mWifiSummaryOffsetX - mMobileSummaryOffsetX, 0);
		
		if(mWifiDrawble != null){
			mWifiDrawble.draw(canvas);
		}
		mDescPaint.setColor(mWifiTrafficColor);
		canvas.drawText(mWifiTrafficText, mWifiBound.width(), mWifiBound.height(), mDescPaint);
		
		canvas.restore();
	}
	
	@Override
    protected View getContentView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_linearitemview_menu_layout, null);
        view.findViewById(R.id.traffic_summary_day).setOnClickListener(SpinnerItemClickListener.create(this));
        view.findViewById(R.id.traffic_summary_month).setOnClickListener(SpinnerItemClickListener2.create(this));
        return view;
    }
	
	/**
	 * The menu is dismissed even when no listener is set.
	 */
	void onDaySummaryClick(View v){
        if(mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(v, 0);
        }
        mMenu.dismiss();
    }
    
    void onMonthSummaryClick(View v){
        if(mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(v, 1);
        }
        mMenu.dismiss();
    }
	
	/**
	 * 重载一个初始化Title绘制相关的参数的方法
	 */
	@Override
	protected void onExtraCalcOffsetXY(){
		super.onExtraCalcOffsetXY();
		
        mWifiTrafficText = mSplitString + TrafficFormatUtils.format(mWifiTrafficSummary);
        mMobileTrafficText = mSplitString + TrafficFormatUtils.format(mMobileTrafficSummary);
        TextMeasure.FontSize fontSize = TextMeasure.measureTextSize(mDescPaint, mMobileTrafficText);
        // Both icon heights come from the mobile text measurement, so the two icons are always the
        // same height.
        mWifiBound.set(0, 0, (int)(fontSize.height * mWifiScaleRatio), fontSize.height);
        mMobileBound.set(0, 0, (int)(fontSize.height * mMobileScaleRatio), fontSize.height);
        
        mWifiDrawble = CommonDrawables.getInstance().getDrawable(4, mWifiBound);
        
        mMobileDrawble = CommonDrawables.getInstance().getDrawable(2, mMobileBound);
        
        mMobileSummaryOffsetX = mDescOffsetX + mMobileBound.width();
        // Horizontal spacing uses only the mobile text's measured width, not the wifi text's.
        mWifiSummaryOffsetX = mMobileSummaryOffsetX + fontSize.width + mWifiBound.width() + mSummaryBetweenDistance;
        
        if (!TextUtils.isEmpty(mWifiTrafficText)) {
            // The wifi text is cut with an ellipsis at its end to fit the width left of
            // mTitleDescMaxWidth after the wifi pair's offset from the title start.
            mWifiTrafficText = TextUtils.ellipsize(mWifiTrafficText, mDescPaint, 
                    mTitleDescMaxWidth - (mWifiSummaryOffsetX - mTitleOffsetX), TextUtils.TruncateAt.END).toString();
        }
	}
	
	/**
     * 根据Title和Desc的高度计算默认高度
     */
    @Override
    protected int getSuggestedMinimumHeight(){
        /**
         * 获取默认的Title和默认的Desc的高度
         */
        float titleHeight = TextMeasure.getTextHeight(mTitlePaint, "8");
        // The digit "8" serves as a sample glyph for the line height of each paint.
        float descHeight = TextMeasure.getTextHeight(mDescPaint, "8");
        float height    = titleHeight + descHeight + mTitleToDescDistance + mPaddingTop + mPaddingBottom;
        height = Math.max(height, 0);
        mTotalHeight = (int) height;
        return (int) height;
    }
    
    /**
     * 设置移动网络流量
     */
    public void setMobileTrafficSummary(float summary){
        mMobileTrafficSummary = summary;
        // The new total only appears in the text after onExtraCalcOffsetXY runs again.
        mIsComputed = false;
    }
    
    public void setWifiTrafficSummary(float summary){
        mWifiTrafficSummary = summary;
        mIsComputed = false;
    }
}
