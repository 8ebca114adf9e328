/*
 * Shows one tab of installed apps with a sort dropdown and a bottom bar, and uninstalls the apps
 * held in apps. On the confirm-dialog route, uninstallSelectedApps removes apps one by one on a
 * worker, posting progress and then a success or failure task to the handler. On the worker route,
 * startUninstallWorkers runs runUninstallLoop and awaitUninstallResults, which take turns through
 * the state field under the class lock and each count down latch once. onResume then waits on
 * latch, splits the results the activity reports and drops failed apps from the selection. Small
 * Runnable wrappers carry each step between the executor and the handler.
 */
package com.brilanor.appmaster.autostart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.activity.AppInfoSortComparator;
import com.brilanor.appmaster.activity.AppInfoSortSecondComparator;
import com.brilanor.appmaster.activity.RestoreActivity;
import com.brilanor.appmaster.activity.SoftwareManageActivity;
import com.brilanor.appmaster.bean.AppInfo;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.AppUninstaller;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.appmaster.util.StatisticsHelper;
import com.brilanor.appmaster.view.RatingDialogHelper;
import com.brilanor.appmaster.view.ToastHelper;
import com.brilanor.appmaster.view.common.CustomAlertDialog;
import com.brilanor.appmaster.view.dropdownmenu.DropdownButton;
import com.brilanor.appmaster.view.dropdownmenu.DropdownItem;
import com.brilanor.appmaster.view.dropdownmenu.DropdownListView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class SoftwareFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Keys of the two sort items; initMenuItems uses each as the item key and, as a string, as its
	 * value, and onSelectionChanged switches on them.
	 */
	private static final int KEY_ORDER_SPACE = 102;
	private static final int KEY_ORDER_NAME = 103;

	/**
	 * Must be set before uninstallSelectedApps runs, since the loop calls it after every removed
	 * app; startUninstall sets it just before submitting the task.
	 */
	private UninstallProgressListener progressListener;
	/**
	 * Built once on the first startUninstall and reused; updateUninstallProgress replaces its
	 * message view on every update.
	 */
	private CustomAlertDialog progressDialog;
	private CustomAlertDialog confirmDialog;

	private void setProgressListener(UninstallProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	private SoftwareManageActivity activity;
	/**
	 * Read from the arguments in onCreateView; onSelectionChanged sorts the user list for 0 and
	 * the system list for 1, and only tab 0 runs the onResume cleanup.
	 */
	public int tabIndex;

	public ListView listView;
	private PercentRelativeLayout uninstallBottomBar;
	private PercentRelativeLayout restoreBottomBar;
	public TextView topText;
	public CheckBox selectAllCheckBox;
	public Button uninstallButton;
	public Button restoreButton;
	private ImageView maskView;
	private DropdownButton orderButton;
	private DropdownListView orderList;

	/**
	 * The current selection; initOrderMenu replaces it with an empty list, its size is the batch
	 * total, and both uninstall routes read it and remove apps from it.
	 */
	public List<AppInfo> apps;
	/**
	 * Set afresh by runUninstallLoop on each run and advanced only there, under the class lock.
	 */
	public Iterator<AppInfo> appIterator;
	// Handshake between the uninstall loop (sets 4) and the result waiter (resets to 3, sets 5 when all are done)
	public int state = 3;
	/**
	 * Static, so every fragment instance shares it; runUninstallLoop sets it to the app being
	 * requested and splitUninstallResults overwrites it while walking results.
	 */
	public static AppInfo currentApp;
	/**
	 * Set to the selection size on each uninstall click and reset to 0 in onResume after the
	 * split; the waiter and onResume compare finishedCount against it.
	 */
	public int totalCount;
	public int finishedCount;
	public UninstallFinishedListener finishedListener;

	private Animation dropdownInAnim;
	private Animation dropdownOutAnim;
	private Animation maskOutAnim;
	/**
	 * The app uninstallSelectedApps is working on; the progress title and the failure message read
	 * it, so after an exception it names the app that was in progress.
	 */
	private AppInfo uninstallingApp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires a SoftwareManageActivity host and arguments that carry software_fragment_index.
		activity = (SoftwareManageActivity)getActivity();
		tabIndex = getArguments().getInt("software_fragment_index");
		View view = inflater.inflate(R.layout.software_fragment, container, false);
		// initViews must come first because the next three calls use the found views;
		// loadAnimations must precede initOrderMenu because initMenuItems puts a listener on
		// maskOutAnim.
		initViews(view);
		bindClickListeners();
		loadAnimations();
		initOrderMenu();
		activity.position = tabIndex;
		activity.updateView();

		// Tab 0 shows the uninstall bar; any other index shows the restore bar.
		if (tabIndex == 0) {
			uninstallBottomBar.setVisibility(View.VISIBLE);
			restoreBottomBar.setVisibility(View.GONE);
		} else {
			uninstallBottomBar.setVisibility(View.GONE);
			restoreBottomBar.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Created for each batch in startUninstallWorkers. Counted down by runUninstallLoop and by
	 * awaitUninstallResults, so await() returns only after both have finished.
	 */
	private CountDownLatch latch;
	@Override
	public void onResume() {
		super.onResume();
		if (tabIndex == 0) {
			// Runs only after a batch whose finished count reached the total. It waits for
			// both workers outside the class lock, which the result waiter needs, splits the
			// results once, then drops failed apps from the selection.
			if (totalCount > 0 && finishedCount >= totalCount) {
				try {
					latch.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (SoftwareFragment.class) {
					// Resetting totalCount to 0 first makes the guard above false, so a later
					// resume does not split the same results again.
					totalCount = 0;
					splitUninstallResults();

					// Both lists are created lazily in splitUninstallResults, so either stays null
					// when no result of that kind came back.
					if (null != failedApps) {
						apps.removeAll(failedApps);
						failedApps.clear();
					}

					if (null != succeededApps) {
						succeededApps.clear();
					}

				}
			}
		}
	}

	/**
	 * Runs on a worker. Each time runUninstallLoop marks a request as sent (state 4), this resets
	 * state to 3 and wakes the loop so the next request can go out; if finishedCount equals
	 * totalCount at that turn, it sets 5, counts the latch down and returns. Example: totalCount
	 * 2, with finishedCount reaching 2 before the second turn, gives two 4-to-3 handoffs and an
	 * exit on the second.
	 */
	public void awaitUninstallResults() {
		// Checked again inside the lock because apps may change between this unlocked test and
		// taking the lock.
		if (apps == null || apps.size() <= 0) {
			return;
		}
		synchronized (SoftwareFragment.class) {
			if (apps == null || apps.size() <= 0) {
				return;
			}
			while(true) {
				if (state != 4) {
					try {
						// wait() releases the class lock, which lets runUninstallLoop enter its
						// block and set state to 4.
						SoftwareFragment.class.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					state = 3;
					SoftwareFragment.class.notifyAll();
					// Completion is only tested right after a handoff, that is, once the loop has
					// sent a request.
					if(finishedCount == totalCount) {
						state = 5; 
						latch.countDown();
						break;
					}
				}
			}
		}
	}

	public ArrayList<AppInfo> succeededApps;
	public ArrayList<AppInfo> failedApps;

	/**
	 * Asks the activity for a map from app to result code; -1 sends the app to failedApps and any
	 * other value to succeededApps, then both lists go to doAdapte. The lists are appended to, not
	 * cleared; onResume clears them. Example: {A: -1, B: 0} gives failedApps [A] and succeededApps
	 * [B].
	 */
	private void splitUninstallResults() {
		Map<AppInfo, Integer> uninstallResults = activity.adaptUninstall();
		for (Map.Entry<AppInfo, Integer> uninstallResult : uninstallResults.entrySet()) {
			currentApp = uninstallResult.getKey();
			// The Integer value is unboxed for this comparison, so a null result value throws
			// NullPointerException.
			if (uninstallResult.getValue() == -1) {
				if (null == failedApps) {
					failedApps = new ArrayList<AppInfo>();
				}
				failedApps.add(uninstallResult.getKey());
			} else {
				if (null == succeededApps) {
					succeededApps = new ArrayList<AppInfo>();
				}
				succeededApps.add(uninstallResult.getKey());
			}
		}
		activity.doAdapte(failedApps, succeededApps);
	}

	private void bindClickListeners() {
		maskView.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		uninstallButton.setOnClickListener(this);
		restoreButton.setOnClickListener(this);
	}

	private void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.listview);
		uninstallBottomBar = (PercentRelativeLayout) view.findViewById(R.id.rl_bottom_uninstall);
		restoreBottomBar = (PercentRelativeLayout) view.findViewById(R.id.rl_bottom_restore);
		topText = (TextView) view.findViewById(R.id.topText);
		selectAllCheckBox = (CheckBox) view.findViewById(R.id.cb_select_total);
		uninstallButton = (Button) view.findViewById(R.id.bt_selected_uninstall);
		restoreButton = (Button) view.findViewById(R.id.bt_software_restore);
		maskView = (ImageView) view.findViewById(R.id.mask);
		orderButton = (DropdownButton) view.findViewById(R.id.chooseOrder);
		orderList = (DropdownListView) view.findViewById(R.id.dropdownOrder);
	}

	private void loadAnimations() {
		dropdownInAnim = AnimationUtils.loadAnimation(activity, R.anim.dropdown_in);
		dropdownOutAnim = AnimationUtils.loadAnimation(activity, R.anim.dropdown_out);
		maskOutAnim = AnimationUtils.loadAnimation(activity, R.anim.dropdown_mask_out);
	}

	private void initOrderMenu() {
		// Starts the selection as an empty list, so apps is non-null by the time onClick reads its
		// size.
		apps = new ArrayList<AppInfo>();
		orderMenu.initMenuItems();
	}

	/**
	 * Drives the sort dropdown: it opens and closes the list with animations and the mask, and
	 * re-sorts the current tab's adapter when an item is picked. openedList holds the list that is
	 * currently open, or null.
	 */
	private OrderMenuController orderMenu = new OrderMenuController();
	class OrderMenuController implements DropdownListView.DropdownCallback {

        private DropdownListView openedList;
        private List<DropdownItem> menuItems = new ArrayList<DropdownItem>(3);

        private OrderMenuController() {
        }

        /**
         * Closes any list that is already open before opening the new one, so only one list shows
         * as open and checked at a time.
         */
        @Override
        public void onShow(DropdownListView list) {
            if (openedList != null) {
                openedList.clearAnimation();
                openedList.startAnimation(dropdownOutAnim);
                openedList.setVisibility(View.GONE);
                openedList.button.setChecked(false);
            }
            openedList = list;
            maskView.clearAnimation();
            maskView.setVisibility(View.VISIBLE);
            openedList.clearAnimation();
            openedList.startAnimation(dropdownInAnim);
            openedList.setVisibility(View.VISIBLE);
            openedList.button.setChecked(true);
        }

        /**
         * Only starts the close animations and leaves visibility alone; once openedList is null,
         * the mask animation's end listener from initMenuItems calls hideMenu to hide the views.
         */
        @Override
        public void onHide() {
            if (openedList != null) {
                openedList.clearAnimation();
                openedList.startAnimation(dropdownOutAnim);
                openedList.button.setChecked(false);
                maskView.clearAnimation();
                maskView.startAnimation(maskOutAnim);
            }
            openedList = null;
        }

		private void sortSystemByName() {
			Collections.sort(activity.mSystemSoftwareAdapter.appList, UserNameComparator.create(this));
		}

		private void sortUserByName() {
			Collections.sort(activity.mUserSoftwareAdapter.appList, UserNameComparator.create(this));
		}

		/**
		 * Trims both names and, if a name contains the filter string from resources, drops its
		 * first character before a case-sensitive compareTo. One character is dropped whatever the
		 * filter's length or position. Example: with filter "X", "XMail" becomes "Mail" and sorts
		 * among the M names.
		 */
		int compareByName(AppInfo appInfo1, AppInfo appInfo2) {
			String name1 = appInfo1.getAppName().trim();
			String name2 = appInfo2.getAppName().trim();
			String appName = activity.getString(R.string.software_order_filter_app);
			if (name1.contains(appName)) {
				name1 = name1.substring(1, name1.length());
			}
			if (name2.contains(appName)) {
				name2 = name2.substring(1, name2.length());
			}
			return name1.compareTo(name2);
		}

		/**
		 * The system list uses AppInfoSortSecondComparator, while the user list below uses
		 * AppInfoSortComparator.
		 */
		private void sortSystemBySpace() {
			Collections.sort(activity.mSystemSoftwareAdapter.appList, AppInfoSortSecondComparator.getInstance());
		}

		private void sortUserBySpace() {
			Collections.sort(activity.mUserSoftwareAdapter.appList, AppInfoSortComparator.getInstance());
		}

		/**
		 * Reacts only to the order list; other tab values or unknown keys change nothing. Each
		 * sort is followed by notifyDataSetChanged so the list redraws.
		 */
		@Override
		public void onSelectionChanged(DropdownListView list) {
			if (list == orderList) {
				switch (list.current.key) {
				case KEY_ORDER_SPACE:
					if (tabIndex == 0) {
						sortUserBySpace();
						activity.mUserSoftwareAdapter.notifyDataSetChanged();
					} else if (tabIndex == 1) {
						sortSystemBySpace();
						activity.mSystemSoftwareAdapter.notifyDataSetChanged();
					}
					break;
				case KEY_ORDER_NAME:
					if (tabIndex == 0) {
						sortUserByName();
						activity.mUserSoftwareAdapter.notifyDataSetChanged();
					} else if (tabIndex == 1) {
						sortSystemByName();
						activity.mSystemSoftwareAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}

		/**
		 * Hides at once without animation and clears any running animation; it is used at setup
		 * and at the end of the mask's fade-out.
		 */
		void hideMenu() {
			orderButton.setChecked(false);
			orderList.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			orderList.clearAnimation();
			maskView.clearAnimation();
		}

		/**
		 * Replaces the items each time it is called. The space order is selected at first.
		 */
		void initMenuItems() {
			hideMenu();
			menuItems.clear();
			menuItems.add(new DropdownItem(
					activity.getString(R.string.software_tab_order_space), KEY_ORDER_SPACE, String.valueOf(KEY_ORDER_SPACE)));
			menuItems.add(new DropdownItem(
					activity.getString(R.string.software_tab_order_name), KEY_ORDER_NAME, String.valueOf(KEY_ORDER_NAME)));
			orderList.bind(menuItems, orderButton, this, KEY_ORDER_SPACE);
			// Animation keeps a single listener, so each call replaces the previous one on the
			// shared maskOutAnim.
			maskOutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// A list opened again while the mask was fading out stays visible.
					if (openedList == null) {
						hideMenu();
					}
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
		}
	}

	/**
	 * False until the list has a current item.
	 */
	public boolean isSpaceOrderSelected() {
		return orderList.current != null && orderList.current.key == KEY_ORDER_SPACE;
	}

	@Override
	public void onClick(View button) {
		switch (button.getId()) {
		case R.id.mask:
			orderMenu.onHide();
			break;
		case R.id.bt_selected_uninstall:
			// The batch size is taken from the selection at click time; an empty selection does
			// nothing.
			totalCount = apps.size();
			if (totalCount != 0) {
				finishedCount = 0;
				try {
					// waitForRoot may block and can be interrupted, in which case the su error is
					// shown and nothing starts. On true, a tip dialog gets PrepareConfirmTask and
					// StartWorkersTask; otherwise the workers start directly through
					// runOnUiThread.
					if (DialogUtil.waitForRoot()) {
						DialogUtil.showDialog(activity, activity.getResources().getString(R.string.software_type_system_dialog_tip), PrepareConfirmTask.create(this),
								null, StartWorkersTask.create(this), null);
					} else {
						activity.runOnUiThread(StartWorkersOnUiTask.create(this));
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					DialogUtil.showMessage(activity, getResources().getString(R.string.error_su));
				}
			}
			break;
		case R.id.bt_software_restore:
			// Started through the activity, so the result with request code 1 goes to the
			// activity's onActivityResult, not to this fragment's.
			Intent intent = new Intent(activity, RestoreActivity.class);
			activity.startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog goes from here to the executor (PostConfirmTask), then to the handler
	 * (BuildConfirmDialogTask), so it is built on the handler's thread.
	 */
	void requestConfirmDialog() {
		CcmtApplication.application.executeAsyncTask(PostConfirmTask.create(this));
	}

	void postConfirmDialog() {
		CcmtApplication.application.handler.post(BuildConfirmDialogTask.create(this));
	}

	/**
	 * The message is formatted with the selection size; only the positive button has an action,
	 * which leads to onConfirmUninstall.
	 */
	final void buildConfirmDialog() {
		confirmDialog = new CustomAlertDialog.Builder(activity)
				.setTitle(null)
				.setMessage(getString(R.string.software_uninstall_confirm_tip, apps.size()))
				.setPositiveButton(R.string.default_positive_btn_label, ConfirmUninstallListener.create(this))
				.setNegativeButton(R.string.default_negative_btn_label, null)
				.setGlobalDialog(true)
				.create();
		confirmDialog.show();
	}

	/**
	 * dialog and which are not used; the confirmation dialog is made non-cancelable before
	 * startUninstall runs.
	 */
	void onConfirmUninstall(DialogInterface dialog, int which) {
		// The list stays disabled until onUninstallSuccess or onUninstallFailure re-enables it, so
		// the selection cannot change during the run.
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		if (listView != null) {
			listView.setEnabled(false);
		}
		startUninstall();
	}

	/**
	 * Apps removed in the current batch: cleared by startUninstall, filled on the worker by
	 * uninstallSelectedApps, and read on the handler by onUninstallSuccess.
	 */
	private List<AppInfo> uninstalledApps = new ArrayList<AppInfo>();
	private void startUninstall() {
		uninstalledApps.clear();
		// Built once and reused, since later batches only replace its message view.
		if (progressDialog == null) {
			progressDialog = new CustomAlertDialog.Builder(activity).create();
		}
		// Set before the task is submitted, because uninstallSelectedApps calls it from the
		// worker.
		setProgressListener(ProgressCallback.create(this));
		CcmtApplication.application.executeAsyncTask(UninstallSelectedTask.create(this));
	}

	void postUninstallProgress(int progress) {
		try {
			// Any exception while posting is only logged, so the worker loop keeps going.
			CcmtApplication.application.handler.post(UpdateProgressTask.create(this, progress));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates a fresh view on every update, with the bar's maximum set to the current selection
	 * size, which does not shrink until the loop ends. Example: progress 2 with 5 apps selected
	 * sets the bar to 2 of 5 and formats the text with 2 and 5. Does nothing once the fragment is
	 * detached.
	 */
	void updateUninstallProgress(int progress) {
		AppLog.log(" isAdd " + isAdded());
		if (isAdded()) {
			progressDialog.show();
			uninstallButton.setText(getString(R.string.software_uninstalling_bottom));
			View view = LayoutInflater.from(activity).inflate(R.layout.dialog_uninstall_normal_app, null);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_uninstall_process);
			progressBar.setMax(apps.size());
			TextView progressView = (TextView) view.findViewById(R.id.tv_progress);
			TextView titleView = (TextView) view.findViewById(R.id.tv_title);
			String title = getString(R.string.software_uninstalling_title)
					+ uninstallingApp.getAppName();
			String progressText = getString(R.string.software_uninstalling_progress,
					progress, apps.size());
			titleView.setText(title);
			progressBar.setProgress(progress);
			progressView.setText(progressText);
			progressDialog.setMessageView(view);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
	}

	/**
	 * Runs on the async executor. A non-null return from AppUninstaller.uninstall counts as
	 * removed: the app is recorded, dropped from the activity's static sAppInfos and reported.
	 * Apps that return null stay in apps. Any exception ends the batch and posts the failure task;
	 * if the fragment is not added at the start, nothing runs and no task is posted.
	 */
	void uninstallSelectedApps() {
		try {
			if (isAdded()) {
				Iterator<AppInfo> iterator = apps.iterator();
				while(iterator.hasNext()) {
					AppInfo info = iterator.next();
					uninstallingApp = info;
					AppInfo uninstalled = AppUninstaller.uninstall(info, false);
					if (uninstalled != null) {
						uninstalledApps.add(uninstalled);
						if (SoftwareManageActivity.sAppInfos.contains(uninstalled)) {
							SoftwareManageActivity.sAppInfos.remove(uninstalled);
						}
						// Reports the number removed so far, not the loop position, so skipped
						// apps do not advance the bar. Example: if the second of three apps
						// returns null, the reports are 1, then 2.
						progressListener.onProgress(uninstalledApps.size());
					}
				}
				// The selection is changed only after the loop, because apps is being
				// iterated above.
				apps.removeAll(uninstalledApps);
				CcmtApplication.application.handler.post(UninstallSuccessTask.create(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
			CcmtApplication.application.handler.post(UninstallFailureTask.create(this));
		}
	}

	/**
	 * The adapter list is pruned even when detached; the toast, refresh, count, dialog hide and
	 * list re-enable happen only while added, and the rating dialog follows 500 ms later.
	 */
	void onUninstallSuccess() {
		activity.mUserSoftwareAdapter.appList.removeAll(uninstalledApps);
		if (isAdded()) {
			ToastHelper.showShort(activity, getString(R.string.software_uninstall_success));
			activity.mUserSoftwareAdapter.notifyDataSetChanged();
			activity.calcUserAppCount(activity.mUserSoftwareAdapter.appList);
			progressDialog.hide();
			listView.setEnabled(true);
			CcmtApplication.application.handler.postDelayed(ShowProgressDialogTask.create(this), 500);
		}
	}

	// 展示评分提示框
	void showProgressDialog() {
		RatingDialogHelper.showRatingDialog(getActivity());
	}

	/**
	 * The message uses the package of uninstallingApp, the last app the loop started.
	 */
	void onUninstallFailure() {
		if (isAdded()) {
			new CustomAlertDialog.Builder(activity)
					.setMessage(getString(R.string.software_uninstall_failure,
							uninstallingApp.getPackname()))
					.setPositiveButton(R.string.default_positive_btn_label, DismissClickListener.getInstance())
					.setGlobalDialog(true).create().show();
			progressDialog.hide();
			listView.setEnabled(true);
		}
	}

	/**
	 * A new latch of 2 is made for each batch before either task is submitted, so both workers and
	 * onResume use the same fresh latch.
	 */
	final void startUninstallWorkers() {
		latch = new CountDownLatch(2);
		CcmtApplication.application.executeAsyncTask(UninstallLoopTask.create(this));
		CcmtApplication.application.executeAsyncTask(AwaitResultsTask.create(this));
	}

	/**
	 * Sends one uninstall request at a time and waits for the waiter to reset state before sending
	 * the next. It counts down the latch once every request is out.
	 */
	void runUninstallLoop() {
		synchronized (SoftwareFragment.class) {
			appIterator = apps.iterator();
			while(appIterator.hasNext()) {
				// Waits while the waiter has not yet taken the previous request; wait() releases
				// the class lock so awaitUninstallResults can reset state to 3.
				while(state == 4) {
					try {
						SoftwareFragment.class.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				currentApp = appIterator.next();
				// notifyAll does not release the lock: the request below is sent while this thread
				// still holds it, so the waiter runs only when this loop next waits or leaves the
				// block.
				state = 4;
				SoftwareFragment.class.notifyAll();
				StatisticsHelper.uninstallPackage(activity, currentApp.getPackname(), true);
			}
			// Counted down once, after the last request is sent, while the lock is still held.
			latch.countDown();
		}
	}

	/**
	 * Implemented by ProgressCallback, which startUninstall sets.
	 */
	public interface UninstallProgressListener{
		void onProgress(int progress);
	}

	public interface UninstallFinishedListener{
		void onFinished();
	}

}
