/*
 * Shows the non-system apps from the application's shared power-consumption list in a grid, lets
 * the user select some, and stops them. onCreate binds the views and then fills the grid. The
 * optimize button copies the adapter's selection into mSelectedList, and killProcess turns it into
 * root "am force-stop" commands. When the root run reports a negative exit code, it either falls
 * back to ActivityManager.killBackgroundProcesses or shows a failure toast. After success,
 * OptimizeResultTask runs a shrinking grid animation, and when that ends the selection is added to
 * the static mOptimizeList and the activity finishes.
 */
package com.brilanor.appmaster.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.adapter.QuickConsumptionAdapter;
import com.brilanor.appmaster.power.model.AppPowerUsage;
import com.brilanor.appmaster.service.NetworkRefreshRequest;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.appmaster.view.ToastHelper;
import com.brilanor.appmaster.view.common.DialogFractory;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class QuickOptimizeActivity extends AbstractActivity {
	/**
	 * Refers to the same list object as CcmtApplication.sPowerConsumeList; it is read here and not
	 * modified.
	 */
	private List<AppPowerUsage> mSippers;
	/**
	 * The subset of mSippers whose package is installed and not flagged as a system app; this is
	 * what the adapter shows.
	 */
	private List<AppPowerUsage> mFilterSipperList = new ArrayList<AppPowerUsage>();

	private TextView mTvProgress;
	private PercentRelativeLayout mBottomLayout;
	private FrameLayout mProgressView;
	private GridView mGridView;
	public Button mBtnOptimize;

	private LinearLayout mEmptyView;

	/**
	 * Replaced on every button click with the adapter's items. It is read by killProcess, both
	 * kill paths, OptimizeResultTask and the animation end listener, and cleared when the
	 * animation ends.
	 */
	private List<AppPowerUsage> mSelectedList;
	private QuickConsumptionAdapter mQuickAdapter;
	/**
	 * Static, so it keeps collecting optimized apps across instances of this activity; nothing
	 * here clears it, and a package optimized twice is added twice.
	 */
	public static List<AppPowerUsage> mOptimizeList = new ArrayList<AppPowerUsage>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because initData writes to mTvProgress, mGridView and the
		// other views it looks up.
		initView();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {

		mSippers = CcmtApplication.sPowerConsumeList;
		for (int i = 0; i < mSippers.size(); i++) {
			AppPowerUsage sipper = mSippers.get(i);
			String packageName = sipper.packageName;
			try {
				// getPackageInfo throws NameNotFoundException for a package that is no longer
				// installed, so such an entry is logged and left out of the filtered list.
				int flags = getPackageManager().getPackageInfo(packageName, 0).applicationInfo.flags;
				// only keep non-system apps
				if ((flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					mFilterSipperList.add(sipper);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// With three kept apps the text reads "3" followed by the scan-state string. With none,
		// the progress area and bottom bar are hidden and the empty view is shown instead.
		if (mFilterSipperList != null && mFilterSipperList.size() > 0) {
			mTvProgress.setGravity(Gravity.CENTER);
			mTvProgress.setText(mFilterSipperList.size() + getString(R.string.quick_scan_state_text));
			mQuickAdapter = new QuickConsumptionAdapter(mFilterSipperList, this,mBtnOptimize);
			mGridView.setAdapter(mQuickAdapter);
		} else {
			mProgressView.setVisibility(View.INVISIBLE);
			mEmptyView.setVisibility(View.VISIBLE);
			mBottomLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void initView() {
		mTvProgress = (TextView) findViewById(R.id.textview_progress);
		mProgressView = (FrameLayout) findViewById(R.id.fl_progress);
		mGridView = (GridView) findViewById(R.id.gridView);
		mBottomLayout = (PercentRelativeLayout) findViewById(R.id.rl_bottom_restore);
		mBtnOptimize = (Button) findViewById(R.id.bt_quick_optimize_bottom);
		mEmptyView = (LinearLayout) findViewById(R.id.ll_no_data);
		mBtnOptimize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking with nothing selected does nothing; no dialog is shown and no command
				// runs.
				mSelectedList  = mQuickAdapter.getItems();
				if(mSelectedList!=null&&mSelectedList.size()>0){
					killProcess();
				}
			}
		});
	}

	/**
	 * Builds one shell command per selected package (for example "am force-stop com.example.a")
	 * and runs them all with root through RootCommandExecutor while a full-screen progress dialog
	 * is shown.
	 */
	private void killProcess() {
		final Dialog progressDialog = DialogFractory
				.createFullScreenProgressDialog(QuickOptimizeActivity.this);
		progressDialog.show();

		// Only params is handed to the executor; the commands array just holds each string while
		// it is built.
		List<String> params = new ArrayList<String>();
		String[] commands = new String[mSelectedList.size()];
		for (int i = 0; i < mSelectedList.size(); i++) {
			commands[i] = "am force-stop " + mSelectedList.get(i).packageName;
			params.add(commands[i]);
		}
		new NetworkRefreshRequest.RootCommandExecutor().setCallback(
				new NetworkRefreshRequest.RootCommandExecutor.RootCommandCallback() {
					@Override
					public void onResult(NetworkRefreshRequest.RootCommandExecutor executor) {
						// The progress dialog is dismissed before the outcome is checked, so it
						// closes on success and on failure alike.
						if (progressDialog != null)
							progressDialog.dismiss();
						// A negative exit code is treated as the root run having failed.
						if (executor.exitCode < 0) {
							boolean result = false;
							try {
								// If waitForRoot returns false or is interrupted, result stays
								// false and the non-root fallback is used.
								result = DialogUtil.waitForRoot();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (!result) {
								killProcessUnRoot(mSelectedList);
							} else {
								if (NetworkRefreshRequest.rootState == NetworkRefreshRequest.RootState.FAIL) {
									// Toasts are posted with runOnUiThread so they are shown on
									// the UI thread whichever thread delivers this callback.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ToastHelper.showShortResource(
													QuickOptimizeActivity.this,
													R.string.askfor_root_fail);
										}
									});

								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ToastHelper
													.showShortResource(
															CcmtApplication
																	.getCcmtApplication(),
															R.string.process_iptables_fail);
										}
									});
								}
							}
						}else{
							// On success the result handling is posted to the application's
							// handler rather than run inline.
							OptimizeResultTask task = new OptimizeResultTask();
							CcmtApplication.application.handler.post(task);
						}
					}

				}).setRequireRoot(true).execute(this, params);
	}

	/**
	 * Fallback without root: killBackgroundProcesses only ends the package's background processes,
	 * unlike force-stop. The same result task is posted afterwards either way.
	 */
	private void killProcessUnRoot(List<AppPowerUsage> list) {

		ActivityManager manager = (ActivityManager) CcmtApplication
				.getCcmtApplication().getSystemService(
						Context.ACTIVITY_SERVICE);
		for (AppPowerUsage info : list) {
			manager.killBackgroundProcesses(info.packageName);
		}
		OptimizeResultTask task = new OptimizeResultTask();
		CcmtApplication.application.handler.post(task);
	}

	/**
	 * An empty selection shows the empty view and hides the button. Otherwise the button is
	 * disabled, given the disabled background, and the grid collapse animation starts.
	 */
	private class OptimizeResultTask implements Runnable {
		@Override
		public void run() {
			if (mSelectedList.size() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
				mBtnOptimize.setVisibility(View.INVISIBLE);
			} else {
				mBtnOptimize.setEnabled(false);
				mBtnOptimize.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.common_button_background_disable));
				startOptimizeAnimation();
			}
		}
	}

	private void startOptimizeAnimation() {
		// Each grid child scales from full size to zero on both axes, pivoting at the
		// parent-relative origin (top-left), over 300 ms. Because of setFillAfter the children
		// stay collapsed, and ORDER_NORMAL animates them in child index order.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f,0.0f,Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
		mScaleAnimation.setFillAfter(true); 
		mScaleAnimation.setDuration(300);
		LayoutAnimationController controller = new LayoutAnimationController(mScaleAnimation);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		mGridView.setLayoutAnimation(controller);  
		mGridView.startLayoutAnimation();
		mGridView.setLayoutAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The selection is copied into mOptimizeList before mSelectedList is cleared;
				// reversing these two steps would add nothing.
				ToastHelper.showShort(CcmtApplication.getCcmtApplication(),
						getString(R.string.quick_optimize_finish));
				for(AppPowerUsage add:mSelectedList){
					mOptimizeList.add(add);
				}
				mSelectedList.clear();
				finish();
			}
		});
	}

	@Override
	protected int obtainLayoutResID() {
		return R.layout.activity_quick_power;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.quick_saving);
	}

	@Override
	protected boolean getActivityHasBack() {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home/up item closes this screen; other items go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
