/*
 * A guide overlay built on TrafficNavigationView points at the traffic package setting title: it
 * sets the description text, arrow and highlight backgrounds, supplies a white title TextView as
 * the highlight, and positions the known, description and arrow views from screen-size ratios and
 * the highlight rectangle mHighlightRect.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.DensityUtils;

public class TrafficPkgSettingNavigationView extends TrafficNavigationView {

    private static final float DESCVIEW_MIN_PADDING_RATIO = 0.23055555F;      //描述文字至少需要预留的空间
    private static final float KNOWNVIEW_PADDING_BOTTOM_RATIO = 0.2265625f;   //KnownView距离屏幕底部的距离
    
    public TrafficPkgSettingNavigationView(Context context) {
        super(context);
    }

    @Override
    protected void initExtraView() {
        mDescView.setText(R.string.navigation_traffic_pkg_setting_desc);
        // The same margin is applied on both sides; a 1080 px wide screen gives (int)(1080 *
        // 0.23055555) = 248 px each.
        int containerDescMarginLeft = (int) (mScreenW * DESCVIEW_MIN_PADDING_RATIO);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDescView.getLayoutParams();
        params.setMargins(containerDescMarginLeft, 0, containerDescMarginLeft, 0);
        mDescView.setLayoutParams(params);
        
        mArrowView.setBackgroundResource(R.drawable.navigation_arrow_down);
        mHighlightView.setBackgroundResource(R.drawable.traffic_pkg_setting_nav_highlight_bg);
    }

    @Override
    protected View createHighlightView() {
        TextView highlightView = new TextView(getContext());
        // The dimension is read in pixels and converted because setTextSize(float) takes sp.
        highlightView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.linearitem_bigger_title_size)));
        highlightView.setTextColor(getResources().getColor(R.color.text_white));
        highlightView.setText(R.string.traffic_package_setting_title);
        return highlightView;
    }

    @Override
    protected void layoutKnownView() {
        int mKnownViewMeasureW = mKnownView.getMeasuredWidth();
        int mKnownViewMeasureH = mKnownView.getMeasuredHeight();
        // The bottom edge sits a ratio of the screen height above the bottom; a height of 1920
        // gives (int)(0.7734375 * 1920) = 1485, with the view centered horizontally.
        int mKnownViewBottom = (int) ((1 - KNOWNVIEW_PADDING_BOTTOM_RATIO) * mScreenH);
        int mKnownViewLeft = (mScreenW - mKnownViewMeasureW) / 2;
        int mKnownViewRight = (mKnownViewMeasureW + mScreenW) / 2;
        mKnownView.layout(mKnownViewLeft, mKnownViewBottom - mKnownViewMeasureH,
                mKnownViewRight, mKnownViewBottom);
    }
    
    @Override
    protected void layoutDescView() {
        int containerDescMeasureW = mDescView.getMeasuredWidth();
        int containerDescMeasureH = mDescView.getMeasuredHeight();
        // Centered horizontally and then shifted right by one arrow width; the top is below the
        // highlight by the arrow height plus half the arrow width.
        int containerDescLeft = (mScreenW - containerDescMeasureW) / 2 + mArrowView.getMeasuredWidth();
        int containerDescTop = mHighlightRect.bottom + mArrowView.getMeasuredHeight() + (mArrowView.getMeasuredWidth() / 2);
        mDescView.layout(containerDescLeft, containerDescTop,
                containerDescLeft + containerDescMeasureW, containerDescTop + containerDescMeasureH);
    }

    @Override
    protected void layoutArrowView() {
        int arrowMeasureW = mArrowView.getMeasuredWidth();
        int arrowMeasureH = mArrowView.getMeasuredHeight();
        // Aligns the arrow near the highlight's right end: left is highlight left plus highlight
        // width minus three integer half arrow widths, so an arrow 41 px wide moves back 20 * 3 =
        // 60 px.
        int arrowLeft = mHighlightRect.left - (arrowMeasureW / 2) * 3 + mHighlightView.getMeasuredWidth();
        int arrowTop = mHighlightRect.bottom + (arrowMeasureW / 2);
        mArrowView.layout(arrowLeft, arrowTop,
                arrowLeft + arrowMeasureW, arrowTop + arrowMeasureH);
    }
}
