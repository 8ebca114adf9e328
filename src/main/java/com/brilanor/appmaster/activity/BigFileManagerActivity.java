/*
 * Lists large files that an asynchronous scan reports over the default EventBus. It keeps a
 * running count and total size in the header and opens a tapped file with a viewer app. After each
 * deletion event it returns the size and count to the caller as the activity result. The activity
 * registers on the bus before the scan starts and unregisters in onDestroy, and all bus events
 * reach updateView on the main thread.
 */
package com.brilanor.appmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.adapter.BigFileAdapter;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.util.MimeUtil;
import com.brilanor.appmaster.util.UiHelper;
import com.brilanor.appmaster.view.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigFileManagerActivity extends AbstractActivity implements
		AdapterView.OnItemClickListener {

	private TextView mTvFileNum;
	private TextView mTvFileSize;
	private ListView mLvContent;
	private List<File> mFileList;
	private BigFileAdapter mAdapter;
	private long mFileSize;
	private Context mContext;
	private Intent mData;

	@Override
	protected int obtainLayoutResID() {
		return R.layout.activity_big_file_manager;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.big_file);
	}

	@Override
	protected boolean getActivityHasBack() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Registering before initData starts the scan means files posted early in the scan still
		// reach updateView instead of being dropped.
		EventBus.getDefault().register(this);
		mFileList = new ArrayList<File>();
		// One result Intent is reused, so each sendResult overwrites the same extras with the
		// latest totals.
		mData = new Intent();
		initView();
		initData();
	}

	private void initView() {
		mTvFileNum = (TextView) findViewById(R.id.tv_file_num);
		mTvFileSize = (TextView) findViewById(R.id.tv_file_size);
		mLvContent = (ListView) findViewById(R.id.lv_content);
	}

	private void initData() {
		mFileSize = 0;
		Intent i = getIntent();
		int fileNum = i.getIntExtra("big_file_count", 0);
		mAdapter = new BigFileAdapter(mFileList);
		// The adapter is built on mFileList, and updateView adds to that list and then calls
		// notifyDataSetChanged to redraw.
		mLvContent.setAdapter(mAdapter);
		updateTitleView();
		mLvContent.setOnItemClickListener(this);
		// The scan runs off the main thread and reports each file through SCANNING_BIG_FILE
		// events, then a BIG_FILE_SCAN_FINISH event.
		UiHelper.runAsync(StartScanTask.get());
	}
	
	/**
	 * MAIN thread mode lets the handler touch the list, the adapter and the text views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateView(ObjectHolder objectHolder) {
		if (objectHolder.eventType == EventType.SCANNING_BIG_FILE) {
			File file = (File) objectHolder.value;
			mFileList.add(file);
			// The size total is a running sum of File.length(). For example, files of 40 MB and 60
			// MB give 100 MB in the header.
			mFileSize += file.length();
			updateTitleView();
			mAdapter.notifyDataSetChanged();
		} else if (objectHolder.eventType == EventType.DELETE_BIG_FILE) {
			File file = (File) objectHolder.value;
			mFileSize -= file.length();
			updateTitleView();
			ToastHelper.showShort(mContext, file.getName() + getString(R.string.delete_success));
			mAdapter.notifyDataSetChanged();
			sendResult();
		} else if (objectHolder.eventType == EventType.BIG_FILE_SCAN_FINISH) {
			ToastHelper.showShort(mContext, getString(R.string.scan_finish));
		}
	}
	
	private void sendResult() {
		mData.putExtra("big_file_size", mFileSize);
		mData.putExtra("bif_file_num", mFileList.size());
		// Result code 100 carries the current total size and file count back to the activity that
		// started this one.
		setResult(100, mData);
	}

	private void updateTitleView() {
		mTvFileNum.setText(UiHelper.formatCountText(R.string.big_file_manager, mFileList.size()));
		mTvFileSize.setText(UiHelper.formatSize(mFileSize));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		try {
			// Any failure here, such as no installed app handling the MIME type, is printed and
			// the tap is ignored.
			File file = mFileList.get(position);
			
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = MimeUtil.getMimeType(file);
			intent.setDataAndType(Uri.fromFile(file), type);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops bus events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
