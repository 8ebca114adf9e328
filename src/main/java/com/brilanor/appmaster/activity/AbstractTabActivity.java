/*
 * Builds on the base activity to link a SlidingTab strip to a ViewPager. After the base onCreate
 * has inflated the layout, it asks the subclass for the tab strip, the pager adapter and the
 * pager. It then attaches the adapter and binds the tabs to the pager. setTabsValue then styles
 * the tabs with density-scaled sizes and colour resources.
 */
package com.brilanor.appmaster.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.view.SlidingTab;

public abstract class AbstractTabActivity extends AbstractActivity {
    protected SlidingTab tabs;
    protected PagerAdapter adapter;
    protected ViewPager viewPager;

    protected abstract SlidingTab obtainSlidingTab();
	
    protected abstract PagerAdapter obtainViewPagerAdapter();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each subclass hook runs after the layout is inflated; if any of them returns null, setup
		// stops silently and the tabs stay unbound.
		tabs = obtainSlidingTab();
		if(tabs == null) {
			return;
		}
        adapter = obtainViewPagerAdapter();
        if(adapter == null) {
        	return;
        }
        viewPager = initViewPager();

        if(viewPager == null){
        	return;
        }
        // The adapter is set before tabs.setViewPager so the strip is given a pager that already
        // has its adapter.
        viewPager.setAdapter(adapter);

        tabs.setViewPager(viewPager);
        setTabsValue(tabs);
	}

    protected abstract ViewPager initViewPager();

    protected void setTabsValue(SlidingTab tabs) {

        // 设置Tab是自动填充满屏幕的
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);

        // 设置Tab的分割线
        tabs.setDividerColor(Color.TRANSPARENT);

        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // Sizes scale with the display metrics: at density 3.0 the underline is 3 px and the
        // indicator 6 px, and with scaled density 3.0 the 15 sp text becomes 45 px.
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15, dm));

        // Colours are read from resources.
        tabs.setTextColor(getResources().getColor(R.color.text_hoary));
        tabs.setIndicatorColor(getResources().getColor(R.color.text_white));
        tabs.setSelectedTextColor(getResources().getColor(R.color.white));
        tabs.setTabBackground(0);
    }
}
