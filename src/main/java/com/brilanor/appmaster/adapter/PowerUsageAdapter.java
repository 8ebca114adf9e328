/*
 * Lists apps by power use, each row with an icon, a label, a percent text and a progress bar.
 * getView inflates or reuses a row, stores its holder in currentHolder and then calls bindItem,
 * which reads that field, so the two steps must run in that order. APP rows take their percent
 * from the item itself, while OTHER rows use the shared value
 * ConsumptionActivity.sOtherAppConsumption.
 */
package com.brilanor.appmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.activity.ConsumptionActivity;
import com.brilanor.appmaster.power.model.AppPowerUsage;

import java.text.DecimalFormat;
import java.util.List;

public class PowerUsageAdapter extends BaseAdapter {

    /**
     * At least one integer digit and exactly one decimal, with the locale's separator: 12.3 gives
     * 12.3 and 0.5 gives 0.5.
     */
    private final DecimalFormat percentFormat = new DecimalFormat("#0.0");

    private final LayoutInflater inflater;

    /**
     * Holder of the row being bound; getView sets it just before bindItem reads it.
     */
    private PowerViewHolder currentHolder;

    private List<AppPowerUsage> items = null; // 应用资源消耗对象
    private Context context;

    public PowerUsageAdapter(List<AppPowerUsage> mItems, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = mItems;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged.
     */
    public void setItems(List<AppPowerUsage> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 填充数据到ListViewItem组件
     *
     * @param position    当前位置
     * @param convertView 当前视图实例
     * @param parent      ListView容器对象实例
     * @return 当前位置的视图实例
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppPowerUsage item;
        item = items.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.power_consumption_item, null);
            currentHolder = new PowerViewHolder();
            // 初始化当前ListView组件对象
            currentHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_power_app_icon);
            currentHolder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_power_usage_name);
            currentHolder.percentView = (TextView) convertView
                    .findViewById(R.id.tv_power_usage_percent);
            currentHolder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.pb_usage_percent);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (PowerViewHolder) convertView.getTag();
        }
        // Must come after the holder assignment above, since bindItem works on currentHolder.
        bindItem(item);

        return convertView;
    }

    private void bindItem(AppPowerUsage appRes) {
        String label = appRes.label;
        double percent;

        currentHolder.iconView.setImageDrawable(appRes.icon);
        currentHolder.nameView.setText(label);
        // Only the APP and OTHER types set the percent text and the progress.
        switch (appRes.type) {
            case APP:
                percent = appRes.usagePercent;

                // 百分比向下截断到一位小数
                double v = Math.floor(percent * 10);
                // For 37.86, floor(378.6) is 378, so percent becomes 37.8.
                percent = v / 10;

                String sPercent = formatPercent(percent);
                // The cast applies before the division, so this is integer division: 37.86 gives
                // (int) 378.6 = 378, then 378 / 10 = 37, a whole percent.
                currentHolder.progressBar.setProgress((int) (appRes.usagePercent * 10) / 10);

                // The power_percent_mark string is appended directly after the number, for example
                // 37.8 followed by that mark.
                currentHolder.percentView.setText(String.format("%s%s", sPercent, context.getString(R.string.power_percent_mark)));

                break;
            case OTHER:

                // Same truncation as the APP case, but from the static value on
                // ConsumptionActivity rather than the item, so every OTHER row shows that one
                // value.
                double v2 = Math.floor(ConsumptionActivity.sOtherAppConsumption * 10);
                percent = v2 / 10;
                String sPercent2 = formatPercent(percent);

                currentHolder.progressBar.setProgress((int) (ConsumptionActivity.sOtherAppConsumption * 10) / 10);

                currentHolder.percentView.setText(String.format("%s%s", sPercent2, context.getString(R.string.power_percent_mark)));
                break;
        }

    }

    // 格式化输出百分比，不足0.1则输出0
    private String formatPercent(double percent) {
        // Values of 0.1 and above go through percentFormat, so 0.1 prints as 0.1; anything lower,
        // negatives included, prints 0 with no decimal.
        if (percent < 0.1) {
            return String.valueOf(0);
        } else {
            return percentFormat.format(percent);
        }
    }

    /**
     * Caches the four child views of a row across recycling.
     */
    private static class PowerViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView percentView;
        ProgressBar progressBar;
    }

}
