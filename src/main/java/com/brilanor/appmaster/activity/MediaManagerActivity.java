/*
 * Lists music or video files reported by a background scan, lets the user open one, and keeps the
 * file count and total size in the header. The media_flag extra picks the mode before the title is
 * set and before the matching refresh task starts. Scan, delete and finish events arrive through
 * EventBus on the main thread. updateView adds scanned records to the list it shares with the
 * adapter, updates the running size and redraws the header. Each delete event also sets the
 * activity result, so the caller gets the latest size and count.
 */
package com.brilanor.appmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.adapter.MediaFileAdapter;
import com.brilanor.appmaster.bean.appdata.AppRecord;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.util.UiHelper;
import com.brilanor.appmaster.view.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 音乐与视频管理界面
 */
public class MediaManagerActivity extends AbstractActivity
        implements AdapterView
                .OnItemClickListener {

    private TextView mTvNum;
    private TextView mTvSize;
    private ListView mLvContent;

    /**
     * Backing list shared with mMediaAdapter. It grows as scan events arrive, and its size is the
     * count shown and returned.
     */
    private List<AppRecord> mMediaInfos;

    /**
     * Running byte total: each scanned record adds its totalSize, and each delete event subtracts
     * the deleted file's length.
     */
    private long mFileSize;

    private MediaFileAdapter mMediaAdapter;
    private boolean isMusic;

    private Context mContext;

    /**
     * One result Intent is reused by every sendResult call, so its extras always hold the latest
     * totals.
     */
    private Intent mData = new Intent();

    @Override
    protected int obtainLayoutResID() {
        return R.layout.activity_media_manager;
    }

    @Override
    protected String getActivityTitle() {
        // Empty here because the real title depends on isMusic and is set in initView.
        return "";
    }

    @Override
    protected boolean getActivityHasBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registered before initData starts the refresh task, so events posted early in the scan
        // have a subscriber.
        EventBus.getDefault().register(this);
        // Any media_flag other than music, including a missing one, leaves the screen in video
        // mode.
        if (TextUtils.equals(getIntent().getStringExtra("media_flag"), "music")) {
            isMusic = true;
        }
        initView();
        initData();

    }

    private void initView() {

        setActivityTitle(isMusic ? getString(R.string.my_music) : getString(R.string
                .my_video));
        mTvNum = (TextView) findViewById(R.id.tv_media_num);
        mTvSize = (TextView) findViewById(R.id.tv_media_size);
        mLvContent = (ListView) findViewById(R.id.lv_content);
    }

    @Override
    public void setActivityTitle(String title) {
        // The title is skipped when the title layout is null.
        if (mTitleLayout != null) {
            mTitleLayout.setTitle(title);
        }
    }

    private void initData() {
        mFileSize = 0;
        mMediaInfos = new ArrayList<AppRecord>();
        mMediaAdapter = new MediaFileAdapter(mMediaInfos);
        mLvContent.setAdapter(mMediaAdapter);
        mLvContent.setOnItemClickListener(this);

        updateTitleView();
        if (isMusic) {
            // Music and video use different refresh tasks, each handed to UiHelper.runAsync as a
            // singleton instance.
            UiHelper.runAsync(MaintenanceRefreshTaskA.getInstance());
        } else {
            UiHelper.runAsync(MaintenanceRefreshTaskB.getInstance());
        }

    }

    /**
     * MAIN mode makes EventBus call this on the UI thread, so the list, the adapter and the text
     * views are all changed from that one thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateView(ObjectHolder holder) {
        if (holder.eventType == EventType.SCANNING_MEDIA_FILE) {
            AppRecord record = (AppRecord) holder.value;
            mMediaInfos.add(record);
            mMediaAdapter.notifyDataSetChanged();
            // Example: two scanned records of 3 MB and 5 MB give mFileSize 8 MB and a count of 2
            // in the header.
            mFileSize += record.totalSize;
            updateTitleView();
        } else if (holder.eventType == EventType.DELETE_MEDIA_FILE) {
            File file = (File) holder.value;
            mFileSize -= file.length();
            updateTitleView();
            ToastHelper.showShort(mContext, file.getName() + getString(R.string.delete_success));
            mMediaAdapter.notifyDataSetChanged();
            // The result is updated on each delete, so the caller gets the totals as they were
            // after the last deletion.
            sendResult();
        } else if (holder.eventType == EventType.MEDIA_SCAN_FINISH) {
            ToastHelper.showShort(mContext, getString(R.string.scan_finish));
        }
    }

    private void sendResult() {
        mData.putExtra("music_file_size", mFileSize);
        mData.putExtra("musice_file_num", mMediaInfos.size());
        if (isMusic) {
            // Result code 101 means music and 102 means video, and both carry the same two extras.
            setResult(101, mData);
        } else {
            setResult(102, mData);
        }
    }

    private void updateTitleView() {
        if (isMusic) {
            mTvNum.setText(UiHelper.formatCountText(R.string.my_music_num,
                    mMediaInfos.size()));
        } else {
            mTvNum.setText(UiHelper.formatCountText(R.string.my_video_num,
                    mMediaInfos.size()));
        }

        mTvSize.setText(UiHelper.formatSize(mFileSize));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppRecord record = mMediaInfos.get(position);
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        if (isMusic) {
            intent.setDataAndType(Uri.parse("file://" + record.title),
                    "audio/*");
        } else {
            intent.setDataAndType(Uri.parse("file://" + record.title),
                    "video/*");
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering removes the bus's reference to this activity, so no events reach the
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }


}
