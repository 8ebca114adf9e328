/*
 * Guide image with a caption placed on it. The constructor reads styled attributes, then adds the
 * background image, the description text and, when requested, a setting label. onMeasure caps the
 * description's width at the image's intrinsic width, and onLayout moves it so one chosen corner
 * sits on a base point given as fractions of the view's size; the setting label goes to fixed
 * fractions of the view.
 */
package com.brilanor.appmaster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilanor.appmaster.R;

/**
 * 操作指引图的View，自身包含一个imageView，显示操作指引图，另外可以在imageView上显示指引说明的文本，说明文本可以根据基准点的位置，指定4个位置中的一个，基准点可以用比例表示，可根据具体图片确定。
 */
public class TextDrawableView extends FrameLayout {
  /**
   * Values of basicPointType naming which corner of the description touches the base point; any
   * other value leaves the description rect as it was.
   */
  public static final int LEFT_TOP = 1;
  public static final int RIGHT_TOP = 2;
  public static final int LEFT_BOTTOM = 3;
  public static final int RIGHT_BOTTOM = 4;
  
  /**
   * Fractions of the view's width (x) and height (y), read with 0 as default, so the base point
   * defaults to the top-left corner.
   */
  private PointF basicPointRatio = new PointF();
  private int basicPointType = LEFT_TOP;
  
  private Drawable bgDrawable;
  private int descTextMaxLines;
  private Rect descTextViewRect = new Rect();
  private String descText;
  private ImageView bgImageView;
  private TextView descTextView;
  private TextView settingTextView;
  private boolean isShowSettingTextView;
  /**
   * Fixed fractions locating the setting label, applied in onLayout.
   */
  private static final float SETTING_TX_TOP_RATIO = 0.30536914f;
  private static final float SETTING_TX_LEFT_RATIO = 0.108938545f;
  
  public TextDrawableView(Context context, AttributeSet attrs) {
      super(context,attrs);
      // Defaults: ratio 0, LEFT_TOP, 3 lines, no setting label.
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextDrawable);
      basicPointRatio.x = a.getFloat(R.styleable.TextDrawable_basicPointRatioX, 0);
      basicPointRatio.y = a.getFloat(R.styleable.TextDrawable_basicPointRatioY, 0);
      basicPointType = a.getInteger(R.styleable.TextDrawable_basicPointType, LEFT_TOP);
      bgDrawable = a.getDrawable(R.styleable.TextDrawable_bgDrawable);
      descTextMaxLines = a.getInteger(R.styleable.TextDrawable_descTextMaxLines, 3);
      descText = a.getString(R.styleable.TextDrawable_descText);
      isShowSettingTextView = a.getBoolean(R.styleable.TextDrawable_showSettingText,false);
      a.recycle();
      
      // FrameLayout draws children in the order added, so the image must come first to stay behind
      // both texts.
      createAndAddImageView();
      createAndAddDescTextView();
      if(isShowSettingTextView)createAndAddSettingTextView();
  }

  public TextDrawableView(Context context) {
      this(context,null);
  }
  
  private void createAndAddDescTextView() {
      descTextView = new TextView(getContext());
      descTextView.setTextColor(getResources().getColor(R.color.text_black));
      // The unit is scaled pixels, the TextView default.
      descTextView.setTextSize(7);
      descTextView.setText(descText);
      descTextView.setMaxLines(descTextMaxLines);
      descTextView.setEllipsize(TextUtils.TruncateAt.END);
      descTextView.setBackgroundResource(R.drawable.full_round_rect_bg);
      addView(descTextView);
  }

  private void createAndAddSettingTextView() {
	  settingTextView = new TextView(getContext());
	  settingTextView.setTextColor(getResources().getColor(R.color.text_black));
	  settingTextView.setTextSize(7);
	  settingTextView.setText(R.string.title_setting);
	  addView(settingTextView);
  }

private void createAndAddImageView() {
      bgImageView = new ImageView(getContext());
      bgImageView.setImageDrawable(bgDrawable);
      addView(bgImageView);
  }

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Second measure of the description after the normal pass, based on its first size and the
    // background's intrinsic width. Without a background drawable only the first size is used.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Example: a description first measured 300 px wide over a drawable 250 px wide is remeasured
    // with AT_MOST 250, so it wraps and is cut to descTextMaxLines with an ending ellipsis; the
    // height is left unspecified so the wrapped lines fit.
    int descTextViewWidthSpec = MeasureSpec.makeMeasureSpec(bgDrawable == null ? descTextView.getMeasuredWidth() : Math.min(descTextView.getMeasuredWidth(),bgDrawable.getIntrinsicWidth()),MeasureSpec.AT_MOST);
    int descTextViewHeightSpec = MeasureSpec.makeMeasureSpec(descTextView.getMeasuredHeight(),MeasureSpec.UNSPECIFIED);
    measureChild(descTextView, descTextViewWidthSpec, descTextViewHeightSpec);
}

@Override
protected void onLayout(boolean changed, int left, int top, int right,
        int bottom) {
    // FrameLayout places all children first; the description is then laid out again at the
    // computed rect, overriding that placement.
    super.onLayout(changed, left, top, right, bottom);
    calcDescTextViewLayout();
    descTextView.layout(descTextViewRect.left, descTextViewRect.top, descTextViewRect.right,descTextViewRect.bottom);
    if (settingTextView != null) {
		// The label's top comes from the height times SETTING_TX_LEFT_RATIO and its left from the
		// width times SETTING_TX_TOP_RATIO; its size is its current width and height.
		int layoutX = (int) (getHeight() * SETTING_TX_LEFT_RATIO);
		int layoutY = (int) (getWidth() * SETTING_TX_TOP_RATIO);
		settingTextView.layout(layoutY , layoutX, settingTextView.getWidth()
				+ layoutY, layoutX + settingTextView.getHeight());
	}
}

/**
 * Example: a 400x300 view with ratios 0.5 and 0.6 gives base (200, 180); a 120x40 description then
 * gets (200,180,320,220) for LEFT_TOP, (80,180,200,220) for RIGHT_TOP, (200,140,320,180) for
 * LEFT_BOTTOM and (80,140,200,180) for RIGHT_BOTTOM.
 */
private void calcDescTextViewLayout() {
    int baseLeft = (int) (getWidth() * basicPointRatio.x);
    int baseTop = (int) (getHeight() * basicPointRatio.y);
    switch (basicPointType) {
    case LEFT_TOP:
        descTextViewRect.set(baseLeft,baseTop,baseLeft+descTextView.getWidth(),baseTop+descTextView.getHeight());
        break;
    case RIGHT_TOP:
        descTextViewRect.set(baseLeft - descTextView.getWidth(),baseTop,baseLeft,baseTop+descTextView.getHeight());
        break;
    case LEFT_BOTTOM:
        descTextViewRect.set(baseLeft,baseTop-descTextView.getHeight(),baseLeft+descTextView.getWidth(),baseTop);
        break;
    case RIGHT_BOTTOM:
        // Only RIGHT_BOTTOM clamps the top at 0: with baseTop 20 and height 40 the box runs from 0
        // to 20.
        descTextViewRect.set(baseLeft - descTextView.getWidth(),Math.max(baseTop-descTextView.getHeight(),0),baseLeft,baseTop);
        break;
    default:
        break;
    }
}
}
