/*
 * Displays either the terms or the privacy text from string resources, chosen by the CONTENT_TYPE
 * intent extra, setting both the screen title and an HTML-rendered body.
 */
package com.brilanor.appmaster.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.brilanor.appmaster.R;

public class PrivacyActivity extends AbstractActivity {
	public static final int TYPE_TERMS = 1;
	public static final int TYPE_PRIVACY = 2;
	public static final String CONTENT_TYPE = "content_type";

	private TextView contentView;
	private int mTYPE;

	@Override
	protected int obtainLayoutResID() {
		return R.layout.activity_privacy;
	}

	@Override
	protected String getActivityTitle() {
		// A missing extra defaults to terms; any value other than TYPE_TERMS shows the privacy
		// text.
		mTYPE = getIntent().getIntExtra(CONTENT_TYPE, TYPE_TERMS);
		return mTYPE == TYPE_TERMS ? getString(R.string.terms_title) : getString(R.string.privacy_title);
	}

	@Override
	protected boolean getActivityHasBack() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = (TextView) findViewById(R.id.content_tv);
		// Relies on mTYPE already set in getActivityTitle; Html.fromHtml turns the resource's
		// markup into styled text.
		contentView.setText(Html.fromHtml(getContent()));
	}

	/**
	 * 返回当前类型对应的HTML文本
	 */
	private String getContent() {
		return mTYPE == TYPE_TERMS ? getString(R.string.terms_info) : getString(R.string.privacy_info);
	}

}
