/*
 * Builds radio groups for dialogs and wires each one to report the chosen position, not the view
 * id, through an OnSelectorCallBack. One variant fills a CommonRadioGroup from a string array and
 * passes defaultSelect to check; the other builds a two-row permission choice from inflated rows
 * and preselects by index.
 */
package com.brilanor.appmaster.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brilanor.appmaster.R;

public class CustomRadioGroupFactory {
    
    /**
     * The initial check happens before the listener is attached, so it never reaches callback;
     * with a null callback, later selection changes do nothing.
     */
    public static CustomRadioGroup createCommonRadioGroup(Context context,
            String[] rawsString, String defaultSelect, CustomRadioGroup.OnSelectorCallBack callback) {

        final CommonRadioGroup customRadioGroup = new CommonRadioGroup(context);
        customRadioGroup.setData(rawsString);
        customRadioGroup.check(defaultSelect);

        // 监听选中变化回调
        customRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
				if (callback != null) {
					callback.onCallBack(group.getSelectedIndex());
				}
        });
        return customRadioGroup;
    }
    
    /***
     * 权限记录dialog
     */
    public static CustomRadioGroup createPermissionRadioGroup(Context context, int select, CustomRadioGroup.OnSelectorCallBack callback){
    	// Rows are added allow first and deny second, so the allow row is at position 0 and the
    	// deny row at position 1.
    	final CustomRadioGroup customRadioGroup = new CustomRadioGroup(context);
    	customRadioGroup.addView(createPermissionRadioButtonLayout(context,context.getResources().getString(R.string.dialog_enable_permissions),context.getResources().getString(R.string.dialog_enable_permissions_promp)));// 权限允许
    	customRadioGroup.addView(createPermissionRadioButtonLayout(context,context.getResources().getString(R.string.dialog_disable_permissions),context.getResources().getString(R.string.dialog_disable_permissions_promp)));// 权限不允许
    	// Selection is applied before the listener exists, so it does not trigger callback.
    	customRadioGroup.setRadioButtonCheckedByIndex(select);
    	// 监听选中变化回调
    	customRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
    			if (callback != null) {
    				callback.onCallBack(group.getSelectedIndex());
    			}
    	});
    	return customRadioGroup;
    }
    
    /**
     * Inflates one row and fills its title and description views; because the parent is null, the
     * root layout params from the XML are not applied.
     */
    private static View createPermissionRadioButtonLayout(Context context, String resaon, String prompt){
    	final LayoutInflater layoutInflater = LayoutInflater.from(context);

    	// 解析布局
    	final View itemView = layoutInflater.inflate(R.layout.radiobutton_permission_layout, null);
    	TextView reasonTV = (TextView)itemView.findViewById(R.id.title_tv);
    	reasonTV.setText(resaon);
    	final TextView promptTV = (TextView)itemView.findViewById(R.id.desc_tv);
    	promptTV.setText(prompt);
    	
    	return itemView;
    }

}
