/*
 * Loads the AppInfo list stored under the key "restore_list" through ObjectStorageUtils and shows
 * it in a ListView with a RestoreAdapter, or shows an empty view when nothing is stored. The
 * adapter is kept in the public static sRestoreAdapter. A back press calls its finishWithResult
 * before leaving, and onDestroy drops the static reference.
 */
package com.brilanor.appmaster.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.adapter.RestoreAdapter;
import com.brilanor.appmaster.adapter.SoftwareListAdapter;
import com.brilanor.appmaster.bean.AppInfo;
import com.brilanor.appmaster.util.ObjectStorageUtils;

import java.util.List;

public class RestoreActivity extends AbstractActivity {

	private List<AppInfo> mRestoreList;
	private ListView mListView;
	private LinearLayout mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected int obtainLayoutResID() {
		return R.layout.activity_software_restore;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sRestoreAdapter != null) {
			sRestoreAdapter = null;
		}
	}

	private void initData() {
		// The read is synchronized on SoftwareListAdapter.class, so it runs serially with any
		// other block that locks the same class object.
		synchronized (SoftwareListAdapter.class) {
			mRestoreList = (List<AppInfo>) ObjectStorageUtils.readObject(
					RestoreActivity.this, "restore_list");
			// A missing (null) list and an empty list both hide the ListView and show the empty
			// view.
			if (mRestoreList != null && mRestoreList.size() > 0) {
				mEmptyView.setVisibility(View.GONE);
				sRestoreAdapter = new RestoreAdapter(RestoreActivity.this, mRestoreList);
				mListView.setAdapter(sRestoreAdapter);
			} else {
				mListView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initView(){
		mListView = (ListView) findViewById(R.id.listview);
		mEmptyView = (LinearLayout) findViewById(R.id.ll_no_data);
	}
	/**
	 * Shared statically; it is null when no list was stored and after this activity is destroyed.
	 */
	public static RestoreAdapter sRestoreAdapter;

	@Override
	protected String getActivityTitle() {
		return getString(R.string.software_restore);
	}

	@Override
	protected boolean getActivityHasBack() {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// finishWithResult is called only when an adapter was created, that is, when the stored
		// list was non-empty.
		if (sRestoreAdapter != null) {
			sRestoreAdapter.finishWithResult();
		}
		super.onBackPressed();
	}

}
