/*
 * Lists the apps that hold one permission, lets the user switch each app between allowed and
 * ignored, and hands the edited data back to the caller. getActivityTitle pulls three values from
 * the intent: the permission record, its per-app sort list and the caller's list position.
 * onCreate sorts that list and binds it to the ListView. A row click opens a radio dialog whose
 * choice runs applyPermissionOption, which calls the permissions manager, updates both the record
 * and the sorted entry, and refreshes the adapter. Back returns all three values under the same
 * extra keys they were read from.
 */
package com.brilanor.appmaster.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.PerPermissions;
import com.brilanor.appmaster.bean.PerPermissionsSort;
import com.brilanor.appmaster.manager.AbstractPermissionsManager;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.ManagerFactory;
import com.brilanor.appmaster.view.common.CustomAlertDialog;
import com.brilanor.appmaster.view.common.CustomRadioGroup;
import com.brilanor.appmaster.view.common.CustomRadioGroupFactory;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 罗列所有软件的权限信息，此页面只显示当前权限所涉及都软件
 * 
 */
public class PermissionsClickDetailActivity extends AbstractActivity {

	private LayoutInflater layoutInflater;
	private PermissionsAdapter listviewAdapter;
	/**
	 * Record for the permission being shown; its packageNames and modes lists are parallel and
	 * keep the caller's order, unlike perPermissionsSorts.
	 */
	private PerPermissions perPermissions;
	/**
	 * Per-app entries in display order after sorting; adapter row positions index this list.
	 */
	private ArrayList<PerPermissionsSort> perPermissionsSorts;

	/**
	 * At most one option dialog is kept open; it is dismissed before a new one opens, after a
	 * choice and on destroy.
	 */
	private CustomAlertDialog permissionOptionDialog;
	/**
	 * Position of this permission in the caller's list, read in getActivityTitle and sent back
	 * unchanged; method parameters named position shadow it.
	 */
	private int position; // 点击的权限位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = this.getLayoutInflater();
		ListView elisView = (ListView) findViewById(R.id.lvPermissionsClickDetail);
		elisView.setOnItemClickListener(this::onItemClicked);

		// perPermissionsSorts must already be filled by getActivityTitle here or the sort throws;
		// sorting before the adapter is set makes row positions match the sorted order.
		Collections.sort(perPermissionsSorts, PermissionsClickDetailActivity::compareSorts);
		listviewAdapter = new PermissionsAdapter();
		elisView.setAdapter(listviewAdapter);
	}

	void onItemClicked(AdapterView parent, View view, int position, long id) {
		showPermissionOptionDialog(position);
	}

	/**
	 * 将权限模式转换为选项索引：允许为0，其他为1
	 */
	private int covertAppOpsManagerToIndex(int position) {

		// Any mode other than allowed, including ask, preselects option 1 (disabled).
		if (perPermissionsSorts.get(position).mode == AbstractPermissionsManager.MODE_ALLOWED) {
			return 0;
		}
		return 1;
	}

	/**
	 * 对应用权限按模式和包名排序
	 */
	static int compareSorts(PerPermissionsSort op1, PerPermissionsSort op2) {
		// Example: entries (1,"com.b"), (0,"com.c"), (0,"com.a") sort to (0,"com.a"), (0,"com.c"),
		// (1,"com.b"), ordering by mode first and by package name to break ties.
		int res = op1.mode.compareTo(op2.mode);
		if (res == 0) {
			res = op1.packageName.compareTo(op2.packageName);
		}
		return res;
	}

	/**
	 * 展现操作选项窗口
	 */
	private void showPermissionOptionDialog(final int position) {
		if (permissionOptionDialog != null) {
			permissionOptionDialog.dismiss();
			permissionOptionDialog = null;
		}

		// The initial radio index reflects the entry's current mode, and the callback captures the
		// row position so the choice applies to that same entry.
		CustomRadioGroup radioGroup = CustomRadioGroupFactory.createPermissionRadioGroup(this,
				covertAppOpsManagerToIndex(position),
				which -> applyPermissionOption(position, which));
		permissionOptionDialog = new CustomAlertDialog.Builder(this).setMessageView(radioGroup).setPositiveButton(null, null).setNegativeButton(null,
				null).create();

		permissionOptionDialog.show();
	}

	void applyPermissionOption(final int position, int which) {
		// Falls back to the other manager when the primary factory returns null.
		AbstractPermissionsManager appOpsService = ManagerFactory.getPermissionsManager(this);
		if (appOpsService == null) {
			appOpsService = ManagerFactory.getOtherPermissionsManager(this);
		}
		// Only 0 and 1 act; any other index still refreshes the list and closes the dialog.
		if (which == 0) {
			enablePermission(appOpsService, position);
		} else if (which == 1) {
			disablePermission(appOpsService, position);
		}
		// Refresh after the mode change so the row's state label is redrawn.
		listviewAdapter.notifyDataSetChanged();

		if (permissionOptionDialog != null) {
			permissionOptionDialog.dismiss();
			permissionOptionDialog = null;
		}
	}

	private void enablePermission(AbstractPermissionsManager appOpsService, int position) {
		PerPermissionsSort perPermissionsSort = perPermissionsSorts.get(position);
		// No-op when already allowed, so a repeated choice neither calls the manager nor changes
		// the count.
		if (perPermissionsSort.mode == AbstractPermissionsManager.MODE_ALLOWED) {
			return;
		}
		// Sets the shared static flag marking that some permission was changed.
		AbstractPermissionsManager.isModifyPermission = true;
		appOpsService.setMode(perPermissionsSort.op, perPermissionsSort.packageName,
				AbstractPermissionsManager.MODE_ALLOWED);
		// The record's lists keep the caller's order, so the row is found by package name rather
		// than by the sorted position.
		int index = perPermissions.packageNames.indexOf(perPermissionsSort.packageName);
		perPermissions.modes.set(index, AbstractPermissionsManager.MODE_ALLOWED);
		perPermissionsSort.mode = AbstractPermissionsManager.MODE_ALLOWED;
		// The count is only decremented once it has been initialised.
		if (perPermissions.appDisableCount != null) {
			perPermissions.appDisableCount--;
		}
	}

	private void disablePermission(AbstractPermissionsManager appOpsService, int position) {
		PerPermissionsSort perPermissionsSort = perPermissionsSorts.get(position);
		// Skipping already-ignored entries keeps appDisableCount from counting the same app twice.
		if (perPermissionsSort.mode == AbstractPermissionsManager.MODE_IGNORED) {
			return;
		}
		AbstractPermissionsManager.isModifyPermission = true;
		int index = perPermissions.packageNames.indexOf(perPermissionsSort.packageName);
		// The op state is read before and after setMode only to log it.
		int i = appOpsService.checkOpNoThrow(perPermissionsSort.op, perPermissionsSort.packageName);
		AppLog.log("perPermissionsSort.packageName -> " + perPermissionsSort.packageName);
		AppLog.log("perPermissionsSort.op -> " + perPermissionsSort.op);
		AppLog.log("checkOpNoThrow -> " + i);
		appOpsService.setMode(perPermissionsSort.op, perPermissionsSort.packageName,
				AbstractPermissionsManager.MODE_IGNORED);
		
		i = appOpsService.checkOpNoThrow(perPermissionsSort.op, perPermissionsSort.packageName);
		AppLog.log("checkOpNoThrow -> " + i);
		perPermissions.modes.set(index, AbstractPermissionsManager.MODE_IGNORED);
		perPermissionsSort.mode = AbstractPermissionsManager.MODE_IGNORED;
		// A null count means none recorded yet, so the first disable starts it at 1.
		if (perPermissions.appDisableCount != null) {
			perPermissions.appDisableCount++;
		} else {
			perPermissions.appDisableCount = 1;
		}
	}

	@Override
	public void onBackPressed() {
		// 将修改后的数据返回给调用方
		Intent intent = getIntent();
		// Writes back under the same keys getActivityTitle read, and setResult comes before
		// super.onBackPressed so the result is set before the screen closes.
		intent.putExtra("position", position);
		intent.putExtra(perPermissions.getClass().getName(), perPermissions);
		intent.putExtra(PerPermissionsSort.class.getName() + "List", perPermissionsSorts);
		setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps an open dialog from outliving the activity window.
		if (permissionOptionDialog != null) {
			permissionOptionDialog.dismiss();
			permissionOptionDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * 显示所有软件
	 * 
	 */
	private class PermissionsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count comes from the record's packageNames while rows read perPermissionsSorts,
			// so both lists are expected to have the same length.
			int count = perPermissions.packageNames.size();
			return count == 0 ? 0 : count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the package name in the record's order, not the sorted order; getView uses
			// it only as a null check.
			return perPermissions.packageNames.size() == 0 ? null : perPermissions.packageNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view;

			// On first use the row's views are inflated and cached in a ViewHolder tag; recycled
			// rows reuse the tag and skip findViewById.
			if (convertView == null) {
				view = layoutInflater.inflate(R.layout.item_permissions_click, null);
				ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
				TextView packageName = (TextView) view.findViewById(R.id.tvPackageName);
				TextView state = (TextView) view.findViewById(R.id.tvState);

				viewHolder = new ViewHolder();
				viewHolder.icon = icon;
				viewHolder.packageName = packageName;
				viewHolder.state = state;

				view.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;

			}
			if ((String) getItem(position) == null) {
				return null;
			}
			PerPermissionsSort temp = perPermissionsSorts.get(position);
			if (temp == null) {
				return null;
			}
			try {
				viewHolder.packageName.setText(temp.packageName);

				int mode = temp.mode;
				viewHolder.state.setText("");
				// 仅在定义了询问模式时显示询问状态
				if (AbstractPermissionsManager.MODE_ASK != -1) {
					if (mode == AbstractPermissionsManager.MODE_ALLOWED) {
						viewHolder.state.setText(R.string.per_enable);
					} else if (mode == AbstractPermissionsManager.MODE_ASK) {
						viewHolder.state.setText(R.string.per_ask);
					} else if (mode == AbstractPermissionsManager.MODE_IGNORED) {
						viewHolder.state.setText(R.string.per_disable);
					}
				} else if (mode == AbstractPermissionsManager.MODE_ALLOWED) {
					viewHolder.state.setText(R.string.per_enable);
				} else if (mode == AbstractPermissionsManager.MODE_IGNORED) {
					viewHolder.state.setText(R.string.per_disable);
				}
				// The icon is looked up by package name; an uninstalled package throws
				// NameNotFoundException, which clears the icon while keeping the name and state
				// already set.
				viewHolder.icon.setImageDrawable(getPackageManager().getApplicationIcon(temp.packageName));
			} catch (PackageManager.NameNotFoundException e) {
				viewHolder.icon.setImageDrawable(null);
				e.printStackTrace();
			}

			return view;
		}
	}

	private class ViewHolder {
		ImageView icon;
		TextView packageName;
		TextView state;
	}

	@Override
	protected int obtainLayoutResID() {
		return R.layout.activity_permissions_click_detail;
	}

	@Override
	protected String getActivityTitle() {
		Intent intent = getIntent();
		// All activity state is loaded here from the intent because onCreate's sort depends on it;
		// position defaults to -1 when the extra is absent.
		position = intent.getIntExtra("position", -1);
		perPermissions = (PerPermissions) intent.getSerializableExtra(PerPermissions.class.getName());
		perPermissionsSorts = (ArrayList<PerPermissionsSort>) intent.getSerializableExtra(PerPermissionsSort.class.getName()
				+ "List");

		// The permission's name becomes the screen title.
		return perPermissions.permissions;
	}

	@Override
	protected boolean getActivityHasBack() {
		return true;
	}
}
