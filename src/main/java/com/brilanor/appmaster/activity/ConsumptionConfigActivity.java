/*
 * Screen for a power-saving profile: the user sets a sleep timeout, brightness, Wi-Fi, Bluetooth
 * and auto-sync, and the choices are kept in the private preferences file power_optimize_config.
 * Taps only repaint the open/closed buttons and write preferences. System settings change only
 * when Apply runs setupOperateByLast or Restore default runs setupDefaultSetting, both through
 * SystemSettingsUtil and WifiManager. onCreate must build the shared delay table before
 * setUpPowerSettingList, because painting the sleep label looks values up in it. Most buttons are
 * repainted from stored preferences, while the data, location and vibrate buttons follow the live
 * system state.
 */
package com.brilanor.appmaster.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.SystemSettingsUtil;

/**
 * Implements both listener interfaces itself, so one onClick switch and one seek bar callback
 * handle every control registered in initListener.
 */
public class ConsumptionConfigActivity extends AbstractActivity implements
		 View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Brightness on the 0–255 scale used by the seek bar and the percentage labels; 26 shows as
	 * 26*100/255 = 10% after integer division.
	 */
	private static final int DEFAULT_BRIGHT_NESS = 26;

	/**
	 * Default screen-off delay in milliseconds; it is also a key of sDelay, so
	 * sDelay.get(DEFAULT_DELAY) yields the one-minute label.
	 */
	private static final int DEFAULT_DELAY = 60000;
	/**
	 * Position of the 60000 key in sDelay, whose keys sort as 0, 15000, 30000, 60000, 300000,
	 * 900000, so index 3 is the one-minute entry.
	 */
	private static final int DEFAULT_SLEEP_INDEX = 3;

	private static final String TAG = "ConsumptionConfigActivity";
	private Context mContext = null;
	/**
	 * Preference holding whether the sleep switch is on; it decides whether the sleep-time row is
	 * visible and whether Apply sets the timeout.
	 */
	private static final String SP_SHOW_SLEEP_TIME_STATE = "show_sleep_state";
	/**
	 * First-entry flag; an absent key reads as true in setUpPowerSettingList but as false in
	 * onClick.
	 */
	private static final String SP_FIRST_STATE = "power_first";

	private static final String SP_WIFI_STATE = "wifi_state";
	private static final String SP_BLUETOOTH_STATE = "bluetooth_state";
	private static final String SP_SYNC_STATE = "sync_state";
	private static final String SP_BRIGHT_VALUE = "brightness_value";
	private static final String SP_POWER_STATE = "power_state";
	/**
	 * Set to true whenever a delay is picked in the dialog; the sleep switch itself is stored
	 * under SP_SHOW_SLEEP_TIME_STATE, not here.
	 */
	private static final String SP_SLEEP_STATE = "sleep_state";
	private static final String SP_SLEEP_VALUE = "sleep_value";
	/**
	 * Stored delay in milliseconds, used as a key into sDelay.
	 */
	private static final String SP_SLEEP_KEY = "sleep_key";
	private static final String SP_SLEEP_INDEX = "sleep_index";

	/**
	 * Static, so the first initDialog call builds it once per process and every instance shares
	 * it; it maps a delay in milliseconds to its display label and stays sorted by key.
	 */
	private static SparseArray<String> sDelay;
	/**
	 * Labels in the same order as sDelay's keys, so a dialog position is also an sDelay index.
	 */
	private static String[] sItems;
	private SharedPreferences mSpSetting;
	private Button mBtnApply;
	private TextView mRestoreDefault;
	private LinearLayout mLayoutPowerList;

	private TextView mSleepState;
	private RelativeLayout mLayoutSleepTime;
	private TextView mSleepTime;
	private TextView mBrightness;
	private SeekBar mSeekBar;

	private WifiManager wifiManager;

	private TextView mDataSetting;
	private TextView mWifiSetting;
	private TextView mBlueToothSetting;
	private TextView mGpsSetting;
	private TextView mVibrateSetting;
	private TextView mSyncSetting;

	private ConnectivityManager conManager;
	private TelephonyManager teleManager;
	private AudioManager audioManager;
	private TextView mSleepDes;// sleep提示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This static flag flips on every creation, so its value alternates between instances in
		// the same process.
		sbShow = !sbShow;
		// Sets a process-wide system property on each creation; it stays set after this activity
		// is gone.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		mContext = this;
		mSpSetting = getSharedPreferences("power_optimize_config", MODE_PRIVATE);
		// Order matters: views must exist before listeners are attached, and sDelay must be filled
		// before setUpPowerSettingList paints the sleep label from it.
		initService();
		initView();
		initListener();
		initDialog();
		setUpPowerSettingList();
	}

	@Override
	protected int obtainLayoutResID() {
		return R.layout.power_optimize_config;
	}

	@Override
	protected String getActivityTitle() {
		return "最优省电方案";
	}

	@Override
	protected boolean getActivityHasBack() {
		return true;
	}

	/**
	 * Builds the delay table only while the static field is null, so the labels keep the strings
	 * resolved by the first activity that created them. SparseArray sorts by key, which is why
	 * sItems, filled through valueAt, runs from the immediate option up to fifteen minutes.
	 */
	private void initDialog() {
		if (sDelay == null) {
			sDelay = new SparseArray<String>();
			sDelay.put(0, getString(R.string.setting_sleep_imm));
			sDelay.put(15000,
					"15" + getString(R.string.setting_select_unit_sec));
			sDelay.put(30000,
					"30" + getString(R.string.setting_select_unit_sec));
			sDelay.put(60000,
					"1" + getString(R.string.setting_select_unit_min));
			sDelay.put(300000,
					"5" + getString(R.string.setting_select_unit_min));
			sDelay.put(900000,
					"15" + getString(R.string.setting_select_unit_min));
			sItems = new String[sDelay.size()];
			for (int i = 0; i < sDelay.size(); i++) {
				sItems[i] = sDelay.valueAt(i);
			}
		}

	}

	/**
	 * Every control routes to this activity's onClick, which tells them apart by view id.
	 */
	private void initListener() {
		mSeekBar.setOnSeekBarChangeListener(this);
		mSleepState.setOnClickListener(this);
		mSleepTime.setOnClickListener(this);
		mWifiSetting.setOnClickListener(this);
		mBlueToothSetting.setOnClickListener(this);
		mDataSetting.setOnClickListener(this);
		mGpsSetting.setOnClickListener(this);
		mVibrateSetting.setOnClickListener(this);
		mSyncSetting.setOnClickListener(this);
		mBtnApply.setOnClickListener(this);
		mRestoreDefault.setOnClickListener(this);
	}

	private void initView() {
		mLayoutPowerList = (LinearLayout) findViewById(R.id.ll_power_list);
		mBtnApply = (Button) findViewById(R.id.bt_apply_bottom);
		mRestoreDefault = (TextView) findViewById(R.id.tv_restore_default);
		mLayoutSleepTime = (RelativeLayout) findViewById(R.id.rl_sleep_time);
		mSleepDes = (TextView) findViewById(R.id.tv_power_sleep_des);
		mSleepState = (TextView) findViewById(R.id.tv_sleep_state);
		mSleepTime = (TextView) findViewById(R.id.tv_sleep_time);
		mBrightness = (TextView) findViewById(R.id.tv_brightness);
		mSeekBar = (SeekBar) findViewById(R.id.sb_screen);

		mDataSetting = (TextView) findViewById(R.id.power_setting_data);
		mWifiSetting = (TextView) findViewById(R.id.power_setting_wifi);
		mBlueToothSetting = (TextView) findViewById(R.id.power_setting_bluetooth);
		mGpsSetting = (TextView) findViewById(R.id.power_setting_gps);
		mVibrateSetting = (TextView) findViewById(R.id.power_setting_vibrate);
		mSyncSetting = (TextView) findViewById(R.id.power_setting_sync);
	}

	/**
	 * setup default value: wifi -> off, bluetooth -> off, sync -> off,
	 * brightness -> 26, sleep time -> 60 sec
	 */
	private void setupDefaultSetting() {
		// Writes straight to system settings, unlike the toggles in onClick; keyAt(3) is 60000
		// because sDelay's keys are sorted. The sleep switch is shown closed while a one-minute
		// timeout is still applied.
		setSleepStatusOff();
		SystemSettingsUtil.setScreenOffTimeout(mContext, sDelay.keyAt(3));
		SystemSettingsUtil.setScreenBrightness(
				this, mBrightness, DEFAULT_BRIGHT_NESS);
		// setProgress fires onProgressChanged with fromUser false, so the label refreshes but no
		// preference is written.
		mSeekBar.setProgress(DEFAULT_BRIGHT_NESS);
		wifiManager.setWifiEnabled(false);
		SystemSettingsUtil.disableBluetooth();
		SystemSettingsUtil.setAutoSync(false);
	}

	/**
	 * setup last operate value: sleep time, brightness, wifi, bluetooth, sync
	 */
	private void setupOperateByLast() {
		// Each step reads a stored preference and pushes it to the system; a key never written
		// falls back to off for the radios and sync and to 26 for brightness.
		setupSleeTimeByLast();

		int brightess = mSpSetting.getInt(SP_BRIGHT_VALUE, DEFAULT_BRIGHT_NESS);
		SystemSettingsUtil.setScreenBrightness(this, mBrightness, brightess);

		Boolean wifiState = mSpSetting.getBoolean(SP_WIFI_STATE, false);
		wifiManager.setWifiEnabled(wifiState);

		Boolean bluetoothState = mSpSetting.getBoolean(SP_BLUETOOTH_STATE,
				false);
		SystemSettingsUtil.setBluetoothEnabled(bluetoothState);

		Boolean syncState = mSpSetting.getBoolean(SP_SYNC_STATE, false);
		SystemSettingsUtil.setAutoSync(syncState);
	}

	/**
	 * The timeout is applied only while the sleep switch is on; with no delay picked it is the
	 * one-minute default that the screen shows.
	 */
	private void setupSleeTimeByLast() {
		Boolean sleepState = mSpSetting.getBoolean(SP_SHOW_SLEEP_TIME_STATE, false);
		int sleepKey = mSpSetting.getInt(SP_SLEEP_KEY, DEFAULT_DELAY);
		// With the switch off nothing is applied, so the system keeps its current timeout.
		if (sleepState) {
			setSleepState();
			SystemSettingsUtil.setScreenOffTimeout(mContext, sleepKey);
		}
	}

	/**
	 * Resets only the keys listed here and commits synchronously; the data, location and vibrate
	 * flags, the chosen label and the first-entry flag keep their stored values.
	 */
	private void saveDefaultSpValue() {
		SharedPreferences.Editor editor = mSpSetting.edit();
		editor.putBoolean(SP_SHOW_SLEEP_TIME_STATE, false);
		editor.putInt(SP_BRIGHT_VALUE, DEFAULT_BRIGHT_NESS);
		editor.putInt(SP_SLEEP_KEY, DEFAULT_DELAY);
		editor.putInt(SP_SLEEP_INDEX, DEFAULT_SLEEP_INDEX);
		editor.putBoolean(SP_WIFI_STATE, false);
		editor.putBoolean(SP_BLUETOOTH_STATE, false);
		editor.putBoolean(SP_SYNC_STATE, false);
		editor.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setUpPowerSettingList() {
		// An absent flag counts as a first visit; either branch only paints the UI from
		// preferences and touches no system setting.
		boolean isFirstEnter = mSpSetting.getBoolean(SP_FIRST_STATE, true);
		if (isFirstEnter) {
			setDefaultValue();
			Boolean showSleepState = mSpSetting.getBoolean(
					SP_SHOW_SLEEP_TIME_STATE, false);
			if (showSleepState) {
				setSleepStatusOn();
			} else {
				setSleepStatusOff();
			}

		} else {

			// get sp value from last operate
			readSpValueByLast();
		}
	}

	/**
	 * Reads every value first, then repaints each button; brightness goes through
	 * setBrightnessByLast and the sleep label through setSleepState, which reads preferences
	 * again.
	 */
	private void readSpValueByLast() {
		Boolean showSleepState = mSpSetting.getBoolean(
				SP_SHOW_SLEEP_TIME_STATE, false);
		Integer brightness = mSpSetting.getInt(SP_BRIGHT_VALUE,
				DEFAULT_BRIGHT_NESS);
		Boolean wifiState = mSpSetting.getBoolean(SP_WIFI_STATE, false);
		Boolean bluetoothState = mSpSetting.getBoolean(SP_BLUETOOTH_STATE,
				false);
		Boolean syncState = mSpSetting.getBoolean(SP_SYNC_STATE, false);

		if (showSleepState) {
			setSleepStatusOn();
		} else {
			setSleepStatusOff();
		}
		if (wifiState) {
			setWifiStatusOn();
		} else {
			setWifiStatusOff();
		}
		if (bluetoothState) {
			setBluetoothStatusOn();
		} else {
			setBluetoothStatusOff();
		}
		if (syncState) {
			setSyncStatusOn();
		} else {
			setSyncStatusOff();
		}
		setBrightnessByLast(brightness);
		setSleepState();
	}

	/**
	 * These three helpers map a stored flag onto the matching open or closed button style.
	 */
	private void setupSyncStateByLast(Boolean syncState) {
		if (syncState) {
			setSyncStatusOn();
		} else {
			setSyncStatusOff();
		}
	}

	private void setupBluetoothStateByLast(Boolean bluetoothState) {
		if (bluetoothState) {
			setBluetoothStatusOn();
		} else {
			setBluetoothStatusOff();
		}
	}

	private void setupWifiStateByLast(Boolean wifiState) {
		if (wifiState) {
			setWifiStatusOn();
		} else {
			setWifiStatusOff();
		}
	}

	private void setBrightnessByLast(Integer brightess) {
		// Converts 0–255 to a whole percent by integer division; multiplying before dividing keeps
		// precision, e.g. 128 gives 12800/255 = 50%.
		mBrightness.setText(brightess * 100 / 255 + "%");
		mSeekBar.setProgress(brightess);
	}

	private static boolean sbShow = false;

	private boolean bNeedCallOnItemClick = true;

	/**
	 * First-visit painting: the sleep label and brightness come from preferences or their
	 * defaults, then each switch's style follows its stored flag, off when absent.
	 */
	private void setDefaultValue() {
		setSleepValue();
		setDefaultBrightness();

		Boolean showSleepTimeState = mSpSetting.getBoolean(
				SP_SHOW_SLEEP_TIME_STATE, false);
		if (showSleepTimeState) {
			setSleepStatusOn();
		} else {
			setSleepStatusOff();
		}

		Boolean wifiState = mSpSetting.getBoolean(SP_WIFI_STATE, false);
		if (wifiState) {
			setWifiStatusOn();
		} else {
			setWifiStatusOff();
		}

		Boolean syncState = mSpSetting.getBoolean(SP_SYNC_STATE, false);
		if (syncState) {
			setSyncStatusOn();
		} else {
			setSyncStatusOff();
		}

		Boolean bluetootState = mSpSetting.getBoolean(SP_BLUETOOTH_STATE, false);
		if (bluetootState) {
			setBluetoothStatusOn();
		} else {
			setBluetoothStatusOff();
		}
	}

	/**
	 * Runs after saveDefaultSpValue, so the preference reads in setSleepValue and
	 * setDefaultBrightness already see the one-minute delay and brightness 26.
	 */
	private void setDefaultStatus() {
		setSleepStatusOff();
		setSleepValue();
		setDefaultBrightness();
		setWifiStatusOff();
		setBluetoothStatusOff();
		setSyncStatusOff();
	}

	/**
	 * sDelay.get returns null when the stored delay is not one of the six keys, for example 45000.
	 */
	private void setSleepValue() {
		int sleepValue = mSpSetting.getInt(SP_SLEEP_KEY, 60000);
		mSleepTime.setText(sDelay.get(sleepValue));
	}

	private void setDefaultBrightness() {
		int progress = mSpSetting.getInt(SP_BRIGHT_VALUE,
				DEFAULT_BRIGHT_NESS);
		mBrightness.setText((progress * 100) / 255 + "%");
		mSeekBar.setProgress(progress);
	}

	/**
	 * Gives the same label as setSleepValue; the local named index holds the label text, not a
	 * position.
	 */
	private void setSleepState() {
		int sleepValue = mSpSetting.getInt(SP_SLEEP_KEY, 60000);
		String index = sDelay.get(sleepValue);
		mSleepTime.setText(index);
	}

	/**
	 * Opening the switch also reveals the sleep-time row and closing hides it, so a delay can only
	 * be picked while the switch is on.
	 */
	private void setSleepStatusOn() {
		mSleepState.setText(getString(R.string.power_setting_open));
		mSleepState.setTextColor(getResources().getColor(
				R.color.text_common));
		mSleepState.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_common_round_rect_open_bg));
		mLayoutSleepTime.setVisibility(View.VISIBLE);
	}

	private void setSleepStatusOff() {
		mSleepState.setText(getString(R.string.power_setting_close));
		mSleepState.setTextColor(getResources().getColor(
				R.color.power_setting_close));
		mSleepState.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_common_round_rect_close_bg));
		mLayoutSleepTime.setVisibility(View.GONE);
	}

	/**
	 * Open styles use the text_common colour and the open background; closed styles use the
	 * power_setting_close colour and the closed background.
	 */
	private void setSyncStatusOn() {
		mSyncSetting.setText(getString(R.string.power_setting_open));
		mSyncSetting.setTextColor(getResources().getColor(
				R.color.text_common));
		mSyncSetting.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_common_round_rect_open_bg));
	}

	private void setSyncStatusOff() {
		mSyncSetting.setText(getString(R.string.power_setting_close));
		mSyncSetting.setTextColor(getResources().getColor(
				R.color.power_setting_close));
		mSyncSetting.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_common_round_rect_close_bg));
	}

	private void setBluetoothStatusOff() {
		mBlueToothSetting.setText(getString(R.string.power_setting_close));
		mBlueToothSetting.setTextColor(getResources().getColor(
				R.color.power_setting_close));
		mBlueToothSetting.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_common_round_rect_close_bg));
	}

	private void setBluetoothStatusOn() {
		mBlueToothSetting.setText(getString(R.string.power_setting_open));
		mBlueToothSetting.setTextColor(getResources().getColor(
				R.color.text_common));
		mBlueToothSetting.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_common_round_rect_open_bg));
	}

	private void setWifiStatusOn() {
		mWifiSetting.setText(getString(R.string.power_setting_open));
		mWifiSetting.setTextColor(getResources().getColor(
				R.color.text_common));
		mWifiSetting.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_common_round_rect_open_bg));
	}

	private void setWifiStatusOff() {
		mWifiSetting.setText(getString(R.string.power_setting_close));
		mWifiSetting.setTextColor(getResources().getColor(
				R.color.power_setting_close));
		mWifiSetting.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_common_round_rect_close_bg));
	}

	/**
	 * conManager feeds the mobile data check and audioManager the vibrate check in onClick;
	 * wifiManager is used when settings are applied.
	 */
	private void initService() {
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        teleManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Runs for programmatic setProgress too, so the label always matches the bar; only the
		// user's drags are persisted, and system brightness changes only on Apply.
		mBrightness.setText(progress * 100 / 255 + "%");
		SharedPreferences.Editor editor = mSpSetting.edit();
		if (fromUser) {
			editor.putInt(SP_BRIGHT_VALUE, progress);
			editor.commit();
		}
	}

	@Override
	public void onClick(View view) {
		// One editor serves whichever case runs; cases that store nothing, such as tv_sleep_time,
		// never commit it.
		SharedPreferences.Editor editor = mSpSetting.edit();
		switch (view.getId()) {
		case R.id.tv_sleep_state:
			// The stored flag, not the button text, decides the direction; the value written below
			// is its inverse.
			Boolean showSleepState = mSpSetting.getBoolean(
					SP_SHOW_SLEEP_TIME_STATE, false);
			if (showSleepState) {
				setSleepStatusOff();
				mSleepDes.setText(getString(R.string.power_topspeed_des_default));
				mSleepDes.postInvalidate();
			} else {
				setSleepStatusOn();
				// Read with default false here, so a missing first-entry flag takes the branch
				// that shows the stored delay.
				Boolean isFirst = mSpSetting.getBoolean(SP_FIRST_STATE, false);
				if (isFirst) {
					mSleepTime
							.setText(sDelay.get(DEFAULT_DELAY));
				} else {
					setSleepState();
				}
			}
			editor.putBoolean(SP_SHOW_SLEEP_TIME_STATE, !showSleepState);
			editor.commit();
			break;
		case R.id.tv_sleep_time:
			createDialog();
			break;
		case R.id.power_setting_data:
			// Unlike Wi-Fi, Bluetooth and sync, the data, location and vibrate buttons are decided
			// by the live system state rather than a stored flag: with mobile data currently on,
			// the button shows closed and data_state becomes false.
			if (SystemSettingsUtil.isMobileDataEnabled(conManager)) {
				mDataSetting.setText(getString(R.string.power_setting_close));
				mDataSetting.setTextColor(getResources().getColor(
						R.color.power_setting_close));
				mDataSetting.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_common_round_rect_close_bg));
				editor.putBoolean("data_state", false);
				editor.commit();
			} else {
				mDataSetting.setText(getString(R.string.power_setting_open));
				mDataSetting.setTextColor(getResources().getColor(
						R.color.text_common));
				mDataSetting.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_common_round_rect_open_bg));
				editor.putBoolean("data_state", true);
				editor.commit();
			}
			break;
		case R.id.power_setting_wifi:
			// Only the button and the preference flip here; the radio itself changes when Apply
			// runs setupOperateByLast.
			Boolean wifiState = mSpSetting.getBoolean(SP_WIFI_STATE, false);
			if (wifiState) {

				setWifiStatusOff();
			} else {
				setWifiStatusOn();
			}
			editor.putBoolean(SP_WIFI_STATE, !wifiState);
			editor.commit();
			break;
		case R.id.power_setting_bluetooth:
			Boolean bluetoothState = mSpSetting.getBoolean(
					SP_BLUETOOTH_STATE, false);
			if (bluetoothState) {
				setBluetoothStatusOff();
			} else {
				setBluetoothStatusOn();
			}
			editor.putBoolean(SP_BLUETOOTH_STATE, !bluetoothState);
			editor.commit();
			break;
		case R.id.power_setting_gps:
			if (SystemSettingsUtil.isLocationEnabled(this)) {
				mGpsSetting.setText(getString(R.string.power_setting_close));
				mGpsSetting.setTextColor(getResources().getColor(
						R.color.power_setting_close));
				mGpsSetting.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_common_round_rect_close_bg));

				editor.putBoolean("gps_state", false);
				editor.commit();
			} else {
				mGpsSetting.setText(getString(R.string.power_setting_open));
				mGpsSetting.setTextColor(getResources().getColor(
						R.color.text_common));
				mGpsSetting.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_common_round_rect_open_bg));
				editor.putBoolean("gps_state", true);
				editor.commit();
			}
			break;
		case R.id.power_setting_vibrate:
			if (SystemSettingsUtil.isVibrateMode(this, audioManager)) {
				mVibrateSetting.setText(getString(R.string.power_setting_close));
				mVibrateSetting.setTextColor(getResources().getColor(
						R.color.power_setting_close));
				mVibrateSetting.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_common_round_rect_close_bg));
				editor.putBoolean("vibrate_state", false);
				editor.commit();
			} else {
				mVibrateSetting.setText(getString(R.string.power_setting_open));
				mVibrateSetting.setTextColor(getResources().getColor(
						R.color.text_common));
				mVibrateSetting.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_common_round_rect_open_bg));
				editor.putBoolean("vibrate_state", true);
				editor.commit();
			}
			break;
		case R.id.power_setting_sync:
			Boolean syncState = mSpSetting.getBoolean(SP_SYNC_STATE, false);
			if (syncState) {

				setSyncStatusOff();
			} else {
				setSyncStatusOn();
			}
			editor.putBoolean(SP_SYNC_STATE, !syncState);
			editor.commit();
			break;
		case R.id.tv_restore_default:
			// Preferences are saved before setDefaultStatus because that method reads the sleep
			// delay and brightness back from them; setupDefaultSetting then applies the defaults
			// to the system.
			saveDefaultSpValue();//存入默认值
			setDefaultStatus();
			setupDefaultSetting();
			break;

		case R.id.bt_apply_bottom:
			// Pushes the stored Wi-Fi, Bluetooth, sync, brightness and, if the switch is on, sleep
			// choices to the system.
			setupOperateByLast();
			break;
		}

	}

	/**
	 * Turns the stored delay into a dialog position: 300000 gives index 4, while a delay missing
	 * from sDelay, such as 45000, makes indexOfKey negative and falls back to the one-minute index
	 * 3.
	 */
	private int getPrefDelayIndex() {
	    int sleepValue = mSpSetting.getInt(SP_SLEEP_KEY, 60000);
	    int index = sDelay.indexOfKey(sleepValue);
	    if (index<0 || index>=sItems.length) {
	    	index = sDelay.indexOfKey(60000);
	    }
	    return index;
	}

	/**
	 * The preselected row comes from getPrefDelayIndex, so the list opens on a valid entry even
	 * when the stored delay is not in the table.
	 */
	private void createDialog() {
			int prefDelay = getPrefDelayIndex();
	        AlertDialog.Builder builder = new AlertDialog.Builder(
	        		this, R.style.setting_changetime_dialog);
	        View titleDlg = View.inflate(this, R.layout.power_sleep_time_dialog, null);
	        builder.setCustomTitle(titleDlg); //设置对话框标题

	        builder.setSingleChoiceItems(sItems, prefDelay, new DialogInterface.OnClickListener() {
	        	@Override
				public void onClick(DialogInterface dialog, int which) {
	            // which indexes both sItems and sDelay because sItems was filled in sDelay's
	            // order; picking row 1 stores key 15000.
	            Integer key = sDelay.keyAt(which);
	                String value = sDelay.valueAt(which);
	            SharedPreferences.Editor editor = mSpSetting.edit();
	            // Marks that a delay was explicitly chosen.
	            editor.putBoolean(SP_SLEEP_STATE, true);
	            // Label, key and position are stored together; the sleep switch flag is left
	            // unchanged.
	            editor.putString(SP_SLEEP_VALUE, value);
	            editor.putInt(SP_SLEEP_KEY, key);
	            editor.putInt(SP_SLEEP_INDEX, which);
	            editor.commit();

	            mSleepTime.setText(value);
	            // The description switches to the saved message; turning the sleep switch off
	            // resets it to the default message.
	            mSleepDes.setText(getString(R.string.power_topspeed_des_save));//设置修改描述
			    mSleepDes.postInvalidate();

	            dialog.dismiss();
	        }
	        });

	        builder.setNegativeButton(getString(R.string.power_setting_button_cancle), new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });

	        // Back also dismisses the list without saving, like the cancel button.
	        builder.setCancelable(true);
	        builder.show();
	}
}
