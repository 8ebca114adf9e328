/*
 * Runs a storage clean-up screen that scans, shows what it found, clears it and then offers
 * follow-up tools. onCreate asks for storage read permission and only then registers for EventBus
 * events, builds the views and starts seven background scans. The scanners report back on the main
 * thread through the subscriber methods: AppInfo2 events add found items, AppPolicy events mark a
 * category done, and ObjectHolder events carry progress, check-box changes and big-file or media
 * totals. mCurrentStatus moves from scanning to finished (or interrupted), then to cleaning and
 * clean-finished, and it decides what the header, the bottom button and the selected-size label
 * show. After cleaning, a list of four follow-up rows opens other screens, and their results come
 * back through onActivityResult.
 */
package com.brilanor.appmaster.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.adapter.CacheProcessAdapter;
import com.brilanor.appmaster.adapter.GroupedFileAdapter;
import com.brilanor.appmaster.adapter.ScanningAdapter;
import com.brilanor.appmaster.bean.appdata.AppEntry;
import com.brilanor.appmaster.bean.appdata.AppIcon;
import com.brilanor.appmaster.bean.appdata.AppInfo2;
import com.brilanor.appmaster.bean.appdata.AppPolicy;
import com.brilanor.appmaster.bean.appdata.LabelInfo;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.bean.appdata.PageResult;
import com.brilanor.appmaster.bean.processs.ProcessEntry;
import com.brilanor.appmaster.cache.AppCacheScanner;
import com.brilanor.appmaster.cache.BigFileScanner;
import com.brilanor.appmaster.cache.MediaScanner;
import com.brilanor.appmaster.cache.ProcessCacheCleaner;
import com.brilanor.appmaster.cache.SystemCacheScanner;
import com.brilanor.appmaster.cache.UninstallCacheReporter;
import com.brilanor.appmaster.cache.UselessFileScanner;
import com.brilanor.appmaster.enums.CacheType;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.scan.callback.BaseScanListener;
import com.brilanor.appmaster.util.ManagerFactory;
import com.brilanor.appmaster.util.UiHelper;
import com.brilanor.appmaster.view.RatingDialogHelper;
import com.brilanor.appmaster.view.holder.CacheGroupHolder;
import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机清理
 */
public class CacheCleanActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Screen phases held in mCurrentStatus. Before initData runs the field is 0, which matches
     * none of these, so the refresh methods leave the views alone.
     */
    private static final int STATUS_CLEANING = 4;
    private static final int STATUS_CLEAN_FINISHED = 5;
    private static final int STATUS_SCANNING = 1;
    private static final int STATUS_SCAN_FINISHED = 3;
    private static final int STATUS_SCAN_INTERRUPT = 2;

    private ListView mLvScanning;
    private Button mBtnBottom;
    private TextView mTvCacheSize;
    private TextView mTvCacheSizeUnit;
    private TextView mTvCacheSizeEnd;
    private TextView mTvSelectedSize;
    private ExpandableStickyListHeadersListView mLvCache;
    private ListView mLvDelete;
    private FrameLayout mFlProgress;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private int mCurrentStatus;
    /**
     * Running byte total. During scanning it is the sum of all found items. After scanning,
     * check-box events change it, so it is the selected size. While cleaning it counts down toward
     * 0 for the header animation.
     */
    private long mCacheSizeSum;
    /**
     * Groups and their child lists are kept in matching order, so index i of one belongs with
     * index i of the other. They are filled once, when the scan finishes.
     */
    private List<AppPolicy> mCacheGroups;
    private List<List<AppInfo2>> mCacheChildrenLists;
    private ScanningAdapter mScanningAdapter;
    private List<AppIcon> mScanningItems;
    /**
     * Number of AppPolicy "category finished" events received. The scan counts as complete at 5.
     */
    private int mEngineCount;
    private Context mContext;
    private List<AppInfo2> mSystemCacheChildrens;
    private List<AppInfo2> mAppCacheChildrens;
    private List<AppInfo2> mUninstallCacheChildrens;
    private long mInstalledAppSize;
    private int mInstalledAppNum;
    /**
     * Filled from SYSTEM_CACHE_CHILDREN events and then passed to AppCacheScanner after the
     * system-cache group reports.
     */
    private List<AppInfo2> mAllInstallApps;
    private List<String> mAllInstallAppPkNames;
    private int mProgress;
    private AppPolicy mSystemGroup;
    private AppPolicy mAppCacheGroup;
    private CardView mRlBottom;
    private LinearLayout mLlRootMore;
    private ListView mLvMore;
    private CacheProcessAdapter mMoreAdapter;
    private List<ProcessEntry> mMoreItemList;
    private FrameLayout mFlBanner;
    private AppPolicy mUninstallCacheGroup;
    private List<AppInfo2> mProcessCacheChildrens;
    private List<AppInfo2> mApkCacheChildrens;
    private AppPolicy mProcessCacheGroup;
    private AppPolicy mApkCacheGroup;
    private long mBigFileSize;
    private int mBigFileNum;
    private long mVideoFileSize;
    private long mMusicFileSize;
    private int mVideoFileNum;
    private int mMusicFileNum;

    private Handler mHandler = new Handler();
    /**
     * Start delay in milliseconds for the next delete animation. It grows by 100 for each
     * animator, so the rows slide out one after another. It is reset only in initData.
     */
    private int animTimer;

    @Override
    protected int obtainLayoutResID() {
        return R.layout.activity_cache_clean;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.cache_clean);
    }

    @Override
    protected boolean getActivityHasBack() {
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Views and data are set up only in the onStart callback, so no scan runs and no event is
        // received until permission is granted. The onProgress callback closes the screen instead.
        ManagerFactory.getPermissionRequester().requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new BaseScanListener() {
            @Override
            public void onStart() {
                super.onStart();
                // Registration comes before initData starts the scanners, so their first events
                // already find a subscriber.
                EventBus.getDefault().register(CacheCleanActivity.this);
                initView();
                initData();
            }

            @Override
            public void onProgress(String... value) {
                super.onProgress(value);
                finish();
            }
        });
    }

    private void initView() {
        mTvCacheSize = findViewById(R.id.tv_cache_size);
        mTvCacheSizeUnit = findViewById(R.id.tv_cache_size_unit);
        mTvCacheSizeEnd = findViewById(R.id.tv_cache_size_end);
        mTvSelectedSize = findViewById(R.id.tv_selected_cache_size);
        mLvScanning = findViewById(R.id.lv_cache_scanning);
        mLvCache = findViewById(R.id.lv_cache_clean);
        mLvDelete = findViewById(R.id.lv_delete_anim);
        mRlBottom = findViewById(R.id.rl_bottom);
        mBtnBottom = findViewById(R.id.bt_cache_clean_bottom);
        mFlProgress = findViewById(R.id.fl_progress);
        mTvProgress = findViewById(R.id.textview_progress);
        mProgressBar = findViewById(R.id.progressBar);
        mFlBanner = findViewById(R.id.fl_banner);
        mLlRootMore = findViewById(R.id.ll_more);
        mLvMore = findViewById(R.id.lv_clean_more);

        // Only the per-category scanning list shows at first. initResultListView later swaps it
        // for the grouped result list.
        mLvScanning.setVisibility(View.VISIBLE);

    }

    /**
     * Resets every counter and list and then starts the scans. The method runs once from the
     * permission callback.
     */
    private void initData() {
        mCurrentStatus = STATUS_SCANNING;
        animTimer = 0;
        mCacheSizeSum = 0;
        mEngineCount = 0;
        mInstalledAppSize = 0;
        mBigFileSize = 0;
        mVideoFileSize = 0;
        mMusicFileSize = 0;
        mInstalledAppNum = 0;
        mBigFileNum = 0;
        mVideoFileNum = 0;
        mMusicFileNum = 0;
        mAllInstallAppPkNames = new ArrayList<>();
        mAllInstallApps = new ArrayList<>();

        // mScanningItems is read by index in updateScannFinishView: 0 system, 1 app, 2 uninstall,
        // 3 useless APK, 4 process. This list must keep that order.
        mScanningItems = UiHelper.getCacheCategories();
        mScanningAdapter = new ScanningAdapter(mScanningItems);
        mLvScanning.setAdapter(mScanningAdapter);

        // Status is already STATUS_SCANNING here, so the header shows the formatted size of 0.
        refreshHeaderView();
        mBtnBottom.setOnClickListener(this);

        mCacheGroups = new ArrayList<>();
        mCacheChildrenLists = new ArrayList<>();

        mSystemCacheChildrens = new ArrayList<>();
        mAppCacheChildrens = new ArrayList<>();
        mUninstallCacheChildrens = new ArrayList<>();
        mApkCacheChildrens = new ArrayList<>();
        mProcessCacheChildrens = new ArrayList<>();

        // Seven scans run in parallel. The first four report category groups, and
        // ProcessCacheCleaner lists processes. Big files and media report only through
        // ObjectHolder events. The app-cache scan is not started here; the system-cache result
        // starts it.
        UiHelper.runAsync(() -> SystemCacheScanner.scanSystemCache());
        UiHelper.runAsync(() -> UninstallCacheReporter.showUninstallCache());
        UiHelper.runAsync(() -> UselessFileScanner.scanUselessFiles());
        UiHelper.runAsync(() -> ProcessCacheCleaner.listProcesses());
        UiHelper.runAsync(() -> BigFileScanner.scanBigFiles());
        UiHelper.runAsync(() -> MediaScanner.scanVideos());
        UiHelper.runAsync(() -> MediaScanner.scanAudios());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateScanningView(AppInfo2 item) {
        List<AppInfo2> childrens;
        mCacheSizeSum += item.dataSize;
        refreshHeaderView();
        if (item.cacheType == CacheType.SYSTEM_CACHE) {
            childrens = mSystemCacheChildrens;
            childrens.add(item);
        } else if (item.cacheType == CacheType.APP_CACHE) {
            childrens = mAppCacheChildrens;
            childrens.add(item);
        } else if (item.cacheType == CacheType.UNINSTALL_CACHE) {
            childrens = mUninstallCacheChildrens;
            childrens.add(item);
        } else if (item.cacheType == CacheType.USELESS_APK_CACHE) {
            childrens = mApkCacheChildrens;
            childrens.add(item);
        } else if (item.cacheType == CacheType.PROCESS_CACHE) {
            childrens = mProcessCacheChildrens;
            childrens.add(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateScanningView(ObjectHolder holder) {
        if (holder.eventType == EventType.SYSTEM_CACHE_NUM) {
            mProgress = 0;
            mInstalledAppNum = (int) holder.value;
            mInstalledAppSize = 0;
            mFlProgress.setVisibility(View.VISIBLE);
            mProgressBar.setMax(mInstalledAppNum);
            mProgressBar.setProgress(mProgress);
        } else if (holder.eventType == EventType.SYSTEM_CACHE_CHILDREN) {
            AppInfo2 entry = (AppInfo2) holder.value;
            mProgressBar.setProgress(++mProgress);
            // mInstalledAppSize adds up totalTraffic over all reported apps. It becomes the size
            // shown on the first follow-up row.
            mInstalledAppSize += entry.totalTraffic;
            mAllInstallAppPkNames.add(entry.packageName);
            mAllInstallApps.add(entry);
        } else if (holder.eventType == EventType.PROGRESS_TEXT) {
            String path = (String) holder.value;
            mTvProgress.setText(getString(R.string.is_scanning, path));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateScannFinishView(AppPolicy group) {
        mEngineCount++;
        if (group.cacheType == CacheType.SYSTEM_CACHE) {
            UiHelper.runAsync(this::scanInstalledApps);
            mSystemGroup = group;
            mScanningItems.get(0).isChecked = true;
        } else if (group.cacheType == CacheType.APP_CACHE) {
            mAppCacheGroup = group;
            mScanningItems.get(1).isChecked = true;
        } else if (group.cacheType == CacheType.UNINSTALL_CACHE) {
            mUninstallCacheGroup = group;
            mScanningItems.get(2).isChecked = true;
        } else if (group.cacheType == CacheType.USELESS_APK_CACHE) {
            mApkCacheGroup = group;
            mScanningItems.get(3).isChecked = true;
        } else if (group.cacheType == CacheType.PROCESS_CACHE) {
            mProcessCacheGroup = group;
            mScanningItems.get(4).isChecked = true;
        }
        mScanningAdapter.notifyDataSetChanged();
        refreshScanFinishView();
    }

    /**
     * Runs on a background thread through UiHelper.runAsync. It hands the collected package names
     * and app entries to AppCacheScanner, whose APP_CACHE group later adds to mEngineCount.
     */
    void scanInstalledApps() {
        AppCacheScanner.scanAppCache(mAllInstallAppPkNames, mAllInstallApps);
    }

    private void refreshScanFinishView() {
        // The result view is built once. This happens when all five categories have reported while
        // scanning, or when the user has interrupted. After either case the status becomes
        // STATUS_SCAN_FINISHED, so later group events fail both tests. After an interrupt some
        // groups may still be null, and they are added as null.
        if ((mEngineCount == 5 && mCurrentStatus == STATUS_SCANNING) || mCurrentStatus == STATUS_SCAN_INTERRUPT) {
            mCurrentStatus = STATUS_SCAN_FINISHED;
            // Four groups are listed: system, app, useless APK and process. The uninstall group
            // counts toward the five but is not shown in the list.
            mCacheGroups.add(mSystemGroup);
            mCacheChildrenLists.add(mSystemCacheChildrens);
            mCacheGroups.add(mAppCacheGroup);
            mCacheChildrenLists.add(mAppCacheChildrens);
            mCacheGroups.add(mApkCacheGroup);
            mCacheChildrenLists.add(mApkCacheChildrens);
            mCacheGroups.add(mProcessCacheGroup);
            mCacheChildrenLists.add(mProcessCacheChildrens);
            initResultListView();
            refreshHeaderView();
            refreshBottomButtonView();

            mFlProgress.setVisibility(View.GONE);
            mTvSelectedSize.setVisibility(View.VISIBLE);
            refreshSelectedSizeView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSize(ObjectHolder holder) {
        if (holder.eventType == EventType.GROUP_CHECK_STATUS) {
            AppPolicy group = (AppPolicy) holder.value;
            if (group.isSelected) {
                mCacheSizeSum += group.startTime;
            } else {
                mCacheSizeSum -= group.startTime;
            }
        } else if (holder.eventType == EventType.CHILDREN_CHECK_STATUS) {
            AppInfo2 children = (AppInfo2) holder.value;
            if (children.isSystem) {
                mCacheSizeSum += children.dataSize;
            } else {
                mCacheSizeSum -= children.dataSize;
            }
        } else if (holder.eventType == EventType.DETAIL_CHECK_STATUS) {
            AppEntry entry = (AppEntry) holder.value;
            if (entry.isEnabled) {
                mCacheSizeSum += entry.size;
            } else {
                mCacheSizeSum -= entry.size;
            }
        }
        refreshSelectedSizeView();
        refreshBottomButtonView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBigFileData(ObjectHolder holder) {
        if (holder.eventType == EventType.BIG_FILE_SCAN_FINISH) {
            PageResult pr = (PageResult) holder.value;
            mBigFileSize = pr.total;
            mBigFileNum = pr.items.size();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMediaFileData(ObjectHolder holder) {
        if (holder.eventType == EventType.MEDIA_SCAN_FINISH) {
            PageResult pr = (PageResult) holder.value;
            // 1: video, 0: music
            if (pr.count == 1) {
                mVideoFileNum = pr.items.size();
                mVideoFileSize = pr.total;
            } else if (pr.count == 0) {
                mMusicFileNum = pr.items.size();
                mMusicFileSize = pr.total;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshSelectedSizeView() {
        // The label stays hidden until results exist, so during scanning its text is not updated.
        if (mCurrentStatus != STATUS_SCAN_FINISHED && mCurrentStatus != STATUS_SCAN_INTERRUPT) {
            mTvSelectedSize.setVisibility(View.INVISIBLE);
        } else {
            mTvSelectedSize.setText(getString(R.string.cache_size_selected) + UiHelper.formatSize(mCacheSizeSum));
        }
    }

    private void initResultListView() {
        mLvCache.setVisibility(View.VISIBLE);
        mLvScanning.setVisibility(View.GONE);
        GroupedFileAdapter adapter = new GroupedFileAdapter(mCacheGroups, mCacheChildrenLists);
        mLvCache.setAdapter(adapter);
        // The header id is used directly as an index into mCacheGroups in onGroupHeaderClick.
        mLvCache.setOnHeaderClickListener(this::onGroupHeaderClick);
    }

    /**
     * Toggles the group under the clicked header between expanded and collapsed. It stores the new
     * state in group.isEnabled and sets the arrow's selected state to match.
     */
    void onGroupHeaderClick(StickyListHeadersListView questionLv, View clickedView, int itemPosition, long headerId, boolean currentlySticky) {
        AppPolicy group = mCacheGroups.get((int) headerId);
        if (mLvCache.isHeaderCollapsed(headerId)) {
            mLvCache.expand(headerId);
            group.isEnabled = true;
        } else {
            mLvCache.collapse(headerId);
            group.isEnabled = false;
        }
        ImageView cbGroup = clickedView.findViewById(R.id.iv_cache_group_arrow);
        cbGroup.setSelected(group.isEnabled);
    }

    /**
     * Switches to the clean-finished layout. It hides the bottom card and progress, shows the four
     * follow-up rows, and opens the rating dialog after 500 ms.
     */
    private void initCleanMoreListView() {
        mCurrentStatus = STATUS_CLEAN_FINISHED;
        mRlBottom.setVisibility(View.GONE);
        mLlRootMore.setVisibility(View.VISIBLE);
        mLvMore.setVisibility(View.VISIBLE);
        mFlProgress.setVisibility(View.GONE);
        mMoreItemList = createCleanMoreData();
        mMoreAdapter = new CacheProcessAdapter(mContext, mMoreItemList);
        mLvMore.setAdapter(mMoreAdapter);
        mLvMore.setOnItemClickListener(this::onMoreItemClick);
        mHandler.postDelayed(this::showRatingDialog, 500);
    }

    void onMoreItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is passed on as the screen selector, together with the row's uid.
        // createCleanMoreData stores the item count in that field.
        UiHelper.startManagerActivity(position, this, mMoreItemList.get(position).uid);
    }

    void showRatingDialog() {
        RatingDialogHelper.showRatingDialog(this);
    }

    /**
     * Builds the rows in a fixed order: 0 installed apps, 1 big files, 2 video, 3 music.
     * onActivityResult writes back by these indexes. Each of the three string arrays needs at
     * least four entries.
     */
    private List<ProcessEntry> createCleanMoreData() {
        List<ProcessEntry> list = new ArrayList<>();
        Resources resources = mContext.getResources();
        String[] title = resources.getStringArray(R.array.cache_clean_more_title);
        String[] subTitles = resources.getStringArray(R.array.cache_clean_more_item_subtitle);
        String[] descs = resources.getStringArray(R.array.cache_clean_more_item_desc);
        list.add(new ProcessEntry(title[0], subTitles[0], descs[0], mInstalledAppSize, mInstalledAppNum));
        list.add(new ProcessEntry(title[1], subTitles[1], descs[1], mBigFileSize, mBigFileNum));
        list.add(new ProcessEntry(title[2], subTitles[2], descs[2], mVideoFileSize, mVideoFileNum));
        list.add(new ProcessEntry(title[3], subTitles[3], descs[3], mMusicFileSize, mMusicFileNum));
        return list;
    }

    private void refreshHeaderView() {
        // While scanning or cleaning, the header shows the live total split into a number and a
        // unit. After scanning, the header changes only when nothing is selected, which switches
        // it to the empty-result text. In any other case it keeps the last value shown.
        if (mCurrentStatus == STATUS_SCANNING || mCurrentStatus == STATUS_CLEANING) {
            LabelInfo labelInfo = UiHelper.getSizeInfo(mCacheSizeSum);
            mTvCacheSize.setText(labelInfo.name);
            mTvCacheSizeUnit.setText(labelInfo.path);
        } else if (mCurrentStatus == STATUS_SCAN_FINISHED || mCurrentStatus == STATUS_SCAN_INTERRUPT) {
            if (mCacheSizeSum <= 0) {
                mTvCacheSizeUnit.setVisibility(View.GONE);
                mTvCacheSizeEnd.setVisibility(View.GONE);
                mTvCacheSize.setText(R.string.cache_clean_scan_result_empty);
            }
        } else if (mCurrentStatus == STATUS_CLEAN_FINISHED) {
            mTvCacheSizeUnit.setVisibility(View.GONE);
            mTvCacheSizeEnd.setVisibility(View.GONE);
            mTvCacheSize.setTextSize(24);
            mTvCacheSize.setText(getString(R.string.cache_clean_finish));
        }
    }

    private void refreshBottomButtonView() {
        // While scanning, the button offers to interrupt. Once results exist it shows the selected
        // size, and pressing it starts cleaning.
        if (mCurrentStatus == STATUS_SCANNING) {
            mBtnBottom.setText(getString(R.string.cache_scan_interrupt));
        } else if (mCurrentStatus == STATUS_SCAN_FINISHED || mCurrentStatus == STATUS_SCAN_INTERRUPT) {
            mRlBottom.setVisibility(View.VISIBLE);
            String buttonText = UiHelper.formatResText(R.string.cache_button_root, UiHelper.formatSize(mCacheSizeSum));
            mBtnBottom.setText(buttonText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cache_clean_bottom:
                // The first press during scanning cancels four scanners and ends the scan early.
                // The big-file, media and uninstall tasks are not cancelled. refreshScanFinishView
                // then takes its interrupt branch and builds results from whatever has arrived.
                if (mCurrentStatus == STATUS_SCANNING) {
                    mCurrentStatus = STATUS_SCAN_INTERRUPT;
                    SystemCacheScanner.setCancelled(true);
                    AppCacheScanner.setCancelled(true);
                    UselessFileScanner.setCancelled(true);
                    ProcessCacheCleaner.setCancelled(true);
                    refreshScanFinishView();
                } else if (mCurrentStatus == STATUS_SCAN_FINISHED || mCurrentStatus == STATUS_SCAN_INTERRUPT) {
                    // Cleaning starts the header animation and the real deletion together. Neither
                    // one waits for the other.
                    mCurrentStatus = STATUS_CLEANING;
                    executeDeleteAnim();
                    executeAsyncCleanTask();
                }
                break;
            default:
                break;
        }
    }

    private void executeDeleteAnim() {
        // With nothing selected, nothing in this method runs. No animation starts and the
        // clean-finished layout is not scheduled.
        if (mCacheSizeSum != 0) {
            mRlBottom.setVisibility(View.GONE);
            mBtnBottom.setVisibility(View.GONE);
            mTvSelectedSize.setVisibility(View.GONE);
            mFlBanner.setVisibility(View.GONE);
            List<AppPolicy> list = new ArrayList<>();
            for (int i = 0; i < mCacheGroups.size(); i++) {
                // Collapsing by index matches the header ids used in onGroupHeaderClick. Null
                // groups from an interrupted scan are skipped for the delete list.
                mLvCache.collapse(i);
                AppPolicy group = mCacheGroups.get(i);
                if (group == null) {
                    continue;
                }
                // Only groups with a positive size that are ticked as a whole are shown sliding
                // out.
                if (group.startTime > 0 && group.isSelected) {
                    list.add(group);
                }
            }
            mLvCache.setVisibility(View.GONE);
            mLvDelete.setVisibility(View.VISIBLE);
            mLvDelete.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return list.size();
                }

                @Override
                public Object getItem(int position) {
                    return list.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    CacheGroupHolder holder;
                    if (convertView == null) {
                        holder = new CacheGroupHolder();
                    } else {
                        // When a row is recycled, its holder comes back from the view tag. A new
                        // holder is used when there is no old view.
                        holder = (CacheGroupHolder) convertView.getTag();
                    }
                    holder.bindData(list.get(position));
                    return holder.getView();
                }
            });
            // The short delay gives the delete list a chance to lay out its rows before
            // refreshAnimView reads them with getChildAt. Rows not yet present give null, and
            // getAnimator skips them.
            mHandler.postDelayed(() -> startCleanList(list), 10);
        }
    }

    void startCleanList(List<AppPolicy> list) {
        UiHelper.runOnMainThread(() -> runRefreshAnim(list));
    }

    void runRefreshAnim(List<AppPolicy> list) {
        refreshAnimView(list);
    }

    private void refreshAnimView(List<AppPolicy> list) {
        int size = list.size();
        // The total time grows with the row count. For 3 rows it is 300 + 2 × 100 = 500 ms, and
        // then the clean-finished layout is shown. With an empty list it is 200 ms.
        long duration = 300 + (size - 1) * 100;
        mHandler.postDelayed(this::onRefreshAnimDone, duration);
        // count down the header size in steps while the items slide out
        long tick = duration / 50;
        // The count-down is split into tick equal steps. For 500 ms, tick = 10; for a total of
        // 1000 bytes, step = 100. One step comes off at once, and the background loop takes off up
        // to ten more. subtractCacheSize stops the total at 0.
        long step = mCacheSizeSum / tick;
        mCacheSizeSum -= step;
        refreshHeaderView();
        UiHelper.runAsync(() -> animateCacheSize(tick, step));
        for (int i = 0; i < size; i++) {
            View view = mLvDelete.getChildAt(i);
            ObjectAnimator animator = getAnimator(view);
            if (animator != null) {
                animator.start();
            }
        }
    }

    void onRefreshAnimDone() {
        // Setting the status before refreshHeaderView makes the header show the finish text.
        // initCleanMoreListView then sets the same status and builds the follow-up rows.
        mCurrentStatus = STATUS_CLEAN_FINISHED;
        refreshHeaderView();
        initCleanMoreListView();
    }

    /**
     * Runs off the main thread so the 100 ms sleeps do not block the UI. Each step is posted back
     * to the main thread, because the header views may only change there.
     */
    void animateCacheSize(long tick, long step) {
        for (int i = 0; i < tick; i++) {
            SystemClock.sleep(100);
            UiHelper.runOnMainThread(() -> subtractCacheSize(step));
        }
    }

    void subtractCacheSize(long step) {
        mCacheSizeSum -= step;
        if (mCacheSizeSum < 0) {
            mCacheSizeSum = 0;
        }
        refreshHeaderView();
    }

    private ObjectAnimator getAnimator(View view) {
        if (view == null) {
            return null;
        }
        // Slides the row left by its own measured width, over 300 ms, speeding up as it goes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -view.getMeasuredWidth());
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator(1.2f));
        animator.setStartDelay(animTimer);
        animTimer += 100;
        return animator;
    }

    private void executeAsyncCleanTask() {
        // System cleaning runs only for a wholly selected group with a size above 0 (freeStorage
        // frees every app's cache at once). App and process cleaning run for groups with a size
        // above 0 and act on their ticked entries alone. Uninstall-cache and useless-APK deletion
        // run on every clean.
        if (mSystemGroup != null && mSystemGroup.startTime > 0 && mSystemGroup.isSelected) {
            // freeStorage takes no item list; it acts on the whole system-cache category.
            UiHelper.runAsync(() -> SystemCacheScanner.freeStorage());
        }
        if (mAppCacheGroup != null && mAppCacheGroup.startTime > 0) {
            UiHelper.runAsync(this::cleanAppCache);
        }
        UiHelper.runAsync(() -> UninstallCacheReporter.reset());

        UiHelper.runAsync(this::cleanUselessApk);

        if (mProcessCacheGroup != null && mProcessCacheGroup.startTime > 0) {
            UiHelper.runAsync(this::cleanProcesses);
        }
    }

    void cleanAppCache() {
        // The same child lists collected during scanning, which the result list also shows, are
        // passed to the cleaners.
        AppCacheScanner.deleteCache(mAppCacheChildrens);
    }

    void cleanUselessApk() {
        UselessFileScanner.deleteFiles(mApkCacheChildrens);
    }

    void cleanProcesses() {
        ProcessCacheCleaner.killProcesses(mProcessCacheChildrens);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes counts and sizes back from the screens opened by the follow-up rows. Codes 200 to
        // 203 map to rows 2, 3, 1 and 0. Any exception, for example from a null data intent, is
        // caught, and the row stays unchanged.
        switch (requestCode) {
            case 200:
                try {
                    updateMediaBackData(data, 2);
                } catch (Exception e) {
                }
                break;
            case 201:
                try {
                    updateMediaBackData(data, 3);
                } catch (Exception e) {
                }
                break;
            case 202:
                try {
                    // Extra keys are read exactly as the called screen writes them. A missing key
                    // gives 0.
                    long sizeMore = data.getLongExtra("big_file_size", 0);
                    int num = data.getIntExtra("bif_file_num", 0);
                    ProcessEntry entryBigFile = mMoreItemList.get(1);
                    entryBigFile.uid = num;
                    entryBigFile.cacheSize = sizeMore;
                    mMoreAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                break;
            case 203:
                try {
                    long size2 = data.getLongExtra("software_size", 0);
                    int softNum = data.getIntExtra("software_num", 0);
                    ProcessEntry entrySoft = mMoreItemList.get(0);
                    entrySoft.uid = softNum;
                    entrySoft.cacheSize = size2;
                    mMoreAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Overwrites row i's count and size and redraws the list. The same music extra keys are read
     * whichever row is given.
     */
    private void updateMediaBackData(Intent data, int i) {
        long musicSize = data.getLongExtra("music_file_size", 0);
        int musicNum = data.getIntExtra("musice_file_num", 0);
        ProcessEntry entry = mMoreItemList.get(i);
        entry.uid = musicNum;
        entry.cacheSize = musicSize;
        mMoreAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Drops pending posted work, such as the rating dialog, the animation end and the
        // count-down start, so none of it runs after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
