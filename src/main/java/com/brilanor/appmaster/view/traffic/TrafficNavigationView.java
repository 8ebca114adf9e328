/*
 * Draws a guide overlay: a tinted background with one frame placed exactly over a caller-given
 * rectangle, plus description, arrow and dismiss views positioned by subclasses. Construction
 * inflates the shared layout into this view and calls subclass hooks for the highlight content and
 * extra views. setHighlightRect must be called before layout, because without a rect the frame is
 * neither sized nor placed. Clicks on the frame or the dismiss button go to the
 * NavigationListener.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.DensityUtils;

public abstract class TrafficNavigationView extends FrameLayout implements View.OnClickListener{


    /**
     * Screen size, read once at construction, is available to subclasses for placing their views.
     */
    protected int mScreenW = DensityUtils.getScreenWidth();
    protected int mScreenH = DensityUtils.getScreenHeight();


    protected View mContainerView;

    protected NavigationListener mOnNavigationListener;

    protected FrameLayout mHighlightView;
    protected TextView mDescView;
    protected ImageView mArrowView;
    protected TextView mKnownView;

    protected Rect mHighlightRect;

    private static final int BG_COLOR = 0x99000000;

    public TrafficNavigationView(Context context){
        super(context);
        initView();
    }

    private void initView(){

        // Passing this as root attaches the inflated layout to the overlay, so mContainerView is
        // this view itself.
        mContainerView = LayoutInflater.from(getContext()).inflate(R.layout.traffic_navigation_view,this);

        mDescView = (TextView) mContainerView.findViewById(R.id.desc_tx);
        mHighlightView = (FrameLayout) mContainerView.findViewById(R.id.highlight_rect);
        mKnownView = (TextView) mContainerView.findViewById(R.id.known_btn);
        mArrowView = (ImageView) mContainerView.findViewById(R.id.desc_arrow);

        setBackgroundColor(BG_COLOR);

        // The subclass view fills the highlight frame, which onMeasure sizes to the rect.
        mHighlightView.addView(createHighlightView(),new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,Gravity.CENTER));

        mKnownView.setOnClickListener(this);
        mHighlightView.setOnClickListener(this);

        initExtraView();

    }

    protected abstract void initExtraView();

    protected abstract View createHighlightView();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if( mHighlightRect != null){
            // The highlight frame is measured again at exactly the rect's width and height,
            // replacing the size from super.onMeasure.
            measureChild(mHighlightView,MeasureSpec.makeMeasureSpec(mHighlightRect.width(), MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(mHighlightRect.height(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Children are placed only by these methods, and FrameLayout's own layout is not called,
        // so with no rect nothing gets positioned.
        if( mHighlightRect != null){
            layoutHighlightView();
            layoutArrowView();
            layoutDescView();
            layoutKnownView();
        }
    }

    protected abstract void layoutArrowView();

    protected abstract void layoutDescView();

    protected abstract void layoutKnownView();

    public void setHighlightRect(Rect highlightRect) {
        this.mHighlightRect = highlightRect;
    }


    protected void layoutHighlightView() {
        mHighlightView.layout(mHighlightRect.left, mHighlightRect.top, mHighlightRect.right, mHighlightRect.bottom);
    }



    public static interface  NavigationListener{

        public void onHighlightClicked();
        public void onKnownClicked();
    }

    public void setNavigationListener(NavigationListener listener){
        this.mOnNavigationListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the highlight frame and the dismiss button are routed; views without a positive id
        // are ignored.
        if( v != null &&  v.getId() > 0){
            switch (v.getId()){
                case R.id.highlight_rect:
                    if( this.mOnNavigationListener != null) mOnNavigationListener.onHighlightClicked();
                    break;
                case R.id.known_btn:
                    if( this.mOnNavigationListener != null) mOnNavigationListener.onKnownClicked();
                    break;
                default:
                    break;

            }
        }
    }


}
