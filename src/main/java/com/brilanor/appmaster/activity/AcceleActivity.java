/*
 * Runs the memory-acceleration screen. It starts a RunningProcessManager and a scan on background
 * threads, then builds its list from EventBus events that are delivered on the main thread. Scan
 * results are inserted after a header row. Once both the auto-start count and the scan-finished
 * event have arrived, three fixed rows are appended and the bottom button appears. Tapping the
 * button hands the list to the manager to kill checked processes, and a PROCESS_CLEAN_START event
 * then slides the checked rows out and rebuilds the list. The list is laid out as header, process
 * rows, then the three trailing rows.
 */
package com.brilanor.appmaster.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.adapter.ProcessListAdapter;
import com.brilanor.appmaster.bean.appdata.LabelInfo;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.bean.processs.ProcessDetail;
import com.brilanor.appmaster.bean.processs.ProcessEntry;
import com.brilanor.appmaster.bean.processs.ProcessRecord;
import com.brilanor.appmaster.cache.RunningProcessManager;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.util.AnimationUtils2;
import com.brilanor.appmaster.util.SystemUtils;
import com.brilanor.appmaster.util.UiHelper;
import com.brilanor.appmaster.view.RatingDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AcceleActivity extends AbstractActivity {
    /**
     * Posts the delayed rating dialog after a clean. onDestroy clears its queue so nothing runs
     * after teardown.
     */
    private Handler mHandler = new Handler();

    // region Constants
    private final static int STATUS_SCANNING = 1;

    /**
     * Set once both finish signals have arrived. refreshHeaderView then shows the size total only
     * if at least one process row exists.
     */
    private final static int STATUS_SCAN_FINISHED = 2;

    private final static int STATUS_CLEANING = 3;

    /**
     * Set when a clean leaves no process rows. From then on the header shows memory usage instead
     * of a size.
     */
    private final static int STATUS_CLEAN_FINISHED = 4;

    // endregion
    // region Views

    private TextView mTvProcessSize;

    private TextView mTvProcessSizeUnit;

    private TextView mTvProcessSizeEnd;

    private ProgressBar mProgressBar;

    private TextView mTvProgress;

    private ListView mListView;

    private Button mBtnBottom;

    private MaterialRippleLayout mRippleBottom;

    private CheckBox mCbBottom;

    private CardView mCardViewBottom;

    private TextView mTvMemory;

    private FrameLayout mFlProgress;

    // endregion
    // region Objects

    private RunningProcessManager mAcceleEngine;

    /**
     * One of the STATUS_ values above. refreshHeaderView and refreshBottomButton switch on it.
     */
    private int mCurrentStatus;

    /**
     * Running cache-size total shown in the header and on the button. refreshCheckBoxStatus
     * recomputes it from rows whose isSystem flag is set, and each finished slide-out animation
     * subtracts that row's size.
     */
    private long mProcessSum;

    /**
     * Backing list shared with the adapter. Index 0 is the header record while it exists, and
     * mProcessNum doubles as the insert index for scanned rows.
     */
    private List<Object> mAcceleList;

    /**
     * Snapshot of the list taken at clean start. Rows are removed from this copy, which is then
     * copied back, so the adapter's list is not changed mid-animation.
     */
    private List<Object> mTempList;

    private ProcessListAdapter mAcceleAdapter;

    private int mAutoStartNum;

    /**
     * Number of ProcessDetail rows. refreshCheckBoxStatus recounts it and the removal pass
     * decrements it.
     */
    private int mProcessNum;

    /**
     * Header row whose packageName holds the section title text.
     */
    private ProcessRecord mFirstSectionInfo;

    private int mProgress;

    /**
     * True until the first refreshBottomButton after the scan. showCleanMoreItem and
     * refreshScanFinishView branch on it to run their one-time setup.
     */
    private boolean mIsFirstTime;

    /**
     * Element 0 is used as available memory and element 1 as total, as read by refreshHeaderView
     * and refreshMemoryInfo.
     */
    private long[] mMemoryInfo;

    private Context mContext;

    /**
     * Slide-out animations that have started but not yet ended. The list is rebuilt when it
     * returns to zero.
     */
    private int mAnimCount;

    /**
     * Counts AUTO_START_NUM and PROCESS_SCAN_FINISH. These can arrive in either order, and the
     * scan is treated as finished on the second.
     */
    private int mEngineNum;

    /**
     * Start delay for the next slide-out animator, in milliseconds.
     */
    private int mAnimTimer;

    /**
     * Set when the auto-start manager is opened, so onResume reloads its counts.
     */
    private boolean mHasStartAutoStartActivity;

    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registered before initData starts the background work, so early events are not missed.
        EventBus.getDefault().register(this);

        initView();
        initData();
    }

    @Override
    protected int obtainLayoutResID() {
        return R.layout.activity_accelerator;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.accelerator);
    }

    @Override
    protected boolean getActivityHasBack() {
        return true;
    }

    private void initView() {
        mTvProcessSize = (TextView) findViewById(R.id.tv_process_size);
        mTvProcessSizeUnit = (TextView) findViewById(R.id.tv_process_size_unit);
        mTvProcessSizeEnd = (TextView) findViewById(R.id.tv_process_size_end);
        mTvMemory = (TextView) findViewById(R.id.textview_memory);
        mListView = (ListView) findViewById(R.id.listview_accelerator);
        mFlProgress = (FrameLayout) findViewById(R.id.fl_progress);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mTvProgress = (TextView) findViewById(R.id.textview_progress);
        mBtnBottom = (Button) findViewById(R.id.bt_accelerator_bottom);
        mRippleBottom = (MaterialRippleLayout) findViewById(R.id.ripple);
        mCbBottom = (CheckBox) findViewById(R.id.checkbox_bottom);
        mCardViewBottom = (CardView) findViewById(R.id.rl_bottom);
    }

    /**
     * Resets counters, installs the header row at index 0 and the adapter, then starts the
     * manager's service task and the scan asynchronously.
     */
    protected void initData() {
        mCurrentStatus = STATUS_SCANNING;
        mIsFirstTime = true;
        mProcessSum = 0;
        mProcessNum = 0;
        mProgress = 0;
        mEngineNum = 0;

        refreshHeaderView();
        mProgressBar.setProgress(mProgress);
        mAcceleList = new ArrayList<>();
        mFirstSectionInfo = new ProcessRecord();
        mFirstSectionInfo.packageName = getString(R.string.process_section_title_origin);
        mFirstSectionInfo.system = false;
        mAcceleList.add(mProcessNum, mFirstSectionInfo);
        mAcceleAdapter = new ProcessListAdapter(mAcceleList);
        mListView.setAdapter(mAcceleAdapter);

        mAcceleEngine = new RunningProcessManager();
        UiHelper.runAsync(ServiceTaskRunner.create(mAcceleEngine));
        UiHelper.runAsync(ScanStarter.start());
    }

    /**
     * Handles scan and clean events on the main thread. Each event type updates one part of the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshView(ObjectHolder event) {
        EventType eventType = event.eventType;
        Object value = event.value;
        if (eventType == EventType.ALL_INSTALL_APP_NUM) {
            // The number of installed apps becomes the progress maximum. Each
            // SCANNING_PROCESS_NAME event then advances the bar by one.
            mProgressBar.setMax((Integer) value);
        } else if (eventType == EventType.SCANNING_PROCESS_NAME) {
            mProgressBar.setProgress(++mProgress);
            mTvProgress.setText(getString(R.string.is_scanning, (String) value));
        } else if (eventType == EventType.SCANNING_PROCESS_INFO) {
            ProcessDetail app = (ProcessDetail) value;
            // Rows with isSelected true are left out of the size total.
            if (!app.isSelected()) {
                mProcessSum += app.getCacheSize();
            }
            mProcessNum++;
            // Inserting at mProcessNum keeps scan rows in arrival order directly after the header.
            // For example, the third result goes to index 3.
            mAcceleList.add(mProcessNum, app);
            mFirstSectionInfo.packageName = UiHelper.formatCountText(R.string.process_section_title, mProcessNum);
            refreshHeaderView();
            mAcceleAdapter.notifyDataSetChanged();
        } else if (eventType == EventType.AUTO_START_NUM) {
            mAutoStartNum = (Integer) value;
            mEngineNum++;
            // Both engines must report before the results are final. Whichever event arrives
            // second triggers onScanFinished.
            if (mEngineNum == 2) {
                onScanFinished();
            }
        } else if (eventType == EventType.PROCESS_SCAN_FINISH) {
            mProgressBar.startAnimation(AnimationUtils2.scanFinishAnimation());
            mTvProgress.startAnimation(AnimationUtils2.scanFinishAnimation());
            mFlProgress.setBackgroundColor(getResources().getColor(R.color.all_background));

            mEngineNum++;
            if (mEngineNum == 2) {
                onScanFinished();
            }
        } else if (eventType == EventType.PROCESS_CLEAN_START) {
            // clean start
            mTvMemory.setText(R.string.accelerating);
            deleteSelectedProcessItem();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemLockStatusChange(ObjectHolder event) {
        if (event.eventType == EventType.ACCELE_ITEM_LOCK_CHANGE) {
            refreshCheckBoxStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemCheckStatusChange(ObjectHolder event) {
        if (event.eventType == EventType.ACCELE_ITEM_CHECK_STATUS) {
            refreshCheckBoxStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startNewActivity(ObjectHolder event) {
        if (event.eventType == EventType.START_AUTO_MANAGER) {
            startAutoStartActivity();
        } else if (event.eventType == EventType.START_CACHE_CLEAN) {
            startCacheCleanActivity();
        }
    }

    /**
     * Order matters here. showCleanMoreItem must run while mIsFirstTime is still true, because
     * refreshScanFinishView reaches refreshBottomButton through refreshCheckBoxStatus, and that
     * call clears the flag.
     */
    private void onScanFinished() {
        mCurrentStatus = STATUS_SCAN_FINISHED;
        showCleanMoreItem();
        refreshMemoryInfo();
        refreshScanFinishView();
        refreshBottomButton();
        refreshHeaderView();
    }

    @SuppressLint("SetTextI18n")
    private void refreshHeaderView() {
        // Shows the size total while scanning or cleaning, and after a scan that found rows.
        // Otherwise it falls to the memory-usage branch.
        if (mCurrentStatus == STATUS_SCANNING || mCurrentStatus == STATUS_CLEANING || (mCurrentStatus ==
                STATUS_SCAN_FINISHED && mProcessNum > 0)) {
            // getSizeInfo splits the byte total into a number (name) and a unit (path) for the two
            // text views.
            LabelInfo label = UiHelper.getSizeInfo(mProcessSum);
            mTvProcessSize.setText(label.name);
            mTvProcessSizeUnit.setText(label.path);
        } else if (mCurrentStatus == STATUS_CLEAN_FINISHED || (mProcessNum == 0 && mCurrentStatus ==
                STATUS_SCAN_FINISHED)) {
            mMemoryInfo = SystemUtils.getMemoryInfo(this);
            // Used share of total memory as an integer percentage, truncated. Example: 1 available
            // of 4 gives 300 / 4 = 75. A zero second element makes this division throw
            // ArithmeticException.
            long usedPercent = (mMemoryInfo[1] - mMemoryInfo[0]) * 100 / mMemoryInfo[1];
            String percent = String.valueOf(usedPercent);
            mTvProcessSize.setText(percent);
            mTvProcessSizeUnit.setText("%");
            mTvProcessSizeEnd.setText(getString(R.string.memory_usage));
        }
    }

    /**
     * Wires the select-all checkbox and row taps. On the first pass with zero process rows, it
     * drops the header and hides the bottom controls.
     */
    private void refreshScanFinishView() {
        mCbBottom.setOnClickListener(this::onScanFinishClick);
        if (mIsFirstTime && mProcessNum == 0) {
            mAcceleList.remove(0);
            mAcceleAdapter.notifyDataSetChanged();
            mCardViewBottom.setVisibility(View.GONE);
            mBtnBottom.setVisibility(View.GONE);
            mRippleBottom.setVisibility(View.GONE);
            mCbBottom.setVisibility(View.GONE);
        }
        refreshCheckBoxStatus();
        mListView.setOnItemClickListener(this::onAcceleItemClick);
    }

    /*=============================勾选框===================================*/
    void onScanFinishClick(View v) {
        for (Object obj : mAcceleList) {
            if (obj instanceof ProcessDetail) {
                ProcessDetail app = (ProcessDetail) obj;
                if (!app.isSelected()) {
                    app.setSystem(mCbBottom.isChecked());
                }
            }
        }
        mAcceleAdapter.notifyDataSetChanged();
    }

    /**
     * Tapping a process row toggles its isSystem flag unless isSelected locks it. A ProcessEntry
     * at the last adapter position opens cache cleaning, and any other ProcessEntry opens the
     * auto-start manager.
     */
    void onAcceleItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = mAcceleList.get(position);
        if (obj instanceof ProcessDetail) {
            ProcessDetail app = (ProcessDetail) obj;
            if (app.isSelected()) {
                return;
            }
            app.setSystem(!app.isSystem());
            mAcceleAdapter.notifyDataSetChanged();
        } else if (obj instanceof ProcessEntry) {
            if (mAcceleAdapter.getCount() - 1 == position) {
                startCacheCleanActivity();
            } else {
                startAutoStartActivity();
            }
        }
    }

    /**
     * On the first pass, appends the cache-clean record, the auto-start entry and the garbage
     * entry, in that order. Later passes only refresh the auto-start count, found second from the
     * end.
     */
    private void showCleanMoreItem() {
        if (mIsFirstTime) {
            ProcessRecord cacheClean = new ProcessRecord();
            cacheClean.packageName = getString(R.string.cache_clean_more);
            cacheClean.processName = getString(R.string.reinforce_clean_desc);
            cacheClean.system = true;
            mAcceleList.add(cacheClean);

            ProcessEntry autoStart = new ProcessEntry(getString(R.string.accelerator_autostart_1),
                    getString(R.string.accelerator_autostart_subtitle), getString(R
                    .string.accelerator_autostart_desc), 0L, mAutoStartNum);
            mAcceleList.add(autoStart);

            ProcessEntry garbage = new ProcessEntry(getString(R.string.accelerator_garbage_title),
                    getString(R.string.accelerator_garbage_subtitle), getString(R.string
                    .accelerator_garbage_desc), 0L, 0);
            mAcceleList.add(garbage);
            mAcceleAdapter.notifyDataSetChanged();
        } else {
            ProcessEntry entry = (ProcessEntry) mAcceleList.get(mAcceleList.size() - 2);
            // The uid field carries the auto-start count for this row.
            entry.uid = mAutoStartNum;
            mAcceleAdapter.notifyDataSetChanged();
        }
    }

    private void refreshMemoryInfo() {
        mMemoryInfo = SystemUtils.getMemoryInfo(this);
        // Integer division twice truncates to whole MiB, then float division gives GiB. For
        // example, 2,500,000,000 becomes 2384 MiB, then 2.328125, which rounds to two decimals as
        // "2.33G".
        float mRemainMemory = (float) (mMemoryInfo[0] / 1024 / 1024) / 1024;
        String mRemainString = Math.round(mRemainMemory * 100) / (float) 100 + "G";
        float mTotalMemory = (float) (mMemoryInfo[1] / 1024 / 1024) / 1024;
        String mTotalString = Math.round(mTotalMemory * 100) / (float) 100 + "G";
        String memory = getString(R.string.memory);
        String ram = mRemainString + File.separator + mTotalString;
        Spannable wordToSpan = new SpannableString(memory + ram);
        // Colours only the "available/total" figures, from the end of the label to the end of the
        // text.
        wordToSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                .memory_figures_color)), memory.length(), wordToSpan.length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);

        mTvMemory.setText(wordToSpan);
        mTvMemory.setVisibility(View.VISIBLE);

        Animation tranTop = AnimationUtils2.fadeIn();
        mTvMemory.startAnimation(tranTop);
    }

    /**
     * After the scan, shows and fades in the bottom card once, then sets the button label and
     * listener. Background and ripple follow the total in every state: a zero total gives the
     * disabled look.
     */
    private void refreshBottomButton() {
        if (mCurrentStatus == STATUS_SCAN_FINISHED) {
            // 根据动画执行情况处理元素渐显或渐隐
            if (mIsFirstTime) {
                mCardViewBottom.setVisibility(View.VISIBLE);
                Animation aaBottom = AnimationUtils2.fadeIn();
                mCardViewBottom.startAnimation(aaBottom);
                mIsFirstTime = false;
            }
            mBtnBottom.setText(UiHelper.formatSizeText(R.string.accelerate, mProcessSum));
            mBtnBottom.setOnClickListener(this::onBottomButtonClick);
        }
        // 根据是否加速进程，设置ripple效果
        if (mProcessSum == 0) {
            mBtnBottom.setBackgroundResource(R.drawable.common_button_background_disable);
            mRippleBottom.setEnabled(false);
        } else {
            mBtnBottom.setBackgroundResource(R.drawable.common_button_background);
            mRippleBottom.setEnabled(true);
        }
    }

    void onBottomButtonClick(View v) {
        if (mProcessSum != 0) {
            // Disabled until the removal animation finishes, which blocks a second kill request
            // while one is running.
            mBtnBottom.setEnabled(false);
            UiHelper.runAsync(this::killSelectedProcesses);
        }
    }

    /**
     * Passes the whole list, including header and trailing rows, to the manager on a background
     * thread.
     */
    void killSelectedProcesses() {
        mAcceleEngine.killProcesses(mAcceleList);
    }

    /**
     * Recomputes the total and row count. Rows with isSelected false are counted in
     * noSystemSelected, and those among them with isSystem false in noSystemUnselected. For
     * example, with 3 such rows and 1 unset, the box is unchecked. With all set, it is checked.
     * With none, it is unchecked and disabled.
     */
    private void refreshCheckBoxStatus() {
        int noSystemSelected = 0;

        int noSystemUnselected = 0;

        mProcessSum = 0;
        mProcessNum = 0;
        for (Object obj : mAcceleList) {
            if (obj instanceof ProcessDetail) {
                ProcessDetail app = (ProcessDetail) obj;
                mProcessNum++;
                if (!app.isSelected()) {
                    if (app.isSystem()) {
                        mProcessSum += app.getCacheSize();
                    } else {
                        noSystemUnselected++;
                    }
                    noSystemSelected++;
                }
            }
        }
        mCbBottom.setChecked(noSystemSelected > 0 && noSystemUnselected == 0);
        if (noSystemSelected == 0) {
            mCbBottom.setChecked(false);
            mCbBottom.setClickable(false);
            mCbBottom.setFocusable(false);
        } else if (noSystemSelected > 0) {
            mCbBottom.setClickable(true);
            mCbBottom.setFocusable(true);
        }
        refreshHeaderView();
        refreshBottomButton();
    }

    /**
     * 删除加速进程item
     */
    private void deleteSelectedProcessItem() {
        // Animations read from this copy so their removal pass works on one fixed snapshot.
        mTempList = new ArrayList<>();
        mTempList.addAll(mAcceleList);
        mAnimTimer = 0;
        // List positions equal mTempList indices, so each visible position maps to child view
        // index position minus the first visible position.
        for (int position = mListView.getFirstVisiblePosition(); position <= mListView
                .getLastVisiblePosition(); position++) {
            Object obj = mTempList.get(position);
            if (obj instanceof ProcessDetail) {
                ProcessDetail app = (ProcessDetail) obj;
                if (app.isSystem()) {
                    ObjectAnimator anim = getAnimator(mListView.getChildAt(position - mListView
                            .getFirstVisiblePosition()), app);
                    if (anim != null) {
                        anim.start();
                    }
                }
            }
        }
        // No checked row was on screen: run one detached animator so the list is still rebuilt.
        if (mAnimTimer == 0) {
            for (Object obj : mTempList) {
                if (obj instanceof ProcessDetail && ((ProcessDetail) obj).isSystem()) {
                    getAnimator(new View(mContext), (ProcessDetail) obj).start();
                    break;
                }
            }
        }
    }

    /**
     * Builds a 300 ms slide-left by the view's width. Each call delays its start 100 ms more than
     * the last: 0, 100, 200 and so on. A null view returns null and does not advance the delay.
     */
    private ObjectAnimator getAnimator(final View view, final ProcessDetail appInfo) {
        if (view == null) {
            return null;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", 0, -view.getMeasuredWidth());
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator(1.2f));
        anim.setStartDelay(mAnimTimer);
        mAnimTimer += 100;
        anim.addListener(new ObjectAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAnimCount++;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each row's size comes off the header total as its own animation ends.
                mProcessSum -= appInfo.getCacheSize();
                refreshHeaderView();
                mAnimCount--;
                // 列表移除
                if (mAnimCount == 0) {
                    // Only the last ending animation runs this. It strips every row with isSystem
                    // set from the snapshot, not only the animated ones.
                    ListIterator<Object> it = mTempList.listIterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (obj instanceof ProcessDetail) {
                            if (((ProcessDetail) obj).isSystem()) {
                                it.remove();
                                mProcessNum--;
                            }
                        }
                    }
                    mAcceleList.clear();
                    mAcceleList.addAll(mTempList);
                    // Four rows left means only the header and the three trailing rows remain. The
                    // header is dropped and the screen switches to the clean-finished state.
                    if (mAcceleList.size() == 4) {
                        mAcceleList.remove(0);
                        mCurrentStatus = STATUS_CLEAN_FINISHED;
                        refreshHeaderView();
                        Animation animation1 = AnimationUtils2.fadeOut();
                        mCardViewBottom.startAnimation(animation1);
                    } else {
                        ProcessRecord appInfo = (ProcessRecord) mTempList.get(0);
                        appInfo.packageName = UiHelper.formatCountText(R.string.process_section_title,
                                mProcessNum);
                    }

                    refreshMemoryInfo();
                    // A new adapter is built over the rebuilt list, then refreshScanFinishView
                    // re-wires listeners and recounts the check state.
                    mAcceleAdapter = new ProcessListAdapter(mAcceleList);
                    mListView.setAdapter(mAcceleAdapter);
                    refreshScanFinishView();
                    mBtnBottom.setEnabled(true);
                    int mDelayTime = 500;
                    mHandler.postDelayed(this::showRatingDialog, mDelayTime);
                }
            }

            void showRatingDialog() {
                RatingDialogHelper.showRatingDialog(AcceleActivity.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return anim;
    }

    /**
     * Opened for the trailing garbage row and for START_CACHE_CLEAN events.
     */
    private void startCacheCleanActivity() {
        startActivity(new Intent(mContext, CacheCleanActivity.class));
    }


    private void startAutoStartActivity() {
        // Sets the flag so onResume reloads the auto-start counts when this screen returns.
        startActivityForResult(new Intent(mContext, AutoStartManagerActivity.class), 300);
        mHasStartAutoStartActivity = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after the trailing rows exist and the manager has been opened. The counts are read
        // back from preferences, and their sum is shown on the auto-start row.
        if (!mIsFirstTime && mHasStartAutoStartActivity) {
            ProcessEntry autoStart = (ProcessEntry) mAcceleList.get(mAcceleList
                    .size() - 2);
            SharedPreferences sp = getSharedPreferences("auto_start_sp", Context
                    .MODE_PRIVATE);
            int autoStartNumNonSystem = sp.getInt("auto_start_num_no_system", 0);
            int autoStartNumSystem = sp.getInt("auto_start_num_system", 0);
            autoStart.uid = autoStartNumNonSystem + autoStartNumSystem;
            mAcceleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Marks the manager cancelled and drops the reference so background work can see the
        // activity is gone.
        mAcceleEngine.cancelled = true;
        mAcceleEngine = null;
        System.gc();
        EventBus.getDefault().unregister(this);
    }
}
