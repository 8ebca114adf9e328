/*
 * Draws a traffic summary row under the base item's title: a full-width rounded bar in the total
 * color, covered from the left by a mobile segment and a WIFI segment split by each type's share
 * of the combined traffic, then an icon plus formatted amount for mobile and for WIFI, and a
 * bottom divider. The setters store the mobile and WIFI amounts and the weight and clear the
 * inherited mIsComputed flag. onExtraCalcOffsetXY turns those values into texts, icon bounds,
 * offsets and bar rectangles. onExtraDraw only paints from those fields, so it depends on that
 * calculation having run first.
 */
package com.brilanor.appmaster.view.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.util.TextMeasure;
import com.brilanor.appmaster.util.TrafficFormatUtils;
import com.brilanor.appmaster.view.traffic.CommonDrawables;

public class AppTrafficSummaryView extends LinearItemView implements View.OnClickListener {

    public static final String TAG = "AppTrafficSummaryView";
    
    private static final int DEFAULT_SUMMARY_TEXT_SIZE = 13; //sp
    
    private static final int DEFAULT_SUMMARY_BETWEEN_PADDING = 15; //dp
    
    private static final int SUMMARY_TO_RATIOLINE_PADDING = 8; //dp
    
    private static final int RATIO_LINE_WIDTH = 3; //dp
    
    private float mSummaryOffsetX;
    
    private float mRatioLineOffsetY;
    
    /**
     * Left edge of the mobile amount text: the summary start plus the mobile icon width.
     */
    private float mMobileSummaryOffsetX;
    
    /**
     * Start of the WIFI icon in the same coordinates; drawing uses only its difference from
     * mMobileSummaryOffsetX.
     */
    private float mWifiSummaryOffsetX;
    
    private float mSummaryToRatioLineDistance;
    
    private float mRatioLineWidth;
    
    /** 两个流量之间的间隙 */
    private float mSummaryBetweenDistance;
    
    private float mTotalTrafficSummary;
    
    private float mMobileTrafficSummary;
    
    private float mWifiTrafficSummary;
    
    /**
     * Share of the combined traffic, from 0 to 1; keeps the previous value when the total is zero.
     */
    private float mMobileTrafficSummaryRatio;
    
    private float mWifiTrafficSummaryRatio;
    
    /**
     * Fraction of mTitleDescMaxWidth covered by the coloured mobile and WIFI segments; 0.5 leaves
     * the right half showing only the total color.
     */
    private float mWeight;
    
    private int mDiverLineColor;
    
    private float mDiverLineHeight;
    
    private RectF mTotalTrafficLineRect = new RectF();
    
    private RectF mWifiTrafficLineRect = new RectF();
    
    private RectF mMobileTrafficLineRect = new RectF();
    
    private int mTotalTrafficColor;
    
    private int mWifiTrafficColor;
    
    private int mMobileTrafficColor;
    
    private TextPaint mSummaryTextPaint;
    
    private Paint mSummaryLinePaint;
    
    /**
     * Half the bar height, so the bar ends are semicircles.
     */
    private float mRoundRectRadio;
    
    private float mMobileScaleRatio;
    
    private float mWifiScaleRatio;
    
    /**
     * Icon bounds sit at the origin; their width and height also serve as the x and baseline y of
     * the amount text drawn after each icon.
     */
    private Rect mWifiBound;
    
    private Rect mMobileBound;
    
    private Drawable mWifiDrawble;
    
    private Drawable mMobileDrawble;
    
    private String mMobileTrafficText;
    
    private String mWifiTrafficText;
    
    private String mSplitString = " : ";
    
    public AppTrafficSummaryView(Context context) {
        this(context, null);
    }
    
    public AppTrafficSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValue();
    }
    
    /**
     * Runs once from the constructor: reads colors and the divider height, sets up both paints and
     * converts the sp/dp constants to pixels.
     */
    private void initValue() {
        setDescVisible(true);
        Resources resource = getResources();
        mTotalTrafficColor = resource.getColor(R.color.app_traffic_summary_color);
        mWifiTrafficColor = resource.getColor(R.color.app_traffic_wifi_summary_color);
        mMobileTrafficColor = resource.getColor(R.color.app_traffic_mobile_summary_color);
        mDiverLineColor = resource.getColor(R.color.divider);
        mDiverLineHeight = resource.getDimension(R.dimen.splitline_height);
        mSummaryTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mSummaryTextPaint.setTextAlign(Paint.Align.LEFT);
        mSummaryTextPaint.setTextSize(DensityUtils.spToPx(DEFAULT_SUMMARY_TEXT_SIZE));
        mSummaryLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSummaryLinePaint.setTextAlign(Paint.Align.LEFT);
        mSummaryBetweenDistance = DensityUtils.dp2px(DEFAULT_SUMMARY_BETWEEN_PADDING);
        mSummaryToRatioLineDistance = DensityUtils.dp2px(SUMMARY_TO_RATIOLINE_PADDING);
        mRatioLineWidth = DensityUtils.dp2px(RATIO_LINE_WIDTH);
        
        //获取流量图标的宽高比
        Drawable drawable = CommonDrawables.getInstance().getDrawable(4);
        // Width-to-height ratio, later multiplied by the text height so the icon matches the text:
        // a 48x32 icon gives 1.5, so 20 px text yields a 30x20 bound.
        mWifiScaleRatio = (drawable.getIntrinsicWidth() * 1.0f) / drawable.getIntrinsicHeight();
        
        drawable = CommonDrawables.getInstance().getDrawable(2);
        mMobileScaleRatio = (drawable.getIntrinsicWidth() * 1.0f) / drawable.getIntrinsicHeight();
        
        mWifiBound = new Rect();
        mMobileBound = new Rect();
        
        
    }
    
    @Override
    protected void onExtraDraw(Canvas canvas) {
        super.onExtraDraw(canvas);
        
        // The origin moves to the left end of the bar row; the total bar is drawn first so the
        // mobile and WIFI segments paint over its start.
        canvas.save();
        
        //绘制总流量线
        canvas.translate(mSummaryOffsetX, mRatioLineOffsetY);
        mSummaryLinePaint.setColor(mTotalTrafficColor);
        canvas.drawRoundRect(mTotalTrafficLineRect, mRoundRectRadio, mRoundRectRadio, mSummaryLinePaint);
        
        //绘制移动流量线
        mSummaryLinePaint.setColor(mMobileTrafficColor);
        canvas.drawRoundRect(mMobileTrafficLineRect, mRoundRectRadio, mRoundRectRadio, mSummaryLinePaint);
        
        //绘制WIFI流量线
        mSummaryLinePaint.setColor(mWifiTrafficColor);
        canvas.drawRoundRect(mWifiTrafficLineRect, mRoundRectRadio, mRoundRectRadio, mSummaryLinePaint);
        
        //绘制流量图标和文本
        canvas.translate(0, mRatioLineWidth + mSummaryToRatioLineDistance);
        // The origin now sits one bar width plus the gap below the bars, at the mobile icon's
        // left; the text starts right after the icon, with its baseline at the icon's bottom edge.
        if(mMobileDrawble != null) {
            mMobileDrawble.draw(canvas);
        }
        mSummaryTextPaint.setColor(mMobileTrafficColor);
        canvas.drawText(mMobileTrafficText, mMobileBound.width(), mMobileBound.height(), mSummaryTextPaint);
        
        // The shift equals the mobile text width plus the WIFI icon width plus
        // mSummaryBetweenDistance, so the WIFI icon and text reuse the same local coordinates.
        canvas.translate(mWifiSummaryOffsetX - mMobileSummaryOffsetX, 0);
        if(mWifiDrawble != null) {
            mWifiDrawble.draw(canvas);
        }
        
        mSummaryTextPaint.setColor(mWifiTrafficColor);
        canvas.drawText(mWifiTrafficText, mWifiBound.width(), mWifiBound.height(), mSummaryTextPaint);
        
        //先还原，避免水平分割线绘制受平移的影响
        canvas.restore();
        
        // The text paint is reused for the divider: a strip mDiverLineHeight tall ending 1 px
        // above the bottom, spanning the width plus the right padding.
        mSummaryTextPaint.setColor(mDiverLineColor);
        canvas.drawRect(0, getHeight() - mDiverLineHeight - 1, getWidth() + getPaddingRight(), getHeight() - 1, mSummaryTextPaint);
    }
    
    @Override
    protected void onExtraCalcOffsetXY() {
        super.onExtraCalcOffsetXY();
        
        mTotalTrafficSummary = mWifiTrafficSummary + mMobileTrafficSummary;
        
        mWifiTrafficText = mSplitString + TrafficFormatUtils.format(mWifiTrafficSummary);
        mMobileTrafficText = mSplitString + TrafficFormatUtils.format(mMobileTrafficSummary);
        
        //测量字体大小
        TextMeasure.FontSize fontSize = TextMeasure.measureTextSize(mSummaryTextPaint, mMobileTrafficText);
        int titleHeight = TextMeasure.getTextHeight(mTitlePaint, mTitle);
        
        // Centres a block made of title height, title-to-desc gap, bar width, bar-to-text gap and
        // text height; mTitleOffsetY is the title's bottom. With height 200, text 40, title 50,
        // gaps 20 and 24, and bar 9, the block is 143 and the top margin 28.5, so mTitleOffsetY is
        // 78.5 and the bars start at 98.5.
        mTitleOffsetY = titleHeight + (getHeight() - (fontSize.height + titleHeight + mTitleToDescDistance + mSummaryToRatioLineDistance + mRatioLineWidth)) / 2;
        mRatioLineOffsetY = mTitleOffsetY + mTitleToDescDistance;
        mSummaryOffsetX = mTitleOffsetX;
        
        //设置图标大小
        mWifiBound.set(0, 0, (int) (fontSize.height * mWifiScaleRatio), fontSize.height);
        mMobileBound.set(0, 0, (int) (fontSize.height * mMobileScaleRatio), fontSize.height);
        
        // The icon drawables are requested again with the new bounds on each calculation.
        mWifiDrawble = CommonDrawables.getInstance().getDrawable(4, mWifiBound);
        mMobileDrawble = CommonDrawables.getInstance().getDrawable(2, mMobileBound);
        
        mMobileSummaryOffsetX = mSummaryOffsetX + mMobileBound.width();
        // fontSize.width is the measured mobile text width, so the WIFI block starts after it.
        mWifiSummaryOffsetX = fontSize.width + mMobileSummaryOffsetX + mWifiBound.width() + mSummaryBetweenDistance;
        
        if(Float.compare(mTotalTrafficSummary, 0) > 0) {
            //只有在总流量不为0的时候才计算
            mMobileTrafficSummaryRatio = mMobileTrafficSummary/mTotalTrafficSummary;
            mWifiTrafficSummaryRatio = mWifiTrafficSummary/mTotalTrafficSummary;
        }
        
        if(!TextUtils.isEmpty(mWifiTrafficText)) {
            // The available width is what is left after the WIFI start within the title/desc area:
            // 400 max width and an offset 260 past the title leaves 140 px before the ellipsis.
            mWifiTrafficText = TextUtils.ellipsize(mWifiTrafficText, mSummaryTextPaint, mTitleDescMaxWidth - (mWifiSummaryOffsetX - mTitleOffsetX), TextUtils.TruncateAt.END).toString();
        }
        
        // With 400 px and weight 0.5, a 0.75 mobile share gives a mobile bar from 0 to 150 and a
        // WIFI bar from 150 to 200, over a total bar from 0 to 400.
        float totalRatioWidth = mTitleDescMaxWidth * mWeight;
        
        //通过比例设置线的尺寸
        mTotalTrafficLineRect.set(0, 0, mTitleDescMaxWidth, mRatioLineWidth);
        mMobileTrafficLineRect.set(0, 0, mMobileTrafficSummaryRatio * totalRatioWidth, mRatioLineWidth);
        // The WIFI segment always ends at totalRatioWidth, so it fills whatever the mobile share
        // leaves.
        mWifiTrafficLineRect.set(mMobileTrafficSummaryRatio * totalRatioWidth, 0, totalRatioWidth, mRatioLineWidth);
        
        mRoundRectRadio = mTotalTrafficLineRect.height()/2;
    }
    
    /**
     * Each setter only stores its value and clears mIsComputed; none of them invalidates the view
     * or recalculates here.
     */
    public void setMobileTrafficSummary(float mobileSummary) {
        this.mMobileTrafficSummary = mobileSummary;
        mIsComputed = false;
    }
    
    public void setWifiTrafficSummary(float wifiSummary) {
        this.mWifiTrafficSummary = wifiSummary;
        mIsComputed = false;
    }
    
    public void setWeight(float weight) {
        this.mWeight = weight;
        mIsComputed = false;
    }
    
}
