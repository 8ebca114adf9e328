/*
 * Shows per-app traffic in a RecyclerView under a header that carries the day/month totals and two
 * master switches. It swaps itself for sibling full-screen views (app detail, package setting,
 * auto-save setting), which are inflated into its parent on first use. Data flows from
 * TrafficPresenter.loadSettings into setData, which copies the list, recomputes header totals and
 * master switch state, then redraws rows. Switch clicks go to the presenter and come back through
 * callbacks that re-sync the check boxes. A one-time guide overlay, also added to the parent,
 * blocks touches and takes the back key until dismissed.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.po.TrafficInfo;
import com.brilanor.appmaster.d.AppSettings;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.util.TrafficFormatUtils;
import com.brilanor.appmaster.view.ToastHelper;
import com.brilanor.appmaster.view.common.AppTrafficSummaryView;
import com.brilanor.appmaster.view.common.CustomAlertDialog;
import com.brilanor.appmaster.view.common.LinearItemView;
import com.brilanor.appmaster.view.common.SpinnerLinearItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TrafficMonitorView extends LinearLayout {
    private static final String TAG = "TrafficMonitorView";

    /**
     * Guide type passed to addNavigationView; only this value creates a guide, and any other value
     * adds nothing.
     */
    private static final int NAV_TYPE_TRAFFIC_PKG_SETTING = 1;

    RecyclerView mAllappsTrafficListView;
    TrafficSummaryListViewHeader mTrafficSummaryHeader;

    private TrafficMonitorHeaderView mTrafficMonitorHeaderView;

    /**
     * True when at least one presenter item has its wifi flag (selected) set; recomputed by
     * checkMasterNetWorkSwitcher and inverted to form the next bulk wifi toggle request.
     */
    private boolean mMasterWifiSwitcher;
    /**
     * True when at least one presenter item has its mobile flag (expanded) set; inverted for the
     * next bulk mobile toggle request.
     */
    private boolean mMasterMobileSwitcher;

    /**
     * Combined mobile plus wifi traffic of the first list entry, used as the denominator for every
     * row's bar weight; keeps its previous value when the list is empty.
     */
    private float mMaxTraffic;
    AppTrafficAdapter mListAdapter;
    /**
     * Copy of the last setData list that the adapter reads directly, so any change must be
     * followed by updateListView.
     */
    ArrayList<TrafficInfo> mAppsTrafficInfoList = new ArrayList<TrafficInfo>();

    private LayoutInflater mInflater;
    /**
     * Child views are created lazily in the parent by createChildTrafficView and reused
     * afterwards; each is null until first shown, or stays null when this view had no ViewGroup
     * parent.
     */
    private Displayable mTrafficPackageSettingView;
    private Displayable mAppTrafficDetailView;
    private Displayable mAutoSaveTrafficSettingView;
    /**
     * Guide overlay currently added to the parent, or null once removed.
     */
    private TrafficNavigationView mTrafficNavigationView;

    private AppSettings mConfigure;
    private TrafficPresenter mModel;

    /**
     * Listeners are built here, before onFinishInflate, because initView hands them to the header
     * views it finds.
     */
    public TrafficMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mConfigure = AppSettings.getInstance();
        initListener();
        mModel = TrafficNetworkController.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();


        post(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before the guide is added, so the guide is shown at most
                // once even if this view is inflated again.
                if( mConfigure.isShowTrafficPkgSettingNavigationView()){
                    //Dependency with mConfigure, and because "post" action , make it after onFinishInflate which is a symbol of loaded.
                    mConfigure.setShowTrafficPkgSettingNavigationView(false);
                    addNavigationView(NAV_TYPE_TRAFFIC_PKG_SETTING);
                }
            }
        });

    }

    @Override
    public void onDetachedFromWindow() {
        // Marks the view as gone so a loadSettings result arriving after detach is dropped in
        // updateAllAppsTrafficSummary instead of touching views.
        mIsDestoryed = true;
        super.onDetachedFromWindow();

    }

    private EnterExitListener<String> mOnEnterExitTrafficDetailViewListener;
    private EnterExitListener mOnEnterExitAutoSaveTrafficSettingViewListener;
    private EnterExitListener mOnEnterExitTrafficPackageSettingViewListener;
    private TrafficSummaryListViewHeader.OnSwitcherClickListener mOnAllTrafficSwitcherListner;

    private SpinnerLinearItemView.OnItemClickCallback mTrafficSummayTypeSelectListener;

    private void initListener() {
        // Position 1 switches the header title to the month text, and every other position uses
        // the day text; the position is persisted before the summary is reloaded.
        mTrafficSummayTypeSelectListener = new SpinnerLinearItemView.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                mConfigure.setAllAppsTrafficConsumeSummaryType(position);

                int titleStringId =  R.string.traffic_summary_listview_header_day_title;
                if( position == 1 ){
                    titleStringId = R.string.traffic_summary_listview_header_month_title;
                }

                if( mTrafficSummaryHeader != null)
                    mTrafficSummaryHeader.setTitle(getResources().getString(titleStringId));

                updateAllAppsTrafficSummary();
            }
        };
        mOnEnterExitTrafficPackageSettingViewListener = new EnterExitListener() {
            @Override
            public void onEnter(Object obj) {
                showTrafficPackageSettingView();
            }

            @Override
            public void onExit(Object obj) {
                hideTrafficPackageSettingView();
            }
        };
        mOnEnterExitAutoSaveTrafficSettingViewListener = new EnterExitListener() {
            @Override
            public void onEnter(Object obj) {
                showAutoSaveTrafficSettingView();
            }

            @Override
            public void onExit(Object obj) {
                hideAutoSaveTrafficSettingView();
            }
        };
        mOnEnterExitTrafficDetailViewListener = new EnterExitListener<String>() {
            @Override
            public void onEnter(String pkgName) {
                showAppTrafficDetailView(pkgName);
            }

            @Override
            public void onExit(String pkgName) {
                hideAppTrafficDetailView(pkgName);
            }
        };
        // Each master switch requests the inverse of its aggregate for all presenter items: if any
        // item has wifi on, a click asks for wifi off on all, otherwise on. The callback re-syncs
        // the masters and rows once the presenter is done.
        mOnAllTrafficSwitcherListner = new TrafficSummaryListViewHeader.OnSwitcherClickListener() {
            @Override
            public void onWifiSwitcherClick() {
                // 3 = wifi
                mModel.toggleItemSwitches(getContext(), mModel.getItems(), 3, !mMasterWifiSwitcher, () -> refreshWifiSwitcher());
            }
            void refreshWifiSwitcher(){
                refreshSwitchers();
            }
            @Override
            public void onMobileSwitcherClick() {
                // 2 = mobile
                mModel.toggleItemSwitches(getContext(), mModel.getItems(), 2, !mMasterMobileSwitcher, () -> refreshMobileSwitcher());
            }
            void refreshMobileSwitcher(){
                refreshSwitchers();
            }
        };
    }

    /**
     * Runs after the presenter finishes a toggle: it recomputes both master switches from item
     * flags, then redraws rows so their check boxes match.
     */
    void refreshSwitchers(){
        checkMasterNetWorkSwitcher();
        updateListView();
    }

    /**
     * Takes the scale from the first entry before notifying. For example, if the first entry has
     * 300 mobile and 100 wifi, mMaxTraffic is 400, and an entry totalling 100 gets weight 0.25 in
     * bindItem. Does nothing before initView creates the adapter.
     */
    private void updateListView() {
        if (mListAdapter != null) {
            if (mAppsTrafficInfoList.size() > 0) {
                TrafficInfo maxTrafficItem = mAppsTrafficInfoList.get(0);
                mMaxTraffic = maxTrafficItem.getMobileTraffic() + maxTrafficItem.getWifiTraffic();
            }
            mListAdapter.notifyDataSetChanged();
        }
    }

    private void initView(){

        mTrafficMonitorHeaderView = (TrafficMonitorHeaderView) findViewById(R.id.traffic_monitor_header_layout);

        mAllappsTrafficListView = (RecyclerView) findViewById(R.id.allapps_traffic_listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllappsTrafficListView.setLayoutManager(layoutManager);

        mListAdapter = new AppTrafficAdapter();
        mAllappsTrafficListView.setAdapter(mListAdapter);

        mTrafficSummaryHeader = (TrafficSummaryListViewHeader) findViewById(R.id.traffic_apps_list_header);
        mTrafficSummaryHeader.setSpinnerOnItemClickListener(mTrafficSummayTypeSelectListener);
        mTrafficSummaryHeader.setOnAllTrafficSwitcherListener(mOnAllTrafficSwitcherListner);

        mTrafficMonitorHeaderView.setOnEnterExitTrafficPackageSettingViewListener(mOnEnterExitTrafficPackageSettingViewListener);
        mTrafficMonitorHeaderView.setOnEnterExitAutoSaveTrafficSettingViewListener(mOnEnterExitAutoSaveTrafficSettingViewListener);

        // Bottom padding equal to the navigation bar height keeps the last rows above it; a height
        // of zero or less leaves padding unchanged.
        int intValue = DensityUtils.getNavigationBarHeight();
        if (intValue > 0) {
            setPadding(0, 0, 0, intValue);
        }
    }

    /**
     * Inflates the layout and adds it to this view's parent as a sibling, so it can cover the area
     * while this view is set GONE. Returns null and adds nothing when the parent is missing or not
     * a ViewGroup.
     */
    private Displayable createChildTrafficView(int layoutResId,EnterExitListener listener) {

        Displayable displayable = null;
        ViewParent viewParent = getParent();
        if(viewParent != null && viewParent instanceof ViewGroup){

            View baseTrafficView = mInflater.inflate(layoutResId, null);
            displayable = BaseTrafficView.getITrafficView(baseTrafficView);

            ((ViewGroup)viewParent).addView(BaseTrafficView.getView(displayable));
            displayable.setOnEnterExitViewListener(listener);

        }

        return displayable;
    }


    /**
     * Creates the detail view only on first use; later calls reuse the same instance, as the two
     * init methods below do for theirs.
     */
    private void initAppTrafficDetailView() {

        if(mAppTrafficDetailView == null){
            mAppTrafficDetailView = createChildTrafficView(R.layout.traffic_detail_layout,mOnEnterExitTrafficDetailViewListener);
        }
    }


    private void initTrafficPackageSettingView() {

        if(mTrafficPackageSettingView == null){
            mTrafficPackageSettingView = createChildTrafficView(R.layout.traffic_package_setting_view,mOnEnterExitTrafficPackageSettingViewListener);
        }
    }

    private void initAutoSaveTrafficSettingView() {

        if(mAutoSaveTrafficSettingView == null){
            mAutoSaveTrafficSettingView = createChildTrafficView(R.layout.traffic_setting_layout,mOnEnterExitAutoSaveTrafficSettingViewListener);
        }
    }

    /**
     * A child that was never created counts as not visible.
     */
    public boolean isAppTrafficDetailViewVisible(){
        return mAppTrafficDetailView != null && mAppTrafficDetailView.isVisible();
    }

    public boolean isTrafficPackageSettingViewVisible(){
        return mTrafficPackageSettingView != null && mTrafficPackageSettingView.isVisible();
    }

    public boolean isAutoSaveTrafficSettingViewVisible(){
        return mAutoSaveTrafficSettingView != null && mAutoSaveTrafficSettingView.isVisible();
    }

    /**
     * A null or empty list clears the rows but leaves header totals and master switches at their
     * previous values; the list view is refreshed in both cases.
     */
    public void setData(List<TrafficInfo> infos) {

        mAppsTrafficInfoList.clear();
        if( infos != null && infos.size() > 0){
            mAppsTrafficInfoList.addAll(infos);
            updateTrafficSummayHeader();
            checkMasterNetWorkSwitcher();
        }

        updateListView();
    }

    /**
     * Sums traffic only up to the first entry with neither wifi nor mobile traffic, and later
     * entries are not counted. For entries (10 wifi, 5 mobile), (0, 0), (3, 3) the header gets 10
     * wifi and 5 mobile.
     */
    private void updateTrafficSummayHeader() {
        long mobileTrafficTotalConsume = 0, wifiTrafficTotalConsume = 0;
        for (TrafficInfo info : mAppsTrafficInfoList) {

            if( info.getWifiTraffic() > 0 || info.getMobileTraffic() > 0){
                wifiTrafficTotalConsume += info.getWifiTraffic();
                mobileTrafficTotalConsume += info.getMobileTraffic();
            }else{
                break;
            }
        }

        if( mTrafficSummaryHeader != null){
            mTrafficSummaryHeader.setTrafficInfo(wifiTrafficTotalConsume, mobileTrafficTotalConsume);
        }
    }

    /**
     * Handles back in priority order: guide overlay first, then the detail, package setting and
     * auto-save views, delegating to whichever is visible. Returns false when none is showing so
     * the caller can handle back itself.
     */
    public boolean onBackPressed(){

        if(isNavigationViewShow()){
            removeNavigationView();
            return true;
        }

        if (isAppTrafficDetailViewVisible()) {
            mAppTrafficDetailView.onBackPressed();
            return true;
        }

        if (isTrafficPackageSettingViewVisible()) {
            mTrafficPackageSettingView.onBackPressed();
            return true;
        }

        if (isAutoSaveTrafficSettingViewVisible()) {
            mAutoSaveTrafficSettingView.onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * The detail view replaces this view: it is shown for the package, then this view is hidden.
     */
    private void showAppTrafficDetailView(String pkgName) {

        initAppTrafficDetailView();
        mAppTrafficDetailView.show(pkgName);
        setVisibility(View.GONE);
    }


    /**
     * Before this view reappears, master switches and rows are re-read from presenter items so
     * switch changes made meanwhile show up; the package name is not used.
     */
    private void hideAppTrafficDetailView(String pkgName) {
        checkMasterNetWorkSwitcher();
        updateListView();
        setVisibility(View.VISIBLE);
    }

    /**
     * A master switch is on when any item has the flag set (expanded for mobile, selected for
     * wifi), and off when none has or the collection is empty. It needs mTrafficSummaryHeader, so
     * initView must have run.
     */
    private void checkMasterNetWorkSwitcher() {

        Collection<AppTrafficItem> collection = mModel.getItems();
        mMasterMobileSwitcher = false;
        mMasterWifiSwitcher = false;

        for (AppTrafficItem item : collection) {
            mMasterMobileSwitcher |= item.expanded;
            mMasterWifiSwitcher |= item.selected;
        }

        mTrafficSummaryHeader.setMobileSwitcherEnable(mMasterMobileSwitcher);
        mTrafficSummaryHeader.setWifiSwitcherEnable(mMasterWifiSwitcher);
    }

    private void showTrafficPackageSettingView() {

        initTrafficPackageSettingView();
        // A null child (no ViewGroup parent) leaves this view visible rather than hiding it.
        if(mTrafficPackageSettingView != null){
            mTrafficPackageSettingView.show();
            setVisibility(View.GONE);
        }
    }

    /**
     * Header package info is refreshed on exit so values edited in the setting view appear before
     * this view is shown again.
     */
    private void hideTrafficPackageSettingView() {
        mTrafficMonitorHeaderView.updateTrafficPackageInfo();
        setVisibility(View.VISIBLE);
    }

    private void showAutoSaveTrafficSettingView() {

        initAutoSaveTrafficSettingView();

        mAutoSaveTrafficSettingView.show();
        setVisibility(View.GONE);
    }

    private void hideAutoSaveTrafficSettingView() {

        mTrafficMonitorHeaderView.updateAutoSaveTrafficSwitcher();

        setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the auto-save switch, reloads the app list asynchronously, then updates the period
     * and package info, and asks about a changed SIM card.
     */
    public void updateAferServiceConnected() {
        mTrafficMonitorHeaderView.updateAutoSaveTrafficSwitcher();
        updateAllAppsTrafficSummary();
        checkSimInfo();
        checkTrafficPackageInfo();
    }

    private void checkSimInfo() {

        // The package is cleared only when a SIM card other than the last recorded one is in, but
        // the package info is refreshed either way.
        if (TrafficFormatUtils.isSimCardAvailable()) {
            //set network period
            TrafficNetworkController.getInstance().setPeriod(mConfigure.getTrafficDefendType());
        }
        mTrafficMonitorHeaderView.updateTrafficPackageInfo();
    }

    /**
     * Reloads the list through the presenter; the result is ignored once the view has been
     * detached.
     */
    private void updateAllAppsTrafficSummary() {
        mModel.loadSettings(new TrafficPresenter.Callback<List<TrafficInfo>>() {


            @Override
            public void onResult(List<TrafficInfo> result){

                if(mIsDestoryed) return;

                setData(result);
            }
        });
    }

    private boolean mIsDestoryed = false;

    /**
     * Returns true when it acted: the first run only clears the first-use flag and shows no
     * dialog, and later runs show the SIM-changed dialog while it is enabled and a SIM is
     * available. Returns false otherwise.
     */
    private boolean checkTrafficPackageInfo() {

        if(mConfigure.isFirstUseTrafficMonitor()){

            mConfigure.setFirstUseTrafficMonitor(false);
        }else if(mConfigure.isSimCardChangedDialogShow() && TrafficFormatUtils.isSimCardAvailable()){

            // Confirming opens the defend-type selector, and a choice there refreshes the header's
            // defend view. Cancelling only closes, since the negative listener passed is null.
            DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                        TrafficMonitorHeaderView.createTrafficDefendSelectorDialog(getContext(), new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                mTrafficMonitorHeaderView.updateDefendTrafficView();
                            }

                        }).show();

                }
            };

            CustomAlertDialog dlg = createSimCardChangedDialog(confirmListener, null);

            dlg.show();
        }else{
            return false;
        }

        return true;
    }


    private CustomAlertDialog createSimCardChangedDialog(DialogInterface.OnClickListener confirmListener,
                                                         DialogInterface.OnClickListener cancelListener) {

        // The no-prompt check box lets the user silence this dialog for later runs through
        // onNoPromptCheck.
        return new CustomAlertDialog.Builder(getContext())
                .setCustomTitle(null)
                .setMessage(R.string.sim_card_changed_dialog_title)
                .setPositiveButton(R.string.default_positive_btn_label,confirmListener)
                .setNegativeButton(R.string.default_negative_btn_label, cancelListener)
                .setNoPrompCheckBoxShown(true, this::onNoPromptCheck)
                .create();
    }

    /**
     * Only checking the box changes the setting; unchecking it does not turn the dialog back on.
     */
    void onNoPromptCheck(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) mConfigure.setSimCardChangedDialogShow(false);
    }




    // internet type 2 = mobile, otherwise wifi (3)
    private String getMapKey(String packageName, int internetType) {
        if (internetType == 2) {
            return packageName + "2";
        } else {
            return packageName + "3";
        }
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While the guide is visible, touches are not passed to this view's children, leaving
        // input to the overlay in the parent.
        if(isNavigationViewShow()) return false;

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The reference is dropped only when the overlay could be removed from a ViewGroup parent;
     * otherwise it is kept and isNavigationViewShow can still report it.
     */
    private void removeNavigationView(){
        ViewParent viewParent = getParent();
        if(viewParent != null && viewParent instanceof ViewGroup){

            ((ViewGroup)viewParent).removeView(mTrafficNavigationView);
            mTrafficNavigationView = null;

        }
    }

    /**
     * Needs a ViewGroup parent, which is why it runs from the post in onFinishInflate. The overlay
     * is added first, then given the rect of the header's package-setting button; the highlight
     * and listener are set only when that rect is available.
     */
    private void addNavigationView(int navType){

        ViewParent viewParent = getParent();
        if(viewParent != null && viewParent instanceof ViewGroup){
            Rect highlightRect = null;
            if( navType == NAV_TYPE_TRAFFIC_PKG_SETTING){
                mTrafficNavigationView = new TrafficPkgSettingNavigationView(getContext());

                ((ViewGroup)viewParent).addView(mTrafficNavigationView);
                highlightRect = mTrafficMonitorHeaderView.getTrafficPkgSettingBtnRect();
            }

            if( highlightRect != null && mTrafficNavigationView != null){
                mTrafficNavigationView.setHighlightRect(highlightRect);
                // Tapping the highlight removes the guide and opens the package setting view, or
                // shows a hint instead when there is no SIM card; the other button only removes
                // the guide.
                mTrafficNavigationView.setNavigationListener(new TrafficNavigationView.NavigationListener() {
                    @Override
                    public void onHighlightClicked() {
                        removeNavigationView();

                        if( TrafficFormatUtils.getSimCardCount() == 0){
                            ToastHelper.showLongResource(getContext(),R.string.traffic_package_setting_unused_hint);
                        }else{
                            showTrafficPackageSettingView();
                        }
                    }

                    @Override
                    public void onKnownClicked() {
                        removeNavigationView();
                    }
                });

                mTrafficNavigationView.setVisibility(View.VISIBLE);
                // Forces a new measure and layout pass so the overlay uses the rect just set,
                // since its onLayout positions nothing without one.
                mTrafficNavigationView.requestLayout();
            }
        }
    }

    private boolean isNavigationViewShow(){

        return mTrafficNavigationView != null && mTrafficNavigationView.getVisibility() == View.VISIBLE;
    }






    /**
     * Binds mAppsTrafficInfoList rows to summary views with mobile and wifi check boxes. Switch
     * state comes from presenter items looked up by package name, not from TrafficInfo.
     */
    class AppTrafficAdapter extends RecyclerView.Adapter {

        private AppTrafficAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AppTrafficViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder( parent, viewType);
        }

        /**
         * The clicked view is a row's FrameLayout whose tag, set in bindItem, is its
         * AppTrafficItem and whose first child is its CheckBox; anything else is ignored. The
         * layout id picks the network, the item's current flag is inverted for the request, and
         * the check box is synced only when the presenter runs the callback.
         */
        void onCheckBoxClick(View v){
            if (v != null && v instanceof FrameLayout) {
                if (v.getTag() == null)
                    return;
                final AppTrafficItem item = (AppTrafficItem) v.getTag();
                final Object holder = ((FrameLayout) v).getChildAt(0);
                if (holder == null || (!(holder instanceof CheckBox))) return;
                final CheckBox checkBox = (CheckBox) holder;
                // 2 = mobile, 3 = wifi
                final int type = v.getId() == R.id.app_mobile_traffic_ctl_layout ? 2 : 3;
                final boolean isChecked = type == 2 ? item.expanded : item.selected;
                final Runnable uiRunnable = () -> syncCheckBox(checkBox, type, item);
                mModel.toggleItemSwitch(getContext(), item, type, !isChecked, uiRunnable);
            }
        }

        /**
         * Copies the item's flag into the check box, then updates the master switches, since one
         * item change can flip them.
         */
        void syncCheckBox(View widget, int internetType, AppTrafficItem item) {
            checkBox(widget, internetType, item);
            checkMasterNetWorkSwitcher();
        }

        private void checkBox(View widget, int internetType, AppTrafficItem item) {
            CheckBox switcher = (CheckBox) widget;

            switcher.setChecked(internetType == 2 ? item.expanded : item.selected);
        }

        @Override
        public int getItemCount() {
            return mAppsTrafficInfoList.size();
        }



        public AppTrafficViewHolder inflateViewHolder(ViewGroup parent, int viewType){
            return buildItemView();
        }

        public void bindItem(AppTrafficViewHolder holder,int position) {

            TrafficInfo info = mAppsTrafficInfoList.get(position);

            AppTrafficSummaryView summaryView = holder.summaryView;

            summaryView.setMobileTrafficSummary(info.getMobileTraffic());
            summaryView.setWifiTrafficSummary(info.getWifiTraffic());

            // A zero maximum gives weight 0 instead of dividing by zero.
            float weight = mMaxTraffic != 0 ? (info.getMobileTraffic() + info.getWifiTraffic()) / mMaxTraffic : 0;
            summaryView.setWeight(weight);
            summaryView.setExtraData(info);

            AppTrafficItem item = mModel.getItemByPackage(info.getPackageName());
            summaryView.setDrawable(item.appInfo.getAppIcon());
            summaryView.setTitle(item.appInfo.getAppName());

            // Check boxes are set from item flags on every bind because holders are recycled, and
            // the tags let onCheckBoxClick find this row's item.
            holder.mobileCheckBox.setChecked(item.expanded);
            holder.wifiCheckBox.setChecked(item.selected);

            holder.mobileLayout.setTag(item);
            holder.wifiLayout.setTag(item);
        }





        /**
         * A row click opens the detail view for that row's package through the same listener the
         * detail view later uses to exit.
         */
        private LinearItemView.OnLiearItemClickListener<TrafficInfo> itemClickListener = new LinearItemView.OnLiearItemClickListener<TrafficInfo>() {
            @Override
            public void onItemClick(LinearItemView itemView, TrafficInfo data) {
                onAppItemClick(itemView,data);
            }

            public void onAppItemClick(LinearItemView itemView, TrafficInfo data) {
                if( data != null && data instanceof TrafficInfo){
                    if(mOnEnterExitTrafficDetailViewListener != null){
                        mOnEnterExitTrafficDetailViewListener.onEnter(data.getPackageName());
                    }
                }
            }
        };

        /**
         * One listener serves both layouts in every row; onCheckBoxClick tells them apart by view
         * id.
         */
        private View.OnClickListener clickListener = this::onCheckBoxClick;

        /**
         * Each holder gets its own check box container, placed at the row's end and vertically
         * centred inside a new AppTrafficSummaryView; the holder is also stored as the view's tag.
         */
        private AppTrafficViewHolder buildItemView(){
            View checkBoxContainer = mInflater.inflate(R.layout.wifi_mobile_checkbox_layout, null);

            CheckBox mobileCheckBox = (CheckBox)checkBoxContainer.findViewById(R.id.app_mobile_traffic_ctl);
            FrameLayout mobileLayout = (FrameLayout)checkBoxContainer.findViewById(R.id.app_mobile_traffic_ctl_layout);
            mobileLayout.setOnClickListener(clickListener);
            CheckBox wifiCheckBox = (CheckBox)checkBoxContainer.findViewById(R.id.app_wifi_traffic_ctl);
            FrameLayout wifiLayout = (FrameLayout)checkBoxContainer.findViewById(R.id.app_wifi_traffic_ctl_layout);
            wifiLayout.setOnClickListener(clickListener);
            AppTrafficSummaryView view = new AppTrafficSummaryView(getContext());

            view.setPaddingRight(0);
            FrameLayout.LayoutParams mobileTypeWorksLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mobileTypeWorksLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            view.setCustomView(checkBoxContainer, mobileTypeWorksLp);

            view.setOnLiearItemClickListener(itemClickListener);

            AppTrafficViewHolder holder = new AppTrafficViewHolder(view,mobileLayout, mobileCheckBox,wifiLayout, wifiCheckBox);

            view.setTag(holder);
            return holder;
        }


    }

    /**
     * Keeps direct references to a row's views so bindItem avoids lookups; the layouts are the
     * click targets and the check boxes show state.
     */
    private class AppTrafficViewHolder extends RecyclerView.ViewHolder {

        AppTrafficSummaryView summaryView;
        CheckBox mobileCheckBox;
        CheckBox wifiCheckBox;
        FrameLayout wifiLayout;
        FrameLayout mobileLayout;

        public AppTrafficViewHolder(AppTrafficSummaryView view,FrameLayout mobileLayout, CheckBox mobileCheckBox,FrameLayout wifiLayout, CheckBox wifiCheckBox) {
            super(view);
            this.summaryView = view;
            this.mobileCheckBox = mobileCheckBox;
            this.wifiCheckBox = wifiCheckBox;
            this.wifiLayout = wifiLayout;
            this.mobileLayout = mobileLayout;
        }
    }



}
