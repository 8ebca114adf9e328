package com.brilanor.appmaster.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilanor.appmaster.R;

/**
 * Title bar of every screen: a back button on the left, the title after it and a setting button
 * (its image set by the screen) on the right. Taps on the two buttons go to the OnTitleClickListener.
 */
public class TitleView extends RelativeLayout implements View.OnClickListener {

    private final TextView mBackBtn;
    private final TextView mTitleView;
    private final ImageView mSettingBtn;
    private OnTitleClickListener mListener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        setMinimumHeight(height);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.title_bg));
        }

        mBackBtn = new TextView(context);
        mBackBtn.setId(R.id.title_back_btn);
        mBackBtn.setText(R.string.title_back);
        mBackBtn.setTextColor(getResources().getColor(R.color.text_white));
        mBackBtn.setGravity(Gravity.CENTER);
        mBackBtn.setPadding(height / 4, 0, height / 4, 0);
        mBackBtn.setOnClickListener(this);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(mBackBtn, backParams);

        mSettingBtn = new ImageView(context);
        mSettingBtn.setId(R.id.title_setting_btn);
        mSettingBtn.setScaleType(ImageView.ScaleType.CENTER);
        mSettingBtn.setOnClickListener(this);
        LayoutParams settingParams = new LayoutParams(height, height);
        settingParams.addRule(ALIGN_PARENT_RIGHT);
        settingParams.addRule(CENTER_VERTICAL);
        addView(mSettingBtn, settingParams);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(getResources().getColor(R.color.text_white));
        mTitleView.setTextSize(18);
        mTitleView.setSingleLine(true);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView.setPadding(height / 4, 0, height / 4, 0);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(RIGHT_OF, R.id.title_back_btn);
        titleParams.addRule(LEFT_OF, R.id.title_setting_btn);
        titleParams.addRule(CENTER_VERTICAL);
        addView(mTitleView, titleParams);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mListener = listener;
    }

    public void setBackBtnVisibility(int visibility) {
        mBackBtn.setVisibility(visibility);
    }

    public void setSettingBtnVisibility(int visibility) {
        mSettingBtn.setVisibility(visibility);
    }

    public void setSettingBtnResource(int resId) {
        mSettingBtn.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mBackBtn) {
            mListener.onTitleBack();
        } else if (v == mSettingBtn) {
            mListener.onTitleSetting();
        }
    }

    public interface OnTitleClickListener {
        void onTitleBack();

        void onTitleSetting();
    }
}
