/*
 * Row with a title and a state label, inflated from power_setting_item into itself by every
 * constructor; callers set both texts, and the checked state is read back from the state text.
 */
package com.brilanor.appmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilanor.appmaster.R;

public class CustomPowerSettingView extends LinearLayout {

	private TextView mTitle;
	private TextView mState;
	
	
	private void initView(Context context){
		inflate(context, R.layout.power_setting_item, this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mState = (TextView) findViewById(R.id.tv_state);
	}
	
	public CustomPowerSettingView(Context context) {
		super(context);
		initView(context);
	}

	public CustomPowerSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomPowerSettingView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	public boolean isChecked(){
		// Only text exactly equal to the power_setting_open string counts as checked; any other
		// text, including an empty one, reads as unchecked.
		return mState.getText().equals(getResources().getString(R.string.power_setting_open));
	}
	
	public void setState(String state){
		mState.setText(state);
	}
	
	public void setTitle(String title){
		mTitle.setText(title);
	}

}
