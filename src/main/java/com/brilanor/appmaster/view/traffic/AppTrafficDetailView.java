/*
 * Shows one app's traffic detail. show(packageName) fills the header from the controller's
 * AppTrafficItem and derives a query type from settings. It then asks TrafficNetworkController for
 * traffic entries, draws them in a BarChart and sums them into a total label. A day/month spinner
 * changes the query type and reloads. Two switch rows ask the presenter to toggle the app's mobile
 * and wifi switches and update the checkboxes from the item once the presenter calls back. Views
 * are found in initExtraView, which the base class runs after inflation. Loads that finish after
 * the view is detached are ignored through mIsDestoryed.
 */
package com.brilanor.appmaster.view.traffic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.d.AppSettings;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.util.TrafficFormatUtils;
import com.brilanor.appmaster.view.chart.chart.BarChart;
import com.brilanor.appmaster.view.chart.components.BarComponent;
import com.brilanor.appmaster.view.chart.components.Legend;
import com.brilanor.appmaster.view.chart.components.XAxis;
import com.brilanor.appmaster.view.chart.data.BarDataSet;
import com.brilanor.appmaster.view.chart.data.DataTrafficEntry;
import com.brilanor.appmaster.view.common.SpinnerLinearItemView;

import java.util.Date;
import java.util.List;

public class AppTrafficDetailView extends BaseTrafficView implements View.OnClickListener {
    private static final String TAG = "AppTrafficDetailView";

    private TextView mAppNameView;
    private TextView mAppVersionView;
    private ImageView mAppIconView;
    private BarChart mChart;
    private TextView mAppTotalTraffic;//合计消耗流量、Traffic Consumption
    private SpinnerLinearItemView mSpinner;
    private CheckBox mMobileTrafficSwitcher;
    private CheckBox mWifiTrafficSwitcher;

    /**
     * Set at the end of initExtraView, and show skips loading data until it is true.
     */
    private boolean mIsInitFinished;
    private static final float DEFAULT_CHART_BAR_TEXT_SIZE = 14f;
    private static final int DEFAULT_CHART_XAXIS_MARK_SPACE = 60;
    private static final int DEFAULT_CHART_XAXIS_MARK_RADIUS = 2;

    private String mAppPkgName;
    private TrafficPresenter mModel;
    // Low nibble: network type (1 mobile, 2 wifi, otherwise both); 0x10 bit: month instead of day
    private int mQueryTrafficType = 1;

    public AppTrafficDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mModel = TrafficNetworkController.getInstance();
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.traffic_consume_detail_title;
    }

    @Override
    protected void initExtraView() {
        initViewsExceptBarChart();
        initBarChart();
        mIsInitFinished = true;
    }

    private void initViewsExceptBarChart() {
        // The cast fixes which popup is used, one that reports index 0 for day and 1 for month.
        mSpinner = (TrafficDetailSpinnerLinearItemView) findViewById(R.id.traffic_type_selector);
        mSpinner.setOnItemClickListener(this::onDetailItemSelected);

        findViewById(R.id.mobile_traffic_switch_layout).setOnClickListener(this);
        findViewById(R.id.wifi_traffic_switch_layout).setOnClickListener(this);
        mMobileTrafficSwitcher = (CheckBox) findViewById(R.id.mobile_traffic_switch);
        mWifiTrafficSwitcher = (CheckBox) findViewById(R.id.wifi_traffic_switch);
        mAppTotalTraffic = (TextView) findViewById(R.id.app_total_traffic);
        mAppNameView = (TextView) findViewById(R.id.app_name);
        mAppVersionView = (TextView) findViewById(R.id.app_version);
        mAppIconView = (ImageView) findViewById(R.id.app_icon);
    }

    /**
     * Index 0 clears bit 0x10 and keeps the network nibble, and index 1 sets it. Any other index
     * leaves the type alone. The chart reloads only when the value changed: 4 with index 1 becomes
     * 20 and reloads, while 20 with index 1 stays 20 and does not. The title is updated in every
     * case.
     */
    void onDetailItemSelected(View view, int index) {
        if (mSpinner != null) {
            mSpinner.setTitle(getResources().getString(index == 0 ? R.string.traffic_summary_listview_header_day_title : R.string.traffic_summary_listview_header_month_title));
        }
        int result = mQueryTrafficType;
        if (index == 0) {
            mQueryTrafficType &= 0xF;
        } else if (index == 1) {
            mQueryTrafficType |= 0x10;
        }
        if (result != mQueryTrafficType) {
            updateBarChartData();
        }
    }

    /**
     * The chart is set up once during init: axis, legend and bars first, then padding offsets,
     * with the visible width set to the screen width.
     */
    private void initBarChart() {
        mChart = (BarChart) findViewById(R.id.traffic_detail_chart);
        initXAxis();
        initLegend();
        initBarComponent();
        mChart.setExtraOffsets(20f, 10f, 20f, 10f);
        mChart.setVisiableWidth(DensityUtils.getScreenWidth());
    }

    private void initXAxis() {
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(getResources().getColor(R.color.barchart_xaxis_line_color));
        xAxis.setAxisLineWidth(1.0f);
        // Mark spacing and radius are given in dp and turned into pixels here.
        xAxis.setMarkSpacing(DensityUtils.dp2px(DEFAULT_CHART_XAXIS_MARK_SPACE));
        xAxis.setMarkRadius(DensityUtils.dp2px(DEFAULT_CHART_XAXIS_MARK_RADIUS));
        xAxis.setTextSize(10);
        xAxis.setXOffset(10);
        xAxis.setYOffset(10);
        xAxis.setTextColor(getResources().getColor(R.color.text_black));
        xAxis.setHighlightMarkColor(getResources().getColor(R.color.barchart_xaxis_hight_color));
    }

    private void initLegend() {
        Legend l = mChart.getLegend();
        l.setFormSize(5.0f);
        l.setTextSize(10);
        l.setXOffset(20f);
        l.setYOffset(15);
        l.setFormToTextSpace(5f);
        // Labels and colors are parallel arrays, with wifi at index 0 and mobile at index 1.
        l.setLabels(new String[]{getContext().getString(R.string.network_wifi), getContext().getString(R.string.network_mobile)});
        l.setFormColors(new int[]{getResources().getColor(R.color.barchart_wifi_bar_color), getResources().getColor(R.color.barchart_mobile_bar_color)});
    }

    private void initBarComponent() {
        BarComponent barComponent = mChart.getBarComponent();
        barComponent.setValueTextSize(DEFAULT_CHART_BAR_TEXT_SIZE);
        barComponent.setValueTextColor(getResources().getColor(R.color.text_black));
        barComponent.setBarWidthRatio(0.10f);
    }

    private void updateBarChartData() {
        // Does nothing while no package name has been set, as happens before the first show.
        if (!TextUtils.isEmpty(mAppPkgName)) {
            TrafficNetworkController.getInstance().loadPackageTraffic(mAppPkgName, mQueryTrafficType, new TrafficPresenter.Callback<List<DataTrafficEntry>>() {
                @Override
                public void onResult(List<DataTrafficEntry> dataTrafficEntries) {
                    // The result can arrive after the view is detached, and in that case neither
                    // the chart nor the label is touched.
                    if (!mIsDestoryed) {
                        setBarchartData(dataTrafficEntries);
                        // The total counts only the network type picked by the low nibble. A null
                        // or empty list gives 0, and a null list also clears the chart highlight.
                        float totalTrafic = 0;
                        if (dataTrafficEntries != null && dataTrafficEntries.size() > 0) {
                            for (DataTrafficEntry entry : dataTrafficEntries) {
                                totalTrafic += getTrafficByType(entry);
                            }
                        }
                        mAppTotalTraffic.setText(TrafficFormatUtils.format(totalTrafic));
                    }
                }
            });
        }
    }

    private float getTrafficByType(DataTrafficEntry entry) {
        // Example: a query type of 4 or 20 has low nibble 4, which matches neither 1 nor 2, so
        // wifi and mobile are added together.
        if ((mQueryTrafficType & 0x0F) == 1) {
            return entry.getMobileY();
        } else if ((mQueryTrafficType & 0x0F) == 2) {
            return entry.getWifiY();
        } else {
            return entry.getWifiY() + entry.getMobileY();
        }
    }

    /*
     * 根据设置刷新查询类型：按天或按月，统计全部网络
     * */
    private void updateQueryTrafficType() {
        // A summary type of 0 gives 4, meaning all networks by day. Any other value gives 20,
        // which is 0x14, meaning all networks by month.
        int mobileTrafficType = AppSettings.getInstance().getAllAppsTrafficConsumeSummaryType();
        AppSettings.getInstance().getTrafficDefendType();

        if (mobileTrafficType == 0) {
            mQueryTrafficType = 4;
        } else {
            mQueryTrafficType = 20;
        }
    }

    /**
     * Uses views found during init, so show calls this only after init has finished.
     */
    private void updateAllView(String pkgName) {
        mAppPkgName = pkgName;
        updateQueryTrafficType();
        AppTrafficItem appTrafficItem = TrafficNetworkController.getInstance().getItemByPackage(mAppPkgName);
        mAppIconView.setImageDrawable(appTrafficItem.appInfo.getAppIcon());
        mAppNameView.setText(appTrafficItem.appInfo.getAppName());
        mAppVersionView.setText(appTrafficItem.appInfo.getVersion());
        // The month title is set first and is replaced by the day title when bit 0x10 is clear.
        mSpinner.setTitle(getResources().getString(R.string.traffic_summary_listview_header_month_title));
        if ((mQueryTrafficType & 0xF0) == 0) {
            mSpinner.setTitle(getResources().getString(R.string.traffic_summary_listview_header_day_title));
        }
        // The mobile checkbox mirrors item.expanded and the wifi checkbox mirrors item.selected,
        // the same fields the switch callbacks read.
        mMobileTrafficSwitcher.setChecked(appTrafficItem.expanded);
        mWifiTrafficSwitcher.setChecked(appTrafficItem.selected);
    }

    private void setBarchartData(List<DataTrafficEntry> data) {
        AppLog.debug(TAG, " updateBarChartData result=" + data);
        BarDataSet dataSet = (BarDataSet) mChart.getData();

        // An existing dataset that still has entries is updated in place. A missing or empty one
        // is replaced by a new dataset. The query type is stored on the dataset in both cases.
        if (dataSet == null || dataSet.getEntryCount() <= 0) {
            dataSet = new BarDataSet(data);
            dataSet.setType(mQueryTrafficType);
            mChart.setData(dataSet);
        } else {
            dataSet.setValues(data);
            dataSet.setType(mQueryTrafficType);
            mChart.notifyDataSetChanged();
            mChart.requestLayout();
        }

        XAxis xAxis = mChart.getXAxis();
        if (data != null) {
            Date date = new Date();
            int hightindex = 0;
            // In day mode the highlight is the current hour, from 0 to 23. In month mode it is the
            // day of the month minus one, so the 15th gives index 14.
            if ((mQueryTrafficType & 0xF0) == 0) {
                hightindex = date.getHours();
            } else {
                hightindex = date.getDate() - 1;
            }
            AppLog.debug(TAG, " updateBarChartData hightindex=" + hightindex);
            xAxis.setHighlightMarkIndex(hightindex);
            mChart.smoothScrollToHighlightMark();
            mChart.animateY(1500);
        } else {
            // -1 means no mark is highlighted, and this is the path hide takes.
            xAxis.setHighlightMarkIndex(-1);
        }
    }

    @Override
    public void hide() {
        setBarchartData(null);
        mChart.scrollTo(0, 0);
        setVisibility(GONE);
        if (mOnEnterExitViewListener != null) {
            mOnEnterExitViewListener.onExit(null);
        }
    }

    @Override
    public <T> void show(T data) {
        if (data instanceof String) {
            if (mIsInitFinished) {
                updateAllView((String) data);
                updateBarChartData();
            }
            setVisibility(VISIBLE);
        } else {
            throw new IllegalArgumentException("The type must be String");
        }
    }
    
    @Override
    public void onClick(View v) {
        // The item is looked up by the current package. Code 2 is sent for mobile and 3 for wifi,
        // and the requested state is the opposite of the checkbox. The checkbox is not flipped
        // here. It is set from the item when the presenter runs the callback.
        AppTrafficItem item = mModel.getItemByPackage(mAppPkgName);
        switch (v.getId()) {
            case R.id.mobile_traffic_switch_layout:
                mModel.toggleItemSwitch(getContext(), item, 2, !mMobileTrafficSwitcher.isChecked(), () -> onMobileSwitchChanged(item));
                break;
            case R.id.wifi_traffic_switch_layout:
                mModel.toggleItemSwitch(getContext(), item, 3, !mWifiTrafficSwitcher.isChecked(), () -> onWifiSwitchChanged(item));
                break;
        }
    }

    void onMobileSwitchChanged(AppTrafficItem item) {
        mMobileTrafficSwitcher.setChecked(item.expanded);
    }

    void onWifiSwitchChanged(AppTrafficItem item) {
        mWifiTrafficSwitcher.setChecked(item.selected);
    }
}
