/*
 * Builds the header of a traffic monitor screen with three sections: an auto-save switch, a
 * traffic package panel showing remaining and used amounts, and an indicator of the current defend
 * type with a selector dialog. onFinishInflate calls initView, which must run before any public
 * update method because those methods use the child views found there. updateTrafficPackageInfo
 * loads two longs through a callback and stores them, convertTrafficInfoToStrings turns them into
 * display strings, and updateTrafficPackageView puts those strings into the text views. The defend
 * type kept in AppSettings sets which icons are visible and which traffic is queried. Two boolean
 * flags let the switch handler tell a user toggle from a value set by code.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.d.AppSettings;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.TrafficFormatUtils;
import com.brilanor.appmaster.view.ToastHelper;
import com.brilanor.appmaster.view.common.CustomAlertDialog;
import com.brilanor.appmaster.view.common.LinearItemView;
import com.brilanor.appmaster.view.common.SettingLinearItemView;

public class TrafficMonitorHeaderView extends LinearLayout implements DialogInterface.OnDismissListener {
    private static final String TAG = "AllAppTrafficSummaryView";

    private AppSettings mConfigure;
    private LayoutInflater mInflater;
    
    private TextView mTrafficPackageSettingBtn;
    private TextView mLeaveTrafficUnitLabel;
    private TextView mLeaveTrafficTextView;
    private TextView mUsedTrafficTextView;
    
    private ImageView mTrafficDefendMobileView;
    private ImageView mTrafficDefendWifiView;
    private LinearItemView mCurTrafficDefendView;
    private SettingLinearItemView mAutoSaveTrafficView;
    private CustomAlertDialog mTrafficDefendSelectorDialog;
    
    private String mUsedTrafficString;
    private long mUsedTraffic;
    private String mLeaveTrafficString;
    private String mLeaveTrafficUnitString;
    private long mLeaveTraffic;
    private int mSimStateType;
    private String mSimCardInfoString;

    /**
     * This flag is cleared only around the call to setCustomViewValue in
     * updateAutoSaveTrafficSwitcher. If the click handler runs during that call, it then skips
     * writing the setting back.
     */
    private boolean mIsAutoSaveTrafficValueFromClick = true;
    private boolean mIsShowAutoSaveTrafficToast = false;
    
    private EnterExitListener mOnEnterExitAutoSaveTrafficSettingViewListener;
    private EnterExitListener mOnEnterExitTrafficPackageSettingViewListener;

    /**
     * convertTrafficInfoToStrings replaces this builder on every call, while the color span is
     * created once in each constructor and reused.
     */
    SpannableStringBuilder mUsedTrafficStringBuilder;
    ForegroundColorSpan mUsedTrafficStringColor;
    
    public TrafficMonitorHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUsedTrafficStringColor = new ForegroundColorSpan(getResources().getColor(R.color.used_traffic_color));
    }
    
    public TrafficMonitorHeaderView(Context context) {
        super(context);
        mUsedTrafficStringColor = new ForegroundColorSpan(getResources().getColor(R.color.used_traffic_color));
    }
        
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super so the children inflated from XML exist for findViewById.
        initView();
    }

    private void initView() {
        mConfigure = AppSettings.getInstance();
        mInflater = LayoutInflater.from(getContext());
        // Read once here and never refreshed. A value of 0 is treated as "no SIM" by the package
        // button and by string conversion.
        mSimStateType = TrafficFormatUtils.getSimStateType();
        initAutoSaveTrafficView();
        initTrafficPackageView();
        initTrafficDefendView();
    }
    
    private void initAutoSaveTrafficView(){
        mAutoSaveTrafficView = (SettingLinearItemView) findViewById(R.id.traffic_auto_save_setting);
        mAutoSaveTrafficView.setDescClickListener(view -> onAutoSaveDescClick(view));
        // Shows enabled first. The stored value replaces it when the callback in
        // updateAutoSaveTrafficSwitcher runs. The click listener is attached afterwards, so these
        // first values do not reach onAutoSaveCustomViewClick if the callback runs at once.
        mAutoSaveTrafficView.setCustomViewValue(true);
        updateAutoSaveTrafficSwitcher();
        mAutoSaveTrafficView.setOnCustomViewClickListener((itemView, value) -> onAutoSaveCustomViewClick(itemView, value));
        // Clears the row listener, so only the description and the switch react to touches.
        mAutoSaveTrafficView.setOnLiearItemClickListener(null);
    }

    void onAutoSaveDescClick(View v) {
        if(mOnEnterExitAutoSaveTrafficSettingViewListener != null) {
            mOnEnterExitAutoSaveTrafficSettingViewListener.onEnter(null);
        }
    }
    
    void onAutoSaveCustomViewClick(LinearItemView itemView, Object enabled) {
        // Writes the setting only for a real user toggle, not while the switch is being synced
        // from stored state.
        if(mIsAutoSaveTrafficValueFromClick){
            TrafficNetworkController.getInstance().setEnabled((Boolean) enabled);
        }
        // The toast needs the new value to be true, and either a user click or a pending flag set
        // during sync. The pending flag is cleared once the toast shows.
        if((Boolean)enabled && (mIsShowAutoSaveTrafficToast || mIsAutoSaveTrafficValueFromClick)) {
            ToastHelper.showShortResource(getContext(), R.string.traffic_auto_save_enable_toast);
            mIsShowAutoSaveTrafficToast = false;
        }
    }
    
    private void initTrafficPackageView(){
        mTrafficPackageSettingBtn = (TextView) findViewById(R.id.traffic_set_setting_btn);
        mTrafficPackageSettingBtn.setOnClickListener(view -> onTrafficPackageSettingClick(view));
        mLeaveTrafficTextView = (TextView) findViewById(R.id.traffic_set_leave_tx);
        mLeaveTrafficUnitLabel = (TextView) findViewById(R.id.traffic_set_leave_unit);
        mUsedTrafficTextView = (TextView) findViewById(R.id.traffic_set_used_tx);
    }
    
    void onTrafficPackageSettingClick(View view){
        // With no SIM, a long hint toast appears instead of opening package settings.
        if(mSimStateType == 0) {
            ToastHelper.showLongResource(getContext(),
                    R.string.traffic_package_setting_unused_hint);
        } else {
            if(mOnEnterExitTrafficPackageSettingViewListener != null){
                mOnEnterExitTrafficPackageSettingViewListener.onEnter(null);
            }
        }
    }
    
    /**
     * Expects mUsedTraffic and mLeaveTraffic to be set already. The load callback in
     * updateTrafficPackageInfo calls it.
     */
    private void updateTrafficPackageView(){
        convertTrafficInfoToStrings();
        mLeaveTrafficTextView.setText(mLeaveTrafficString);
        mLeaveTrafficUnitLabel.setText(mLeaveTrafficUnitString);
        mUsedTrafficTextView.setText(mUsedTrafficStringBuilder);
    }
    
    private void initTrafficDefendView() {
        View customView = mInflater.inflate(R.layout.traffic_defend_selector_layout, null);
        mTrafficDefendMobileView = (ImageView) customView.findViewById(R.id.traffic_mobile_img);
        mTrafficDefendWifiView = (ImageView) customView.findViewById(R.id.traffic_wifi_img);
        customView.setOnClickListener(view -> onTrafficDefendViewClick(view));
        // Can run before the row is looked up because it only touches the two image fields just
        // found.
        updateDefendTrafficView();
        mCurTrafficDefendView = (LinearItemView) findViewById(R.id.cur_traffic_defend_view);
        mCurTrafficDefendView.setCustomView(customView, null);
    }
    
    void onTrafficDefendViewClick(View view) {
        // Dismisses any open selector first, so at most one is tracked at a time.
        if(mTrafficDefendSelectorDialog != null){
            mTrafficDefendSelectorDialog.dismiss();
            mTrafficDefendSelectorDialog = null;
        }
        mTrafficDefendSelectorDialog = createTrafficDefendSelectorDialog(
                getContext(), (dialog, which) -> onTrafficDefendDialogChoice(dialog, which) );
        // onDismiss clears the field when the dialog is closed without a choice.
        mTrafficDefendSelectorDialog.setOnDismissListener(this);
        mTrafficDefendSelectorDialog.show();
        AppLog.debug(TAG, "mCurTrafficDefendView customview onclick");
    }
    
    void onTrafficDefendDialogChoice(DialogInterface dialog, int which){
        // The positive button stores the new type in AppSettings before calling this, so the
        // reload and the icons use the new type.
        updateTrafficPackageInfo();
        updateDefendTrafficView();

        mTrafficDefendSelectorDialog.dismiss();
        mTrafficDefendSelectorDialog = null;        
    }
    
    public void updateDefendTrafficView() {
        int type = mConfigure.getTrafficDefendType();
        // Type 1 shows both icons, type 3 shows Wi-Fi only and type 2 shows mobile only. Any other
        // value leaves visibility unchanged.
        if(type == 1) {
            mTrafficDefendMobileView.setVisibility(VISIBLE);
            mTrafficDefendWifiView.setVisibility(VISIBLE);
        } else if(type == 3) {
            mTrafficDefendMobileView.setVisibility(GONE);
            mTrafficDefendWifiView.setVisibility(VISIBLE);
        } else if(type == 2) {
            mTrafficDefendMobileView.setVisibility(VISIBLE);
            mTrafficDefendWifiView.setVisibility(GONE);
        }
        
    }

    public void updateAutoSaveTrafficSwitcher() {
        // The callback receives the stored Boolean state and pushes it into the switch.
        TrafficNetworkController.getInstance().saveSettings(new TrafficPresenter.Callback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    mIsAutoSaveTrafficValueFromClick = false;
                    // If the result equals the value already shown, the toast flag is set. The
                    // next enabled event in onAutoSaveCustomViewClick then shows the toast even
                    // though no click caused it.
                    if (mAutoSaveTrafficView.getCustomViewValue() == result) {
                        mIsShowAutoSaveTrafficToast = true;
                    }
                    mAutoSaveTrafficView.setCustomViewValue(result);
                    mIsAutoSaveTrafficValueFromClick = true;
                }
        });
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the field only when the dismissed dialog is still the current one. A late dismiss
        // of an older dialog cannot then drop the newer one.
        if(dialog == mTrafficDefendSelectorDialog){
            mTrafficDefendSelectorDialog = null;
        }
    }

    public void setOnEnterExitTrafficPackageSettingViewListener(EnterExitListener listener) {
        mOnEnterExitTrafficPackageSettingViewListener = listener;
    }

    public void setOnEnterExitAutoSaveTrafficSettingViewListener(EnterExitListener listener) {
        mOnEnterExitAutoSaveTrafficSettingViewListener = listener;
    }
    
    private void convertTrafficInfoToStrings() {
        boolean appendSimOperator = true;
        // Both amounts at zero means no package is set. Only a message is shown, chosen by SIM
        // state, with no colored amount.
        if (mLeaveTraffic == 0 && mUsedTraffic == 0) {
            // No package defined.
            if (mSimStateType == 0) {
                // without sim card
                mSimCardInfoString = getResources().getString(R.string.traffic_no_sim);
                appendSimOperator = false;
            } else {
                // with sim card
                mSimCardInfoString = getResources().getString(R.string.traffic_no_package);
                appendSimOperator = false;
            }
        } else{
            // No SIM with type 2 (mobile only) zeroes both stored amounts. They stay zero until
            // the next load.
            if (mSimStateType == 0 && mConfigure.getTrafficDefendType() == 2) {
                mSimCardInfoString = getResources().getString(R.string.traffic_no_sim);
                mUsedTraffic = 0;
                mLeaveTraffic = 0;
                appendSimOperator = false;
            }
        }

        // The formatted size is split at the space into number and unit, for example "1.50 MB"
        // becomes "1.50" and "MB". checkBlackChar adds the space when the formatter leaves none.
        String[] leaveTraffic = checkBlackChar(Formatter.formatFileSize(getContext(), mLeaveTraffic)).split(" ");
        mLeaveTrafficString = leaveTraffic[0];
        mLeaveTrafficUnitString = leaveTraffic[1];

        mUsedTrafficString = Formatter.formatFileSize(getContext(), mUsedTraffic);
        
        if(appendSimOperator){
            // The colored span covers the used amount and assumes one character follows it in the
            // formatted text. For example, a 20-character text with the 7-character "5.00 MB"
            // colors positions 12 to 19.
            mSimCardInfoString = getResources().getString(R.string.traffic_setting_sim_operator, mUsedTrafficString);
            mUsedTrafficStringBuilder = new SpannableStringBuilder(mSimCardInfoString);
            mUsedTrafficStringBuilder.setSpan(mUsedTrafficStringColor, mSimCardInfoString.length() - mUsedTrafficString.length() - 1, mSimCardInfoString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Message-only text gets no color span.
            mUsedTrafficStringBuilder = new SpannableStringBuilder(mSimCardInfoString);
        }
    }
    
    // Inserts a space between the number and the unit when the formatted size has none.
    private String checkBlackChar(String traffic) {
        // The loop stops at the first character strictly between 'A' and 'Z', so 'A' and 'Z'
        // themselves do not match. For "12MB", i stops at 2 and the result is "12 MB". If no match
        // is found, i equals the length and the space is added at the end.
        if (!traffic.contains(" ")) {
            int i;
            for (i = 0; i < traffic.length(); i++) {
                char ch = traffic.charAt(i);
                if (ch > 'A' && ch < 'Z') {
                    break;
                }
            }
            traffic = traffic.substring(0, i) + " " + traffic.substring(i);
            return traffic;
        }
        return traffic;
    }
    
    public void updateTrafficPackageInfo(){
	    TrafficNetworkController.getInstance().loadDayTraffic(
	            mConfigure.getTrafficDefendType(), new TrafficPresenter.Callback<long[]>(){
		        @Override
		        public void onResult(long[] result){
	                // The callback array needs at least two entries: index 0 is used traffic and
	                // index 1 is remaining traffic.
	                mUsedTraffic = result[0];
	                mLeaveTraffic = result[1];
                    updateTrafficPackageView();
		        }
	    });

    }
    
    public Rect getTrafficPkgSettingBtnRect() {
        // Returns the button bounds in screen coordinates. For example, a button at (40,300) sized
        // 120x48 gives Rect(40,300,160,348).
        int[] loc = new int[2];
        mTrafficPackageSettingBtn.getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + mTrafficPackageSettingBtn.getWidth(), loc[1] + mTrafficPackageSettingBtn.getHeight());
    }
    
    public static CustomAlertDialog createTrafficDefendSelectorDialog(
            Context context, DialogInterface.OnClickListener listener ) {
        final TrafficTypeSelectorView selectorView = (TrafficTypeSelectorView) LayoutInflater
                .from(context).inflate( R.layout.traffic_defend_selector_dialog_layout, null);
        // Pre-selects the defend type currently stored, so the dialog opens on the active choice.
        selectorView.setSelectedTraffic(AppSettings.getInstance().getTrafficDefendType());

        // Detaches the selector from any parent so it can become the dialog's message view. It was
        // inflated with a null parent, so this runs only if the inflater attached it somewhere.
        ViewParent root = selectorView.getParent();
        if (root != null && root instanceof ViewGroup) {
            ((ViewGroup) root).removeAllViews();
        }
        
        return new CustomAlertDialog.Builder(context).setTitle(
                R.string.traffic_defend_setting_dialog_title).setMessageView(selectorView)
                .setPositiveButton(R.string.default_positive_btn_label,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saves the selection before calling the caller's listener, so the
                                // caller always reads the new type.
                                int type = selectorView.getSelectedTrafficType();
                                AppSettings.getInstance().setTrafficDefendType(type);
                                if (listener != null) {
                                    listener.onClick(dialog, which);
                                }
                            }
                        }).setNegativeButton(null, null).create();
    }
}
