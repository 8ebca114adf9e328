/*
 * A two-page panel lets the user edit a traffic package: page 0 holds mobile settings and page 1
 * holds wifi settings, each with cycle length and type, total traffic and unit, and start day.
 * show() asks TrafficInfoManager to load the stored infos, binds the cached pages from its
 * mobileInfo and wifiInfo, and binds them again from the load callback while the view is not
 * destroyed. hide() reads only the current page into a TrafficPackageInfo and closes at once if
 * hasChanged reports no change; otherwise it saves directly (confirm button) or asks in a dialog,
 * and every save attempt runs validate() and shows a result toast. One mDialog field is shared by
 * the cycle-type, unit, start-day and unsaved-changes dialogs, so opening any of them dismisses
 * the previous one. A tab mark under the page titles follows the pager's scrolling.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.po.TrafficPackageInfo;
import com.brilanor.appmaster.d.AppSettings;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.view.ToastHelper;
import com.brilanor.appmaster.view.common.CustomAlertDialog;
import com.brilanor.appmaster.view.common.CustomRadioGroup;
import com.brilanor.appmaster.view.common.CustomRadioGroupFactory;
import com.brilanor.appmaster.view.common.WheelView;
import com.brilanor.library.util.ViewUtil;

public class TrafficPackageSettingView extends BaseTrafficView implements
        DialogInterface.OnDismissListener, ViewPager.OnPageChangeListener {

    /**
     * Page count for the adapter and also the offscreen limit, which is at least the number of
     * other pages, so the pager never needs to drop either page.
     */
    private static final int PAGE_NUM = 2;
    /**
     * Duration passed to ToastHelper.showText for every result toast.
     */
    private static final int TOAST_DURATION = 1000;

    // selector dialog
    private static final int CYCLE_TYPE_SELECTOR = 1;
    /**
     * showSelectorDialog accepts only these two codes; any other value makes it return without
     * opening a dialog.
     */
    private static final int UNIT_TYPE_SELECTOR = 2;

    private ViewPager mViewPager;
    private PackagePagerAdapter mAdapter;
    /**
     * Page views keyed by position, built once in instantiateItem and reused, so typed values
     * survive destroyItem; the readers look up mViewPager.getCurrentItem() here.
     */
    private SparseArray<View> mPagerChildrenViews = new SparseArray<View>();

    private String[] mTitle = new String[] {
            getResources().getString(R.string.network_mobile),
            getResources().getString(R.string.network_wifi)
    };
    private FrameLayout mMarkLayout;
    private View mMark;
    private LayoutInflater mInflater;
    /**
     * Reused by onHideInputMethod on every touch down.
     */
    private Rect mEditTextRect = new Rect();
    private InputMethodManager mInputMethodManager;
    /**
     * The order is the stored unit value: bindPage indexes this array with getUnitForDisplay(),
     * and getTrafficPkgInfoFromView maps the label back with indexOfArray, so MB is 0 and GB is 1.
     */
    private String[] mTrafficUnitTitles;
    /**
     * The order is the stored cycle type (0 day, 1 month, 2 year), matching getCycleHint and the
     * label-to-index mapping in getTrafficPkgInfoFromView.
     */
    private String[] mTrafficCycleTypeTitles;
    /**
     * The dialog currently open, if any; each new dialog dismisses it first.
     */
    private CustomAlertDialog mDialog;
    /**
     * Holds the stored mobileInfo and wifiInfo that pages are bound from and that hasChanged
     * compares against.
     */
    private TrafficInfoManager mSettingInfoDelegate;

    public TrafficPackageSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mSettingInfoDelegate = new TrafficInfoManager();
        mTrafficUnitTitles = new String[] {
                "MB", "GB"
        };
        mTrafficCycleTypeTitles = new String[] {
                getResources().getString(R.string.traffic_package_setting_cycle_day_unit),
                getResources().getString(R.string.traffic_package_setting_cycle_month_unit),
                getResources().getString(R.string.traffic_package_setting_cycle_year_unit)
        };
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initExtraView() {
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        // With two pages this keeps both attached, so mPagerChildrenViews holds both once the
        // adapter is set.
        mViewPager.setOffscreenPageLimit(PAGE_NUM);
        mViewPager.setOnPageChangeListener(this);
        mMarkLayout = (FrameLayout)findViewById(R.id.mark_layout);
        mMark = findViewById(R.id.mark);
        // Tapping a title jumps to its page: the wifi title goes to page 1, the mobile title below
        // goes to page 0.
        findViewById(R.id.wifi_page_container).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1, true);
            }
        });
        findViewById(R.id.mobile_page_container).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0, true);
            }
        });

        // handle confirm button clicked
        findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is true only while this hide() call runs, so hide() saves without
                // asking; clearing it afterwards makes any other hide() call ask through the
                // unsaved-changes dialog.
                mHideFromSaveButton = true;
                hide();
                mHideFromSaveButton = false;
            }
        });

        // need update Mark width.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The width is only known after layout, so the mark is sized here to half
                        // the view width, one half per tab; the listener then removes itself so
                        // this runs once.
                        updateMarkWidth(getWidth() / 2);
                        ViewUtil.removeOnGlobalLayoutListener(
                                TrafficPackageSettingView.this, this);
                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateTab(position, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // A settled page has no pixel offset, so the mark snaps to its tab.
        updateTab(position,0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    private void updateTab(int position, int positionOffsetPixels) {
        // Moves the mark half as far as the pages: with a screen width of 1080, position 0 and 300
        // px of offset give 540*0 + 150 = 150, and position 1 at rest gives 540; scrolling by the
        // negative value shifts the mark to the right.
        int scrollOffset = DensityUtils.getScreenWidth() / 2 * position + (positionOffsetPixels / 2);
        mMarkLayout.scrollTo(-scrollOffset, 0);
    }

    private void updateMarkWidth(int markWidth) {
        ViewGroup.LayoutParams params = mMark.getLayoutParams();
        params.width = markWidth;
        mMark.setLayoutParams(params);
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.traffic_package_setting_title;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index so multi-touch down events still compare as their base
        // action.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Each touch down may hide the keyboard, but the event is still passed to the
                // superclass, so this check never intercepts it by itself.
                onHideInputMethod((int)ev.getY());
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void showSelectorDialog(int type, CustomRadioGroup.OnSelectorCallBack onSelectorCallBack) {
        // A null callback or an unknown type returns before the open dialog is touched.
        if(onSelectorCallBack == null) {
            return;
        }

        CustomRadioGroup view = null;
        switch(type) {
            case CYCLE_TYPE_SELECTOR: {
                view = createPackageCycleTypeSelectLayout(onSelectorCallBack);
                break;
            }
            case UNIT_TYPE_SELECTOR: {
                view = createPackageTrafficUnitTypeSelectLayout(onSelectorCallBack);
                break;
            }
            default: {
                return;
            }
        }

        if(mDialog != null) {
            mDialog.dismiss();
        }

        // No title or buttons; the choice arrives through the radio-group callback, whose handlers
        // dismiss the dialog themselves.
        mDialog = new CustomAlertDialog.Builder(getContext())
                .setTitle(null)
                .setMessageView(view)
                .setPositiveButton(null, null)
                .setNegativeButton(null, null)
                .create();
        // Only this selector dialog registers the listener, so only its dismissal clears mDialog;
        // the other dialogs stay referenced until replaced.
        mDialog.setOnDismissListener(this);
        mDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(mDialog != null) {
            mDialog = null;
        }
    }

    // 1: mobile page, 2: wifi page
    private int getCurrentPageTrafficPkgType() {
        // 1 for the mobile page, 2 for wifi; showHintToast uses this value to choose the mobile or
        // wifi message.
        return (mViewPager.getCurrentItem() == 0) ?  1 : 2;
    }

    private CustomRadioGroup createPackageCycleTypeSelectLayout(CustomRadioGroup.OnSelectorCallBack onSelectorCallBack) {
        int selectedIndex = 0;
        // Preselects the label the current page already shows.
        View curView = mPagerChildrenViews.get(mViewPager.getCurrentItem());
        if(curView != null && curView.getTag() != null && curView.getTag() instanceof PagerViewHolder) {
            PagerViewHolder holder =  (PagerViewHolder)curView.getTag();
            selectedIndex = indexOfArray(mTrafficCycleTypeTitles, holder.cycleTypeView.getText().toString());
        }
        // indexOfArray returns -1 when the label matches no title, for example empty text before
        // binding, and that falls back to the first entry (day).
        if(selectedIndex < 0) {
            selectedIndex = 0;
        }

        return CustomRadioGroupFactory.createCommonRadioGroup(getContext(), mTrafficCycleTypeTitles,
                mTrafficCycleTypeTitles[selectedIndex], onSelectorCallBack);
    }
    
    private CustomRadioGroup createPackageTrafficUnitTypeSelectLayout(CustomRadioGroup.OnSelectorCallBack onSelectorCallBack) {
        int selectedIndex = 0;
        View curView = mPagerChildrenViews.get(mViewPager.getCurrentItem());
        if(curView != null && curView.getTag() != null && curView.getTag() instanceof PagerViewHolder) {
            PagerViewHolder holder =  (PagerViewHolder)curView.getTag();
            selectedIndex = indexOfArray(mTrafficUnitTitles, holder.trafficUnitView.getText().toString());
        }
        // Same fallback as the cycle selector, with an upper bound also checked; an unknown unit
        // label preselects MB.
        if(selectedIndex < 0 || selectedIndex >= mTrafficUnitTitles.length) {
            selectedIndex = 0;
        }

        return CustomRadioGroupFactory.createCommonRadioGroup(getContext(), mTrafficUnitTitles,
                mTrafficUnitTitles[selectedIndex], onSelectorCallBack);
    }
    
    private void updateSettingView() {
        // The adapter is created on the first show(); setting it builds the pages, and
        // instantiateItem binds each new page.
        if(mAdapter == null) {
            mAdapter = new PackagePagerAdapter();
            mViewPager.setAdapter(mAdapter);
        }
        int trafficDefendType = AppSettings.getInstance().getTrafficDefendType();
        // A defend type of 1 or 2 opens the mobile page; any other value opens the wifi page.
        if(trafficDefendType == 2 || trafficDefendType == 1) {
            mViewPager.setCurrentItem(0, true);
        } else {
            mViewPager.setCurrentItem(1, true);
        }
        // Rebinds pages already in the cache, which instantiateItem does not bind again after
        // their first creation.
        mAdapter.refreshAllPages();
    }

    @Override
    public void hide() {
        // Only the visible page is read, so edits on the other page are not compared or saved.
        TrafficPackageInfo newInfo = getTrafficPkgInfoFromView();
        if(mSettingInfoDelegate.hasChanged(newInfo)) {
            // When changes exist and the confirm button did not trigger this, the view stays
            // visible until the user answers the dialog; from the button, a failed validation also
            // keeps it visible, with a failure toast.
            if(!mHideFromSaveButton) {
                showSaveSettingInfoDialog(newInfo);
            } else {
                if(verifyAndSaveSettingInfo(newInfo)) {
                    setVisibility(View.GONE);
                    if(mOnEnterExitViewListener != null) {
                        mOnEnterExitViewListener.onExit(null);
                    }
                }
            }
        } else {
            setVisibility(View.GONE);
            if(mOnEnterExitViewListener != null) {
                mOnEnterExitViewListener.onExit(null);
            }
        }
    }

    private void showSaveSettingInfoDialog(final TrafficPackageInfo packageInfo) {
        if(mDialog != null) {
            mDialog.dismiss();
        }
        // Save closes the view only if validation passes; Cancel discards the edits and closes it.
        // No dismiss listener is set, so mDialog keeps this dialog until another dialog replaces
        // it.
        mDialog = new CustomAlertDialog.Builder(getContext())
                .setTitle(null)
                .setMessage(R.string.traffic_unsave_setting_hint)
                .setPositiveButton(R.string.common_save, (dialog, which) -> onSaveSettingConfirm(packageInfo, dialog, which))
                .setNegativeButton(R.string.default_negative_btn_label, this::onSaveSettingCancel)
                .create();
        mDialog.show();
    }

    void onSaveSettingConfirm(TrafficPackageInfo packageInfo, DialogInterface dialog, int which) {
        if(verifyAndSaveSettingInfo(packageInfo)) {
            setVisibility(View.GONE);
            if(mOnEnterExitViewListener != null) {
                mOnEnterExitViewListener.onExit(null);
            }
        }
    }

    void onSaveSettingCancel(DialogInterface dialog, int which) {
        setVisibility(View.GONE);
        if(mOnEnterExitViewListener != null) {
            mOnEnterExitViewListener.onExit(null);
        }
    }

    /**
     * Read by hide(); set true only around the confirm button's hide() call.
     */
    boolean mHideFromSaveButton = false;
    
    private boolean verifyAndSaveSettingInfo(final TrafficPackageInfo info) {
        boolean saved = false;
        // A code of 0 means valid and is the only case that stores the info; the toast is shown
        // whatever the code.
        int verifyCode = info.validate();
        if(verifyCode == 0) {
            mSettingInfoDelegate.updateInfo(info);
            saved = true;
        }
        showHintToast(verifyCode, info.getTrafficType());
        return saved;
    }

    private void showHintToast(int code, int type) {
        int hintResId = 0;
        switch(code) {
            case 0: {
                // Type 1 selects the mobile wording and any other type selects wifi.
                hintResId = (type == 1) ? 
                        R.string.toast_traffic_package_setting_success_mobile : R.string.toast_traffic_package_setting_success_wifi;
                break;
            }
            case 1:
            case 2: {
                hintResId = (type == 1) ? 
                        R.string.toast_traffic_package_setting_fail_mobile : R.string.toast_traffic_package_setting_fail_wifi;
                break;
            }
        }
        ToastHelper.showText(getContext(), getResources().getString(hintResId), TOAST_DURATION);
    }

    @Override
    public void show() {
        if(mSettingInfoDelegate != null) {
            // The pages are bound immediately with what the manager holds now, and bound again
            // when loading calls back.
            mSettingInfoDelegate.loadInfos(() -> refreshIfAlive());
            updateSettingView();
        }
        setVisibility(View.VISIBLE);
    }
    
    void refreshIfAlive() {
        // The load callback can arrive after the view is destroyed, in which case nothing is
        // rebound.
        if(!mIsDestoryed) {
            updateSettingView();
        }
    }

    /**
     * Page views come from mPagerChildrenViews, so destroying and recreating a page reuses its
     * view.
     */
    class PackagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_NUM;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached view is only re-added; binding happens on first creation or through
            // refreshAllPages.
            View view = mPagerChildrenViews.get(position);
            if(view == null) {
                switch(position) {
                    case 0: {
                        view = createPageView(position);
                        break;
                    }
                    case 1: {
                        view = createPageView(position);
                        break;
                    }
                }
                mPagerChildrenViews.put(position, view);
                bindPage(position);
            }
            // A cached view can be added again because destroyItem removed it from the container;
            // otherwise addView would throw since the view would still have a parent.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private View createPageView(int position) {
            View view = mInflater.inflate(R.layout.traffic_package_seting_pager, null);
            final EditText cycleEdit = (EditText)view.findViewById(R.id.set_cycle);
            // Only the cycle field opens and closes the keyboard with its focus; onHideInputMethod
            // clears this focus when a touch lands below it.
            cycleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        showInputMethod(v);
                    } else {
                        hideInputMethod(v);
                    }
                }
            });
            TextView cycleTypeView = (TextView)view.findViewById(R.id.set_cycle_type);
            // The page position tag lets the shared listeners and dialogs find the page that owns
            // the tapped label.
            cycleTypeView.setTag(Integer.valueOf(position));
            cycleTypeView.setOnClickListener(cycleTypeClickListener);
            
            final EditText trafficEdit = (EditText)view.findViewById(R.id.set_useful_traffic);
            TextView trafficUnitView = (TextView)view.findViewById(R.id.set_useful_traffic_unit);
            trafficUnitView.setTag(Integer.valueOf(position));
            trafficUnitView.setOnClickListener(unitClickListener);
            
            // traffic start time
            final TextView startDayView = (TextView)view.findViewById(R.id.set_start_time);
            startDayView.setTag(Integer.valueOf(position));
            startDayView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDaySelectDialog(startDayView);
                }
            });
            
            // The holder on the root view is what the instanceof and cast checks elsewhere look
            // for.
            view.setTag(new PagerViewHolder(cycleEdit, cycleTypeView, trafficEdit, trafficUnitView, startDayView));
            
            return view;
        }
        
        public void refreshAllPages(){
            // Cache size is treated as a count of positions starting at 0, and bindPage ignores
            // positions without a view.
            int count = mPagerChildrenViews.size();
            for (int i = 0; i < count; i++) {
                bindPage(i);
            }
        }
        
        private void bindPage(int position) {
            View view = mPagerChildrenViews.get(position);
            if(view != null && view.getTag() != null && view.getTag() instanceof PagerViewHolder) {
                PagerViewHolder holder =  (PagerViewHolder)view.getTag();
                // Page 0 binds mobileInfo and page 1 binds wifiInfo.
                TrafficPackageInfo info = (position == 0) ? mSettingInfoDelegate.mobileInfo
                        : mSettingInfoDelegate.wifiInfo;
                // Zero or negative values are shown as empty text so the field hint stays visible.
                if(info.getTrafficTimePerCycle() > 0) {
                    holder.cycleEdit.setText(String.valueOf(info.getTrafficTimePerCycle()));
                } else {
                    holder.cycleEdit.setText("");
                }
                holder.cycleEdit.setHint(getCycleHint(info.getTrafficCycleType()));
                // The cycle type and the display unit are indices into the title arrays, so their
                // order must match the stored values.
                holder.cycleTypeView.setText(mTrafficCycleTypeTitles[info.getTrafficCycleType()]);
                if(info.getTotalForDisplay() > 0) {
                    holder.trafficEdit.setText(String.valueOf(info.getTotalForDisplay()));
                } else {
                    holder.trafficEdit.setText("");
                }
                holder.trafficUnitView.setText(mTrafficUnitTitles[info.getUnitForDisplay()]);
                if(info.getTrafficStartDay() > 0) {
                    holder.startDayView.setText(String.valueOf(info.getTrafficStartDay()));
                } else {
                    holder.startDayView.setText("");
                }
                
            }
        }
        
        // 0: day, 1: month, 2: year
        private String getCycleHint(int type) {
            // Any type other than 1 or 2, including -1, gets the day hint.
            int resId = R.string.traffic_package_setting_day_cycle_hint;
            if(type == 1) {
                resId = R.string.traffic_package_setting_month_cycle_hint;
            } else if(type == 2) {
                resId = R.string.traffic_package_setting_year_cycle_hint;
            }
            return getResources().getString(resId);
        }
        
        private OnClickListener cycleTypeClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lambda captures the tapped label v, so the choice is written to that page
                // only.
                showSelectorDialog(CYCLE_TYPE_SELECTOR, which -> applyCycleType(v, which));
            }
        };

        void applyCycleType(View view, int newValue) {
            // newValue is used as an index into mTrafficCycleTypeTitles; the hint on the same
            // page's cycle field is updated to match the new type.
            View page = mPagerChildrenViews.get((Integer)view.getTag());
            if(page != null && page.getTag() != null) {
                PagerViewHolder holder = (PagerViewHolder)page.getTag();
                holder.cycleEdit.setHint(getCycleHint(newValue));
            }

            if(view instanceof TextView) {
                ((TextView)view).setText(mTrafficCycleTypeTitles[newValue]);
            }
            // Dismissing fires onDismiss, which clears mDialog.
            if(mDialog != null) {
                mDialog.dismiss();
            }
        }
        
        private OnClickListener unitClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSelectorDialog(UNIT_TYPE_SELECTOR, which -> applyUnit(v, which));
            }
        };

        void applyUnit(View view, int newValue) {
            // Only the label changes; the typed amount is not converted.
            if(view instanceof TextView) {
                ((TextView)view).setText(mTrafficUnitTitles[newValue]);
            }
            if(mDialog != null) {
                mDialog.dismiss();
            }
        }
    }
    
    /**
     * degree is the touch y from onInterceptTouchEvent; with the cycle field's bottom at 400, a
     * touch at 600 hides the keyboard and clears focus, while a touch at 300 leaves both
     * unchanged.
     */
    public void onHideInputMethod(int degree) {
        View curView = mPagerChildrenViews.get(mViewPager.getCurrentItem());
        if(curView != null && curView.getTag() != null) {
            PagerViewHolder holder =  (PagerViewHolder)curView.getTag();
            holder.cycleEdit.getGlobalVisibleRect(mEditTextRect);
            if(mEditTextRect.bottom < degree) {
                hideInputMethod(holder.cycleEdit);
                // Clearing focus also runs the field's focus listener, which asks to hide the
                // keyboard as well.
                holder.cycleEdit.clearFocus();
            }
        }
    }
    
    private void showInputMethod(View clickView) {
        mInputMethodManager.showSoftInput(clickView, 0);
    }
    
    public void hideInputMethod(View editView) {
        mInputMethodManager.hideSoftInputFromWindow(editView.getWindowToken(), 0);
    }

    private void showDaySelectDialog(TextView startDayView) {
        final WheelView wheelView = (WheelView) mInflater.inflate(R.layout.one_wheelview_layout, null);
        // The tag holds the page position set in createPageView.
        View pagerView = mPagerChildrenViews.get((Integer)startDayView.getTag());
        int selectedDay = 1;
        if(pagerView != null && pagerView.getTag() != null) {
            PagerViewHolder holder =  (PagerViewHolder)pagerView.getTag();
            // Empty or non-numeric day text selects day 1.
            selectedDay = strToInteger(holder.startDayView.getText().toString(), 1);
        }
        // Wheel items are zero-based, so day 15 selects item 14.
        wheelView.setSelectedItem(selectedDay - 1);

        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Cancel has no listener and only closes the dialog; OK writes the chosen day back to the
        // label. No dismiss listener is set.
        mDialog = new CustomAlertDialog.Builder(getContext()).setCustomTitle(null)
                .setMessageView(wheelView)
                .setNegativeButton(getResources().getString(R.string.default_negative_btn_label), null)
                .setPositiveButton(getResources().getString(R.string.default_positive_btn_label),
                        (dialog, which) -> applyDaySelection(wheelView, startDayView, dialog, which))
                .create();
        mDialog.show();
    }

    static void applyDaySelection(WheelView wheelView, TextView startDayView, DialogInterface dialog, int which) {
        // Converts the zero-based item back to a day number: item 14 gives "15". The dialog and
        // button arguments are not used.
        startDayView.setText(String.valueOf(wheelView.getSelectedItem() + 1));
    }
    
    /**
     * One instance per page, stored as the root view's tag by createPageView.
     */
    private class PagerViewHolder {
        
        EditText cycleEdit;
        EditText trafficEdit;
        TextView cycleTypeView;
        TextView trafficUnitView;
        TextView startDayView;
        
        public PagerViewHolder(EditText cycleEdit, TextView cycleTypeView, EditText trafficEdit, TextView trafficUnitView, TextView startDayView) {
            this.cycleEdit = cycleEdit;
            this.trafficEdit = trafficEdit;
            this.cycleTypeView = cycleTypeView;
            this.trafficUnitView = trafficUnitView;
            this.startDayView = startDayView;
        }
    }

    private int indexOfArray(final String[] array, final String aString) {
        for(int i = 0; i < array.length; i++) {
            // Matching is exact and case-sensitive, and every array entry must be non-null.
            if(array[i].equals(aString)) {
                return i;
            }
        }
        return -1;
    }

    private TrafficPackageInfo getTrafficPkgInfoFromView() {
        TrafficPackageInfo info = new TrafficPackageInfo();
        info.setTrafficType(getCurrentPageTrafficPkgType());
        // If the current page has no cached view, only the traffic type is set and the remaining
        // fields keep their defaults.
        View curView = mPagerChildrenViews.get(mViewPager.getCurrentItem());
        if(curView != null && curView.getTag() != null) {
            PagerViewHolder holder =  (PagerViewHolder)curView.getTag();
            // Empty or non-numeric input becomes 0, for total, start day and cycle length.
            info.setTotalForDisplay(strToLong(holder.trafficEdit.getText().toString(), 0));
            // The unit is -1 when the label matches no title; with "GB" it is 1, so an input of 2
            // gives a total of 2 * 1073741824 = 2147483648 below.
            info.setUnitForDisplay(indexOfArray(mTrafficUnitTitles, holder.trafficUnitView.getText().toString()));
            info.setTrafficStartDay(strToInteger(holder.startDayView.getText().toString(), 0));
            info.setTrafficTimePerCycle(strToInteger(holder.cycleEdit.getText().toString(), 0));
            // Like the unit, the cycle type becomes -1 if the label matches none of the titles.
            info.setTrafficCycleType(indexOfArray(mTrafficCycleTypeTitles, holder.cycleTypeView.getText().toString()));
            // unit index 1 is GB, otherwise MB
            info.setTrafficTotal((info.getUnitForDisplay() == 1 ? 1073741824L
                    : 1048576L) * info.getTotalForDisplay());
        }
        return info;
    }
    
    private long strToLong(final String str, final long defaultValue) {
        long ret = defaultValue;
        try {
            // Any failure, including null, empty or out-of-range text, keeps the default; negative
            // text such as "-5" parses as -5.
            ret = Long.valueOf(str);
        } catch(Exception e) {
        }
        return ret;
    }

    private int strToInteger(final String str, final int defaultValue) {
        int ret = defaultValue;
        try {
            // Same rule as strToLong, limited to the int range.
            ret = Integer.valueOf(str);
        } catch(Exception e) {
        }
        return ret;
    }
}
