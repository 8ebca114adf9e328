/*
 * Builds the traffic-defense settings page and keeps every row in step with a TrafficSettingsModel
 * through keyed callbacks. Each init method finds a row, wires its click handler and registers a
 * ValueCallback for one SettingKey. A click computes the new value and calls notifyListener; the
 * callback stores any non-null value in the model and then redraws the row from the model's
 * getter. updateAllSettingView fires every callback to repaint the whole page after wiring,
 * restore, save and show. Only one selector or time-picker dialog is tracked at a time in
 * mSelectorDialog, and leaving the page persists, discards or prompts depending on the path taken
 * and whether the model reports changes.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.manager.PermissionsManager;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.appmaster.util.SystemUtil;
import com.brilanor.appmaster.view.ToastHelper;
import com.brilanor.appmaster.view.common.CustomAlertDialog;
import com.brilanor.appmaster.view.common.CustomRadioGroup.OnSelectorCallBack;
import com.brilanor.appmaster.view.common.CustomRadioGroupFactory;
import com.brilanor.appmaster.view.common.DialogFractory;
import com.brilanor.appmaster.view.common.LinearItemView;
import com.brilanor.appmaster.view.common.WheelView;
import com.brilanor.appmaster.view.traffic.TrafficSettingsModel.SettingKey;
import com.brilanor.appmaster.view.traffic.TrafficSettingsModel.ValueCallback;
import com.brilanor.library.util.ViewUtil;

/**
 * 流量防御总设置页面View
 */
public class TrafficSettingView extends BaseTrafficView implements
		OnDismissListener {
	private static final String TAG = "TrafficSettingView";
	
	private LayoutInflater mInflater;
	/**
	 * Labels for the hint options, in list order; index 0 to 2 matches stored hint types 1 to 3,
	 * so every lookup subtracts one.
	 */
	private String[] mTrafficAlertHintTitles;

	/**
	 * Created per view in the constructor; all reads, writes, persistence and change tracking for
	 * this page go through it.
	 */
	private TrafficSettingsModel mSettingInfoDelegate;

    /**
     * The selector or time-picker dialog currently open, or null; both show methods refuse to open
     * another while it is set, and onDismiss clears it.
     */
    private CustomAlertDialog mSelectorDialog;
	/**
	 * Lock-duration choices in minutes, in the order shown in the selector; a picked position
	 * indexes this array directly.
	 */
	private static final int[] TIME_LENGTH = new int[]{1, 5, 10, 15, 30};

	/**
	 * Five dp converted to pixels once and applied to all four sides of the wifi and mobile toggle
	 * icons.
	 */
	private int mNewInstalledAppNetworkSwitchPadding = DensityUtils.dp2px(5.0F);

	/**
	 * Resolves the three hint labels up front; rows are not wired here but in initExtraView.
	 */
	public TrafficSettingView(Context context, AttributeSet aSet) {
		super(context, aSet);
		mInflater = LayoutInflater.from(context);
		mSettingInfoDelegate = new TrafficSettingsModel();
		mTrafficAlertHintTitles = new String[] {
				getResources().getString(R.string.traffic_alert_disable_network_hint_user),
				getResources().getString(R.string.traffic_alert_disable_network),
				getResources().getString(R.string.traffic_alert_hint_user)
		};
	}

	@Override
	protected int getTitleResourceId() {
		return R.string.traffic_defend_setting_title;
	}

	@Override
	protected void initExtraView() {
		initTrafficAlertSettingView();
		initNewInstalledAppDefaultSettingView();
		initTimezoneDisableTrafficSettingView();
		initLockDisableTrafficSettingView();
        initDisableMobileWhenWifiOpenedSettingView();
        initRestoreDefaultSettingView();
		initSaveSettingView();
		// Must come after every registerListener call above, because it repaints by firing the
		// registered callbacks.
		updateAllSettingView();
	}

    /**
     * 保存设置并返回：保存设置，显示toast，隐藏自己
     */
	private void initSaveSettingView() {
		findViewById(R.id.save_setting_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Persists and repaints, turns the traffic controller on, confirms with a toast,
				// then hides and notifies the exit listener; unlike hide(), this path never asks
				// about unsaved changes.
				saveSettingAndUpdateView();
				TrafficNetworkController.getInstance().setEnabled(true);
				ToastHelper.showShortResource(getContext(), R.string.traffic_auto_save_setting_apply_toast);
                setVisibility(View.GONE);
                if (mOnEnterExitViewListener != null) {
                    mOnEnterExitViewListener.onExit(null);
                }
			}
		});
	}

    /**
     * 恢复默认设置
     */
	private void initRestoreDefaultSettingView() {
		findViewById(R.id.restore__default_setting_btn).setOnClickListener(this::onRestoreDefaultClick);
	}

	/**
	 * Resets the model to defaults and repaints; nothing is persisted until the user saves.
	 */
	void onRestoreDefaultClick(View v) {
        restoreDefaultSetting();
    }

    /**
     * 流量警告设置：初始化视图，监听超出流量比、提示方式的点击事件，监听模型的变化
     */
	private void initTrafficAlertSettingView() {
        //初始化视图，监听超额警告开关的点击事件
		final LinearItemView ctlView = (LinearItemView)findViewById(R.id.traffic_alert_ctl);
		ctlView.setOnCustomViewClickListener(this::onTrafficAlertSwitchClick);

        // Callback pattern shared by every row: a non-null value is written into the model first,
        // then the row is drawn from the model getter, so a null notification just repaints the
        // current state.
        mSettingInfoDelegate.registerListener(TrafficSettingsModel.SettingKey.TRAFFIC_OVER_ALERT_SWITCH,
                new ValueCallback<Boolean>() {
                    @Override
                    public void onValue(Boolean value) {
                        if (value != null) {
                            mSettingInfoDelegate.setOverAlertEnabled(value);
                        }
                        boolean openBoolean = mSettingInfoDelegate.isOverAlertEnabled();
                        ctlView.setCustomViewBackgroundResource(openBoolean ? R.drawable.btn_common_round_rect_open_bg : R.drawable.btn_common_round_rect_close_bg);
                        ctlView.setCustomViewValue(openBoolean ? R.string.btn_common_open : R.string.btn_common_close);
                        ctlView.setCustomViewValueColor(openBoolean ? getResources().getColor(R.color.all_background) : getResources().getColor(R.color.disable_bg));
                        ViewUtil.refreshView(ctlView);
                    }
                });

        //监听超额比的点击事件与模型变化
		final LinearItemView limitView = (LinearItemView)findViewById(R.id.traffic_alert_limit);
		limitView.setOnLiearItemClickListener(this::onTrafficAlertLimitClick);
		mSettingInfoDelegate.registerListener(TrafficSettingsModel.SettingKey.TRAFFIC_OVER_ALERT_TRAFFIC_LIMIT,
                new ValueCallback<Integer>() {
			@Override
			public void onValue(Integer value) {
				if (value != null) {
					mSettingInfoDelegate.setOverAlertLimit(value);
				}
				// Shown as a percentage, e.g. a stored limit of 80 displays as 80%.
				limitView.setValue(Integer.toString(mSettingInfoDelegate.getOverAlertLimit()) + "%");
                ViewUtil.refreshView(limitView);
			}
		});

        //监听提示方式的点击事件与模型变化
		final LinearItemView hintView = (LinearItemView)findViewById(R.id.traffic_alert_hint);
		hintView.setOnLiearItemClickListener(this::onTrafficAlertHintClick);
		mSettingInfoDelegate.registerListener(TrafficSettingsModel.SettingKey.TRAFFIC_OVER_ALERT_TRAFFIC_HINT,
                new ValueCallback<Integer>() {
			@Override
			public void onValue(Integer value) {
				if (value != null) {
					mSettingInfoDelegate.setOverAlertHint(value);
				}
				int hintType = mSettingInfoDelegate.getOverAlertHint();
                // Stored hint types are 1-based, so type 2 shows the second label.
                hintView.setValue(mTrafficAlertHintTitles[hintType - 1]);
                ViewUtil.refreshView(hintView);
			}
		});
	}

    /**
     * 超额警告开关的点击事件，更新模型值
     */
	void onTrafficAlertSwitchClick(LinearItemView linearItemView, Object result) {
		AppLog.debug(TAG, " trafficOverCtlBtn onclick result=" + result);
        // Toggles by sending the inverse of the model's current value; the registered callback
        // stores and repaints it.
        mSettingInfoDelegate.notifyListener(TrafficSettingsModel.SettingKey.TRAFFIC_OVER_ALERT_SWITCH,
                !mSettingInfoDelegate.isOverAlertEnabled());
	}

	void onTrafficAlertLimitClick(LinearItemView linearItemView, Object result) {
		AppLog.debug(TAG, " trafficAlertLimit onItemClick");
        // Opens the percentage selector; the chosen index comes back through
        // onTrafficAlertLimitSelected.
        showSelectorDialog(TrafficSettingsModel.SettingKey.TRAFFIC_OVER_ALERT_TRAFFIC_LIMIT,
                this::onTrafficAlertLimitSelected);
    }

	void onTrafficAlertLimitSelected(int selectedIndex) {
        // Positions 0 to 5 map to 50 to 100 percent in steps of 10, e.g. position 3 gives 3*10+50
        // = 80; dismissing afterwards clears mSelectorDialog through onDismiss.
        mSettingInfoDelegate.notifyListener(TrafficSettingsModel.SettingKey.TRAFFIC_OVER_ALERT_TRAFFIC_LIMIT,
                selectedIndex * 10 + 50);
        if (mSelectorDialog != null) {
			mSelectorDialog.dismiss();
		}
	}

	void onTrafficAlertHintClick(LinearItemView linearItemView, Object result) {
		AppLog.debug(TAG, " trafficAlertHint onItemClick");
        showSelectorDialog(TrafficSettingsModel.SettingKey.TRAFFIC_OVER_ALERT_TRAFFIC_HINT,
                this::onTrafficAlertHintSelected);
    }

	void onTrafficAlertHintSelected(int position) {
		// The selector closes even when the choice is then rejected by the range check or the
		// permission check.
		if (mSelectorDialog != null) {
			mSelectorDialog.dismiss();
		}
        // Only positions 0 to 2 are accepted and stored 1-based, e.g. position 0 becomes hint type
        // 1; a failed permission check leaves the stored hint unchanged.
        if (0 <= position && position <= 2 && checkFunctionValide(TrafficSettingsModel.SettingKey.TRAFFIC_OVER_ALERT_TRAFFIC_HINT)) {
            mSettingInfoDelegate.notifyListener(TrafficSettingsModel.SettingKey.TRAFFIC_OVER_ALERT_TRAFFIC_HINT,
                    position + 1);
        }
	}

    /**
     * 新安装应用联网方式初始化
     */
	private void initNewInstalledAppDefaultSettingView() {
		// The wifi and mobile toggles live in a separately inflated layout that later becomes the
		// custom view of the new-install row, so their views are looked up on that layout.
		final View mobileSelectLayout = mInflater.inflate(R.layout.wifi_mobile_selector_layout, null);
		
		final ImageView wifiView = (ImageView)mobileSelectLayout.findViewById(R.id.wifi_traffic_ctl);
		wifiView.setOnClickListener(this::onNewInstalledWifiClick);
		mSettingInfoDelegate.registerListener(TrafficSettingsModel.SettingKey.NEW_INSTALLED_APP_WIFI_SWITCH,
                new ValueCallback<Boolean>() {
			@Override
			public void onValue(Boolean value) {
				if (value != null) {
					mSettingInfoDelegate.setNewInstalledWifiEnabled(value);
				}
				boolean openBoolean = mSettingInfoDelegate.isNewInstalledWifiEnabled();
				wifiView.setBackgroundResource(openBoolean ? R.drawable.btn_common_round_rect_open_bg : R.drawable.btn_common_round_rect_close_bg);
				// Drawable 0 when on and 1 when off; padding is reapplied because changing the
				// background can replace the view's padding.
				wifiView.setImageDrawable(openBoolean ? CommonDrawables.getInstance().getDrawable(0) : CommonDrawables.getInstance().getDrawable(1));
                wifiView.setPadding(mNewInstalledAppNetworkSwitchPadding, mNewInstalledAppNetworkSwitchPadding,
                        mNewInstalledAppNetworkSwitchPadding, mNewInstalledAppNetworkSwitchPadding);
                ViewUtil.refreshView(wifiView);
			}
		});

		final ImageView mobileView = (ImageView)mobileSelectLayout.findViewById(R.id.mobile_traffic_ctl);
		mobileView.setOnClickListener(this::onNewInstalledMobileClick);
		mSettingInfoDelegate.registerListener(TrafficSettingsModel.SettingKey.NEW_INSTALLED_APP_MOBILE_SWITCH,
                new ValueCallback<Boolean>() {
			@Override
			public void onValue(Boolean value) {
				if (value != null) {
					mSettingInfoDelegate.setNewInstalledMobileEnabled(value);
				}
				boolean openBoolean = mSettingInfoDelegate.isNewInstalledMobileEnabled();
				mobileView.setBackgroundResource(openBoolean ? R.drawable.btn_common_round_rect_open_bg : R.drawable.btn_common_round_rect_close_bg);
				// Drawable 2 when on and 3 when off, with the same background and padding handling
				// as the wifi toggle.
				mobileView.setImageDrawable(openBoolean ? CommonDrawables.getInstance().getDrawable(2) : CommonDrawables.getInstance().getDrawable(3));
                mobileView.setPadding(mNewInstalledAppNetworkSwitchPadding, mNewInstalledAppNetworkSwitchPadding,
                        mNewInstalledAppNetworkSwitchPadding, mNewInstalledAppNetworkSwitchPadding);
                ViewUtil.refreshView(mobileView);
			}
		});
		
        ((LinearItemView)findViewById(R.id.traffic_new_install_app_default)).setCustomView(mobileSelectLayout, null);
	}

	void onNewInstalledWifiClick(View v) {
		mSettingInfoDelegate.notifyListener(TrafficSettingsModel.SettingKey.NEW_INSTALLED_APP_WIFI_SWITCH,
                !mSettingInfoDelegate.isNewInstalledWifiEnabled());
	}
	
	void onNewInstalledMobileClick(View v) {
		mSettingInfoDelegate.notifyListener(TrafficSettingsModel.SettingKey.NEW_INSTALLED_APP_MOBILE_SWITCH,
                !mSettingInfoDelegate.isNewInstalledMobileEnabled());
	}

	private void initTimezoneDisableTrafficSettingView() {
		final LinearItemView timezoneDisableCtlView = (LinearItemView)findViewById(R.id.traffic_disable_time_ctl);
		timezoneDisableCtlView.setOnCustomViewClickListener(this::onTimezoneDisableClick);
		mSettingInfoDelegate.registerListener(TrafficSettingsModel.SettingKey.TIMEZONE_DISALBE_NETWORK_SWITCH,
                new ValueCallback<Boolean>() {
			@Override
			public void onValue(Boolean value) {
				if (value != null) {
					mSettingInfoDelegate.setTimezoneDisableEnabled(value);
				}
				boolean openBoolean = mSettingInfoDelegate.isTimezoneDisableEnabled();
				timezoneDisableCtlView.setCustomViewBackgroundResource(openBoolean ? R.drawable.btn_common_round_rect_open_bg : R.drawable.btn_common_round_rect_close_bg);
				timezoneDisableCtlView.setCustomViewValue(openBoolean ? R.string.btn_common_open : R.string.btn_common_close);
                timezoneDisableCtlView.setCustomViewValueColor(openBoolean ? getResources().getColor(R.color.all_background) : getResources().getColor(R.color.disable_bg));
                ViewUtil.refreshView(timezoneDisableCtlView);
			}
		});
		
		
		// Start and end time labels sit in their own inflated layout; tapping either opens the
		// time picker for that key.
		final View timeSelector = mInflater.inflate(R.layout.disable_traffic_time_select_layout, null);
		
		final TextView startTimeTextView = (TextView)timeSelector.findViewById(R.id.start_time_tx);
		startTimeTextView.setOnClickListener(this::onStartTimeClick);
		mSettingInfoDelegate.registerListener(TrafficSettingsModel.SettingKey.TIMEZONE_DISALBE_NETWORK_START_TIME,
                new ValueCallback<String>() {
			@Override
			public void onValue(String value) {
				if (value != null) {
					mSettingInfoDelegate.setTimezoneStart(value);
				}
				// Redraws from the model, so the label shows the stored time even when the
				// notification carried no value.
				startTimeTextView.setText(mSettingInfoDelegate.getTimezoneStart());
                ViewUtil.refreshView(startTimeTextView);
			}
		});
		
		final TextView endTimeTextView = (TextView)timeSelector.findViewById(R.id.end_time_tx);
		endTimeTextView.setOnClickListener(this::onEndTimeClick);
		mSettingInfoDelegate.registerListener(TrafficSettingsModel.SettingKey.TIMEZONE_DISALBE_NETWORK_END_TIME,
                new ValueCallback<String>() {
			@Override
			public void onValue(String value) {
				if (value != null) {
					mSettingInfoDelegate.setTimezoneEnd(value);
				}
				endTimeTextView.setText(mSettingInfoDelegate.getTimezoneEnd());
                ViewUtil.refreshView(endTimeTextView);
			}
		});

		((LinearItemView)findViewById(R.id.traffic_disable_time_selector)).setCustomView(timeSelector, null);
	}

	void onTimezoneDisableClick(LinearItemView linearItemView, Object result) {
		AppLog.debug(TAG, " timeDisableTrafficCtlTextView onclick");
        // Gated with the lock-disable key; both keys fall in the same permission group in
        // checkFunctionValide, so the outcome is the same as checking the timezone key.
        if (checkFunctionValide(TrafficSettingsModel.SettingKey.LOCK_DISALBE_NETWORK_SWITCH)) {
            mSettingInfoDelegate.notifyListener(TrafficSettingsModel.SettingKey.TIMEZONE_DISALBE_NETWORK_SWITCH,
                    !mSettingInfoDelegate.isTimezoneDisableEnabled());
        }
    }

	void onStartTimeClick(View v) {
        // Opens the two-wheel picker preset to the stored start time; the end handler below does
        // the same for the end time.
        showTimePickerDialog(TrafficSettingsModel.SettingKey.TIMEZONE_DISALBE_NETWORK_START_TIME);
    }

    void onEndTimeClick(View v) {
        showTimePickerDialog(TrafficSettingsModel.SettingKey.TIMEZONE_DISALBE_NETWORK_END_TIME);
    }

	private void initLockDisableTrafficSettingView() {
		final LinearItemView lockDisableCtlView = (LinearItemView)findViewById(R.id.traffic_disable_lock_ctl);
		lockDisableCtlView.setOnCustomViewClickListener(this::onLockDisableClick);
        mSettingInfoDelegate.registerListener(TrafficSettingsModel.SettingKey.LOCK_DISALBE_NETWORK_SWITCH,
                new ValueCallback<Boolean>() {
                    @Override
                    public void onValue(Boolean value) {
                        if (value != null) {
                            mSettingInfoDelegate.setLockDisableEnabled(value);
                        }
                        boolean openBoolean = mSettingInfoDelegate.isLockDisableEnabled();
                        lockDisableCtlView.setCustomViewBackgroundResource(openBoolean ? R.drawable.btn_common_round_rect_open_bg : R.drawable.btn_common_round_rect_close_bg);
                        lockDisableCtlView.setCustomViewValue(openBoolean ? R.string.btn_common_open : R.string.btn_common_close);
                        lockDisableCtlView.setCustomViewValueColor(openBoolean ? getResources().getColor(R.color.all_background) : getResources().getColor(R.color.disable_bg));
                        ViewUtil.refreshView(lockDisableCtlView);
                    }
                });

		final LinearItemView lockDisableTimeSelectionCtlView = (LinearItemView)findViewById(R.id.traffic_disable_lock_time);
		lockDisableTimeSelectionCtlView.setOnLiearItemClickListener(this::onLockDurationClick);
		mSettingInfoDelegate.registerListener(TrafficSettingsModel.SettingKey.LOCK_DISALBE_NETWORK_TIME_LENGTH,
                new ValueCallback<Integer>() {
			@Override
			public void onValue(Integer value) {
				if (value != null) {
					mSettingInfoDelegate.setLockDurationMinutes(value);
				}
				// Label built from a string resource with the stored minutes as its argument.
				lockDisableTimeSelectionCtlView.setValue(getResources().getString(R.string.lock_disable_net_select_item, mSettingInfoDelegate.getLockDurationMinutes()));
				ViewUtil.refreshView(lockDisableTimeSelectionCtlView);
			}
		});
	}

	void onLockDisableClick(LinearItemView linearItemView, Object result) {
        // Toggles only when the permission check passes; otherwise checkFunctionValide has already
        // shown its prompt and the value stays as it is.
        if (checkFunctionValide(TrafficSettingsModel.SettingKey.LOCK_DISALBE_NETWORK_SWITCH)) {
            AppLog.debug(TAG, " lockDisableTrafficCtlTextView onclick");
            mSettingInfoDelegate.notifyListener(TrafficSettingsModel.SettingKey.LOCK_DISALBE_NETWORK_SWITCH,
                    !mSettingInfoDelegate.isLockDisableEnabled());
        }
    }

	void onLockDurationClick(LinearItemView linearItemView, Object result) {
		AppLog.debug(TAG, " lockDisableTrafficTime onItemClick");
		// Opens the duration selector; the chosen position returns through onLockDurationSelected.
		showSelectorDialog(TrafficSettingsModel.SettingKey.LOCK_DISALBE_NETWORK_TIME_LENGTH,
                this::onLockDurationSelected);
    }

    void onLockDurationSelected(int position) {
        // Position indexes TIME_LENGTH directly, e.g. position 2 stores 10 minutes; the dialog is
        // dismissed afterwards.
        mSettingInfoDelegate.notifyListener(TrafficSettingsModel.SettingKey.LOCK_DISALBE_NETWORK_TIME_LENGTH,
                TIME_LENGTH[position]);
        if (mSelectorDialog != null) {
			mSelectorDialog.dismiss();
		}
	}

    /**
     * 判断功能是否可用：
     * 如果是定时断网/休眠断网/超额提示，需要判断：
     *      5.0及更高版本是否为系统应用：不是就提示权限不足
     */
    private boolean checkFunctionValide(TrafficSettingsModel.SettingKey key) {
        // Only the lock switch, timezone switch and hint-type keys are checked; every other key
        // returns true without any prompt.
        Context context = getContext();
        boolean bValide = true;

        //判断定时断网/休眠断网/超额提示/权限（5.0以上系统应用才具有）
        if (key == TrafficSettingsModel.SettingKey.LOCK_DISALBE_NETWORK_SWITCH ||
                key == TrafficSettingsModel.SettingKey.TIMEZONE_DISALBE_NETWORK_SWITCH ||
                key == TrafficSettingsModel.SettingKey.TRAFFIC_OVER_ALERT_TRAFFIC_HINT) {
            // On Android 5.0 (Lollipop) or later, an app not installed as a system app fails;
            // older releases always pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    !SystemUtil.isSystemApp(context, context.getPackageName())) {
                bValide = false;
            }

            //权限不足，提示
            if (!bValide) {
                // The confirm dialog routes its three actions to onPermissionDialogConfirm,
                // onSuRequired and onSystemAppRequired; the caller still receives false right
                // away.
                DialogUtil.showConfirmDialog(context,
                        context.getResources().getString(R.string.model_permissions),
                        () -> onPermissionDialogConfirm(context),
                        () -> onSuRequired(context),
                        () -> onSystemAppRequired(context),
                        null, false);
            }
        }

        return bValide;
    }

    /**
     * 申请5.0系统及以上权限
     */
    static void onPermissionDialogConfirm(Context context) {
        // Reads the first dialog result as the user's choice and stores it on PermissionsManager;
        // the dialog is closed only when that choice is true, but the restart-phone dialog is
        // shown either way.
        if (PermissionsManager.isEnable) {
            Boolean b = (Boolean) DialogUtil.getDialogResults(context).get(0);
            PermissionsManager.isEnablePermissions = b;
            if (PermissionsManager.isEnablePermissions) {
                DialogUtil.closeDialog(context);
            }
            DialogFractory.showRestartPhoneDialog(context, true);
        } else {
            // When permission handling is disabled, only a short toast is shown and nothing is
            // stored.
            ToastHelper.showShortResource(context, R.string.permissions_no_per);
        }
    }

    /**
     * SU权限不足
     */
    static void onSuRequired(Context context) {
        // Long toast for the su error; nothing else changes.
        ToastHelper.showLongResource(context, R.string.error_su);
    }

    /**
     * 只有系统应用才有权申请5.0以上系统应用权限
     */
    static void onSystemAppRequired(Context context) {
        // Long toast telling the user the app must be a system app; settings stay as they are.
        ToastHelper.showLongResource(context, R.string.error_system_app);
    }

    private void initDisableMobileWhenWifiOpenedSettingView() {
        final LinearItemView disableMobileWhenWifiOpenedCtlView = (LinearItemView)findViewById(R.id.traffic_disable_mobile_when_wifi);
        disableMobileWhenWifiOpenedCtlView.setOnCustomViewClickListener(this::onDisableMobileWhenWifiClick);
        // Same store-then-redraw callback as the other switch rows.
        mSettingInfoDelegate.registerListener(TrafficSettingsModel.SettingKey.DISALBE_MOBILE_WHEN_OPEN_WIFI_SWITCH,
                new ValueCallback<Boolean>() {
                    @Override
                    public void onValue(Boolean value) {
                        if (value != null) {
                            mSettingInfoDelegate.setMobileOffWhenWifiEnabled(value);
                        }
                        boolean openBoolean = mSettingInfoDelegate.isMobileOffWhenWifiEnabled();
                        disableMobileWhenWifiOpenedCtlView.setCustomViewBackgroundResource(openBoolean ? R.drawable.btn_common_round_rect_open_bg : R.drawable.btn_common_round_rect_close_bg);
                        disableMobileWhenWifiOpenedCtlView.setCustomViewValue(openBoolean ? R.string.btn_common_open : R.string.btn_common_close);
                        disableMobileWhenWifiOpenedCtlView.setCustomViewValueColor(openBoolean ? getResources().getColor(R.color.all_background) : getResources().getColor(R.color.disable_bg));
                        ViewUtil.refreshView(disableMobileWhenWifiOpenedCtlView);
                    }
                });
    }

    void onDisableMobileWhenWifiClick(LinearItemView linearItemView, Object result) {
        AppLog.debug(TAG, " disableMobileWhenWifiOpened onclick");
        // Toggles by sending the inverse of the stored value, with no permission check.
        mSettingInfoDelegate.notifyListener(TrafficSettingsModel.SettingKey.DISALBE_MOBILE_WHEN_OPEN_WIFI_SWITCH,
                !mSettingInfoDelegate.isMobileOffWhenWifiEnabled());
    }

	/**
	 * Repaints every row by firing all registered callbacks; called after initial wiring, restore,
	 * save and show.
	 */
	private void updateAllSettingView() {
		mSettingInfoDelegate.notifyAllListeners();

	}

	private void showSelectorDialog(SettingKey settingKey, OnSelectorCallBack l) {
		// Does nothing without a selection callback or while another dialog is tracked.
		if (l == null || mSelectorDialog != null) {
			return;
		}
		
		View selectorView = null;
		
		// Only the hint, limit and lock-duration keys have a layout; any other key leaves
		// selectorView null.
		if (settingKey == SettingKey.TRAFFIC_OVER_ALERT_TRAFFIC_HINT) {
			selectorView = createTrafficAlertHintTypeSelectLayout(l);
		} else if (settingKey == SettingKey.TRAFFIC_OVER_ALERT_TRAFFIC_LIMIT) {
			selectorView = createTrafficAlertLimitSelectLayout(l);
		} else if (settingKey == SettingKey.LOCK_DISALBE_NETWORK_TIME_LENGTH) {
			selectorView = createLockDisableNetTimeLengthSelectLayout(l);
		}
		// No title and no buttons: the radio-group callback is what applies the choice and
		// dismisses the dialog.
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext())
				.setTitle(null)
				.setMessageView(selectorView)
				.setPositiveButton(null, null)
				.setNegativeButton(null, null);
		mSelectorDialog = builder.create();
		// Registering this view as dismiss listener is what frees mSelectorDialog for the next
		// dialog.
		mSelectorDialog.setOnDismissListener(this);
		mSelectorDialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clears the reference on any dismissal, re-enabling both show methods.
		if (mSelectorDialog != null) {
			mSelectorDialog = null;
		}
	}
	
	private View createLockDisableNetTimeLengthSelectLayout(OnSelectorCallBack l) {
		String[] items = new String[TIME_LENGTH.length];
		
		// Preselects the entry equal to the stored duration; if none matches, index 0, the
		// 1-minute entry, stays selected.
		int i = 0;
		int selected = 0;
		for (int timeLength : TIME_LENGTH) {
			if (timeLength == mSettingInfoDelegate.getLockDurationMinutes()) {
				selected = i;
			}
			items[i++] = getResources().getString(R.string.lock_disable_net_select_item, timeLength);
		}
		return CustomRadioGroupFactory.createCommonRadioGroup(getContext(), items, items[selected], l);
	}
	
	private View createTrafficAlertHintTypeSelectLayout(OnSelectorCallBack l) {
		int selectedHintType = mSettingInfoDelegate.getOverAlertHint();
		// Preselection uses the 1-based stored hint, so type 3 selects the third label.
		return CustomRadioGroupFactory.createCommonRadioGroup(getContext(), mTrafficAlertHintTitles, mTrafficAlertHintTitles[selectedHintType - 1], l);
	}

	private View createTrafficAlertLimitSelectLayout(OnSelectorCallBack l) {
		String[] items = new String[]{"50%", "60%", "70%", "80%", "90%", "100%"};
		// Inverse of the limit mapping: 70 gives (70-50)/10 = 2, the 70% entry; values below 50
		// end at the first entry.
		int selected = (mSettingInfoDelegate.getOverAlertLimit() - 50) / 10;
		selected = selected < 0 ? 0 : selected;
		return CustomRadioGroupFactory.createCommonRadioGroup(getContext(), items, items[selected], l);
	}

	private void showTimePickerDialog(SettingKey settingKey) {
		// Shares the single-dialog guard with the selector dialog.
		if (mSelectorDialog != null) {
			return;
		}
		
		LinearLayout view = (LinearLayout)mInflater.inflate(R.layout.two_wheelview_layout, null);

		WheelView hourWheelView = (WheelView) view.findViewById(R.id.first_wheel);
		String selectedTimeString = null;
		// Any key other than the start key reads the end time.
		if (settingKey == SettingKey.TIMEZONE_DISALBE_NETWORK_START_TIME) {
			selectedTimeString = mSettingInfoDelegate.getTimezoneStart();
		} else {
			selectedTimeString = mSettingInfoDelegate.getTimezoneEnd();
		}
		// The wheels start at the hour and minute parsed from the stored HH:mm string.
		hourWheelView.setSelectedItem(getHourFromString(selectedTimeString));
		
		final WheelView minuteWheelView = (WheelView) view.findViewById(R.id.second_wheel);
		minuteWheelView.setSelectedItem(getMinuteFromString(selectedTimeString));
		
		// The negative button only closes; the positive button writes the chosen time through
		// onTimePickerSave.
		CustomAlertDialog.Builder dialogBuilder = new CustomAlertDialog.Builder(getContext())
				.setCustomTitle(null)
				.setMessageView(view)
				.setNegativeButton(getResources().getString(R.string.default_negative_btn_label), null)
				.setPositiveButton(
						getResources().getString(R.string.default_positive_btn_label),
                        (dialogInterface, buttonId) -> onTimePickerSave(settingKey,
                                hourWheelView, minuteWheelView, dialogInterface, buttonId));
		mSelectorDialog = dialogBuilder.create();
		mSelectorDialog.setOnDismissListener(this);
		mSelectorDialog.show();
	}

    void onTimePickerSave(SettingKey settingKey,
                          final WheelView hourWheelView, final WheelView minuteWheelView,
                          DialogInterface dialogInterface, int buttonId) {
        // Zero-pads both parts into the HH:mm form the parsers below expect, e.g. hour 7 and
        // minute 5 become 07:05, and the key's callback stores and repaints it.
        mSettingInfoDelegate.notifyListener(settingKey,
                String.format("%02d:%02d", hourWheelView.getSelectedItem(), minuteWheelView.getSelectedItem()));
    }

	
	private int getHourFromString(String time) {
		// Expects a two-digit hour at the start, e.g. 07:30 gives 7.
		return Integer.valueOf(time.substring(0, 2));
	}
	
	private int getMinuteFromString(String time) {
		// Takes everything after the colon at index 2, e.g. 07:30 gives 30.
		return Integer.valueOf(time.substring(3, time.length()));
	}
	
	private void showSaveSettingInfoDialog() {
		// Shown by hide() when the model reports changes; both buttons close the page, but only
		// Save persists.
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext())
				.setTitle(null)
				.setMessage(R.string.traffic_unsave_setting_hint)
				.setPositiveButton(R.string.common_save, this::onSaveSettingConfirm)
				.setNegativeButton(R.string.default_negative_btn_label, this::onSaveSettingCancel);
		CustomAlertDialog dialog = builder.create();
		dialog.show();
	}
	
	void onSaveSettingConfirm(DialogInterface dialog, int which) {
		// Persists and closes, without the repaint, controller enabling or toast done by the save
		// button.
		mSettingInfoDelegate.persistSettings();
        setVisibility(View.GONE);
        if (mOnEnterExitViewListener != null) {
			mOnEnterExitViewListener.onExit(null);
		}
    }

    void onSaveSettingCancel(DialogInterface dialog, int which) {
        // Closes without touching the model, so nothing is persisted.
        setVisibility(View.GONE);
        if (mOnEnterExitViewListener != null) {
			mOnEnterExitViewListener.onExit(null);
		}
	}
	
	private void restoreDefaultSetting() {
        // Only the in-memory model is reset; persistence waits for an explicit save.
        mSettingInfoDelegate.resetSettings();
		updateAllSettingView();
	}
	
	private void saveSettingAndUpdateView() {
		// Writes the model's settings out, then repaints from the model.
		mSettingInfoDelegate.persistSettings();
		updateAllSettingView();
	}
	
	@Override
	public void hide() {
		// Drops the dialog reference without dismissing it, which lets the show methods open a new
		// dialog.
		if (mSelectorDialog != null) {
			mSelectorDialog = null;
		}

		// Unsaved changes lead to the save prompt; otherwise the page hides and notifies the exit
		// listener directly.
		if (mSettingInfoDelegate.isChanged()) {
			showSaveSettingInfoDialog();
		} else {
            setVisibility(View.GONE);
            if (mOnEnterExitViewListener != null) {
				mOnEnterExitViewListener.onExit(null);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dismisses any open dialog and clears the reference when this view leaves its window.
		super.onDetachedFromWindow();
		if (mSelectorDialog != null) {
			mSelectorDialog.dismiss();
			mSelectorDialog = null;
		}
	}
	
	@Override
	public void show() {
		if (mSettingInfoDelegate != null) {
			// The page is repainted immediately, and commitSettings also receives onShowRefresh to
			// repaint through that callback.
			mSettingInfoDelegate.commitSettings(this::onShowRefresh);
			updateAllSettingView();
		}
		setVisibility(View.VISIBLE);
	}

	void onShowRefresh() {
		// Repaints only while mIsDestoryed is false, so a callback arriving after destruction does
		// nothing.
		if (!mIsDestoryed) {
			updateAllSettingView();
		}
	}
}
