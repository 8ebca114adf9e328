/*
 * Draws a five-star rating bar right after the description text of a LinearItemView row. setMark
 * stores a fractional score as a star count and requests a redraw. On draw, calcStar lays the bar
 * out once from the description's size and offset. Each star is then painted empty and overlaid
 * with a full or partly cropped filled star.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.util.TextMeasure;
import com.brilanor.appmaster.view.common.LinearItemView;
import com.brilanor.library.util.ViewUtil;

/**
 * 流量设置界面的Header，在描述文字后绘制评分星级
 */
public class TrafficSettingHeaderView extends LinearItemView{
	private static final int DEFAULT_STAR_SIZE = 20;
    private static final String TAG = "TrafficSettingHeaderView";
	private static final int STAR_COUNT = 5;

    private static final int RATING_BAR_TO_TEXT_PADDING = 10;
    private static final int RATING_BAR_STAR_DISTANCE = 5;

	/**
	 * Set by the first calcStar call, after which the bar rectangle is reused on every later draw.
	 */
	private boolean mIsComputed = false;
	
	private int mStarSize;
	private int mStarDistance = DensityUtils.dp2px(RATING_BAR_STAR_DISTANCE);

	private int mRatingBarToTextPadding = DensityUtils.dp2px(RATING_BAR_TO_TEXT_PADDING);
	
	private Rect mRatingBarRect = new Rect();
	
	private float mStarMark;
	
	private Bitmap mStarFillBitmap;
	private Bitmap mStarEmptyBitmap;
	private Paint mMarkPaint;
	
	public TrafficSettingHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStarFillBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fill_star);
		mStarEmptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty_star);
		mMarkPaint = new Paint();
		mMarkPaint.setAntiAlias(true);
	}

	public void setMark(float mark){
		// 将传入的评分乘以5，换算为星的数量
		mark *= STAR_COUNT;
		mStarMark = mark;
		ViewUtil.invalidate(this);
	}
	
	private void calcStar(){
		if(mIsComputed){
            AppLog.debug(TAG, "calcOffsetXY no compute");
            return;
        }
		AppLog.debug(TAG, "calcOffsetXY computing");
		mIsComputed = true;
		TextMeasure.FontSize size = getDescSize();
		// Star size follows the description text height so the stars match the text. Without a
		// measured size it falls back to 20dp.
		mStarSize = size != null?size.height:DensityUtils.dp2px(DEFAULT_STAR_SIZE);
		int ratingBarLeft = (int) (getDescOffsetX() + (size != null ? size.width : 0) + mRatingBarToTextPadding);
		// The width also includes a gap after the last star: with 40px stars and 15px gaps the bar
		// is 5 × 55 = 275px wide.
		int ratingBarRight = ratingBarLeft + (mStarSize + mStarDistance) * STAR_COUNT;
		int ratingBarBottom = (int) getDescOffsetY();
		int ratingBarTop = (int) (ratingBarBottom - mStarSize);
		mRatingBarRect.set(ratingBarLeft, ratingBarTop, ratingBarRight, ratingBarBottom);
	}
	
	@Override
	protected void onExtraDraw(Canvas canvas) {
		super.onExtraDraw(canvas);
		if(mStarFillBitmap == null || mStarEmptyBitmap == null){
			return;
		}
		
		calcStar();
		canvas.save();
		canvas.clipRect(mRatingBarRect);
		RectF dstRect = new RectF();
		canvas.translate(mRatingBarRect.left, mRatingBarRect.top);
		for(int i=0; i < STAR_COUNT; i++){
			float left = i * (mStarSize + mStarDistance);
			float top = 0;
			float right = left + mStarSize;
			float bottom = top + mStarSize;
			dstRect.set(left, top, right, bottom);
			// 画空星
			canvas.drawBitmap(mStarEmptyBitmap, null, dstRect, mMarkPaint);
			
			// Example: setMark(0.5) gives 2.5. Stars 0 and 1 score at least 1 and are full, star 2
			// scores 0.5 and is half filled, and stars 3 and 4 stay empty.
			float score = mStarMark - i;
			if(score >= 1){
				canvas.drawBitmap(mStarFillBitmap, null, dstRect, mMarkPaint);
			}else if(score > 0){
				// The destination width and the source bitmap width are cut by the same fraction,
				// so the filled part is cropped rather than squeezed.
				dstRect.right = left + score * mStarSize;
				canvas.drawBitmap(mStarFillBitmap, new Rect(0, 0, (int)(score * mStarFillBitmap.getWidth()), mStarFillBitmap.getHeight()), dstRect, mMarkPaint);
			}
		}
		canvas.restore();
	}

}
