/*
 * Lists the permission ops of one app, which arrives in the starting intent as a serialized
 * PerSoft, showing each op's name, description and allow/ask/deny state. Tapping a row opens a
 * radio-group dialog with the current choice preselected. The choice calls setMode on a manager
 * from ManagerFactory and updates perSoft's modes and perDisableCount in place. On back, the
 * updated PerSoft and its list position are put back into the starting intent and returned as
 * RESULT_OK.
 */
package com.brilanor.appmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.PerSoft;
import com.brilanor.appmaster.manager.AbstractPermissionsManager;
import com.brilanor.appmaster.util.ManagerFactory;
import com.brilanor.appmaster.view.common.CustomAlertDialog;
import com.brilanor.appmaster.view.common.CustomRadioGroup;
import com.brilanor.appmaster.view.common.CustomRadioGroupFactory;

public class SoftClickDetailActivity extends AbstractActivity{
	
	private LayoutInflater layoutInflater;
	private PermissionListAdapter listviewAdapter;
    private CustomAlertDialog permissionOptionDialog;
    /**
     * Loaded in getActivityTitle. Its ops, permissionss, permissionsDescriptions and modes lists
     * are indexed by the same row position.
     */
    private PerSoft perSoft;
    /**
     * The caller's position for this app, or -1 when the intent has no "position" extra; it is
     * only passed back on back press.
     */
    private int perSoftPosition;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = getLayoutInflater();
        ListView listView = (ListView)findViewById(R.id.lvPermissionsClickDetail);
        listView.setOnItemClickListener(this::onPermissionItemClick);
        listviewAdapter = new PermissionListAdapter();
        listView.setAdapter(listviewAdapter);
    }

    void onPermissionItemClick(AdapterView<?> parent, View view, int position, long id) {
        showPermissionOptionDialog(position);
    }
    
    @Override
    public void onBackPressed() {
    	// The starting intent is reused as the result, with PerSoft stored under its class name,
    	// which is the same key getActivityTitle reads it from.
    	Intent data = getIntent();
    	data.putExtra("position", perSoftPosition);
    	data.putExtra(perSoft.getClass().getName(),perSoft);
    	this.setResult(RESULT_OK,data);
    	super.onBackPressed();
    }
	
    @Override
	protected int obtainLayoutResID() {
		return R.layout.activity_permissions_click_detail;
	}

	/**
	 * Besides giving the title, this is where perSoftPosition and perSoft are read from the
	 * intent; the adapter and onBackPressed depend on them.
	 */
	@Override
	protected String getActivityTitle() {
		Intent data = getIntent();
		perSoftPosition = data.getIntExtra("position", -1);
		perSoft = (PerSoft) data.getSerializableExtra(PerSoft.class.getName());
		return perSoft.appName;
	}
	
	@Override
	protected boolean getActivityHasBack() {
		return true;
	}
	
	@Override
    protected void onDestroy() {
        // Any open option dialog is dismissed and released, so no dialog outlives the activity.
        if (permissionOptionDialog != null) {
            permissionOptionDialog.dismiss();
            permissionOptionDialog = null;
        }

        super.onDestroy();
    }
	
	/**
	 * Caches a row's three text views in the row's tag, so recycled rows skip the findViewById
	 * calls.
	 */
	private class PermissionItemHolder {
		TextView nameView;
		TextView descriptionView;
		TextView statusView;
	}
	
    /**
     * The row count is the number of ops, and getItem returns the boxed op code for a row, which
     * enablePermission and disablePermission unbox.
     */
    private class PermissionListAdapter extends BaseAdapter {
    	
		@Override
		public int getCount() {
            return perSoft.ops.size();
		}

		@Override
		public Object getItem(int position) {
			return perSoft.ops.size() == 0? null: perSoft.ops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PermissionItemHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_soft_click, null);
				
				TextView nameView = (TextView)convertView.findViewById(R.id.tvPerName);
                TextView descriptionView = (TextView)convertView.findViewById(R.id.tvPerDescription);
                TextView statusView = (TextView)convertView.findViewById(R.id.tvPerStatus);
				
				holder = new PermissionItemHolder();
				holder.nameView = nameView;
				holder.descriptionView = descriptionView;
				holder.statusView = statusView;
				
				convertView.setTag(holder);
			}else {
				holder = (PermissionItemHolder) convertView.getTag();
			}
			// The same position indexes permissionss, permissionsDescriptions and modes, so those
			// lists must be at least as long as ops.
			holder.nameView.setText(perSoft.permissionss.get(position));
			holder.descriptionView.setText(perSoft.permissionsDescriptions.get(position));
			
			int opsMode = perSoft.modes.get(position).intValue();
			// When MODE_ASK is -1, there is no ask state, and only the allowed and ignored modes
			// get a label. Otherwise MODE_DEFAULT is shown as "ask". Any other mode shows an
			// empty status text.
			holder.statusView.setText("");
			if (AbstractPermissionsManager.MODE_ASK == -1) {
	            if (opsMode == AbstractPermissionsManager.MODE_ALLOWED) {
	            	holder.statusView.setText(R.string.per_enable);
	            }else if (opsMode == AbstractPermissionsManager.MODE_IGNORED) {
	            	holder.statusView.setText(R.string.per_disable);
	            }
	        }else {
	        	 if (opsMode == AbstractPermissionsManager.MODE_ALLOWED) {
	                 holder.statusView.setText(R.string.per_enable);
	             } else if (opsMode == AbstractPermissionsManager.MODE_DEFAULT) {
	                 holder.statusView.setText(R.string.per_ask);
	             } else if (opsMode == AbstractPermissionsManager.MODE_IGNORED) {
	            	 holder.statusView.setText(R.string.per_disable);
	             }
	        }
			return convertView;
		}
    }

    /**
     * Acts only when the mode is not already allowed, so choosing allow twice changes nothing and
     * decrements the count once. For example, a perDisableCount of 2 becomes 1; a null count stays
     * null. It also sets the static isModifySoft flag.
     */
    private void enablePermission(AbstractPermissionsManager manager, int index) {
        int op = (Integer) listviewAdapter.getItem(index);
        
        if (perSoft.modes.get(index).intValue() != AbstractPermissionsManager.MODE_ALLOWED) {
        	AbstractPermissionsManager.isModifySoft = true;
            manager.setMode(op,perSoft.packageName,AbstractPermissionsManager.MODE_ALLOWED);
            perSoft.modes.set(index, AbstractPermissionsManager.MODE_ALLOWED);
            if (perSoft.perDisableCount != null) {
            	perSoft.perDisableCount = perSoft.perDisableCount.intValue() - 1;
			}
            
        }
    }

    private void disablePermission(AbstractPermissionsManager manager, int index) {
        int op = (Integer) listviewAdapter.getItem(index);
        
        // Acts only when the mode is not already ignored. A null count becomes 1 and a count of 1
        // becomes 2; the static isModifySoft flag is set as well.
        if (perSoft.modes.get(index).intValue() != AbstractPermissionsManager.MODE_IGNORED) {
        	AbstractPermissionsManager.isModifySoft = true;
            manager.setMode(op, perSoft.packageName, AbstractPermissionsManager.MODE_IGNORED);
            perSoft.modes.set(index, AbstractPermissionsManager.MODE_IGNORED);
            if (perSoft.perDisableCount != null) {
            	perSoft.perDisableCount = perSoft.perDisableCount.intValue() + 1;
			}else {
				perSoft.perDisableCount = 1;
			}
        }
    }

    /**
     * Maps the row's mode to the radio index: allowed gives 0, and every other mode (ignored,
     * default/ask) gives 1. This matches onPermissionOptionSelected, where 0 enables and 1
     * disables.
     */
    private int covertAppOpsManagerToIndex(int index) {
    	  return perSoft.modes.get(index).intValue() == AbstractPermissionsManager.MODE_ALLOWED ?0: 1;
    }

    private void showPermissionOptionDialog(int index) {
        // Any earlier dialog is closed first, so at most one option dialog is open.
        if (permissionOptionDialog != null) {
            permissionOptionDialog.dismiss();
            permissionOptionDialog = null;
        }

        int checkedIndex = covertAppOpsManagerToIndex(index);
        // The lambda captures the tapped row index, so the selection is applied to that row.
        CustomRadioGroup rgOptions = CustomRadioGroupFactory.createPermissionRadioGroup(SoftClickDetailActivity.this, checkedIndex, optionIndex -> onPermissionOptionSelected(index, optionIndex));
        permissionOptionDialog = new CustomAlertDialog.Builder(SoftClickDetailActivity.this).setMessageView(rgOptions)
                .setPositiveButton(null, null)
                .setNegativeButton(null, null)
                .create();
        permissionOptionDialog.show();
    }

    void onPermissionOptionSelected(int index, int optionIndex) {
    	// Falls back to the other permissions manager when getPermissionsManager returns null.
    	AbstractPermissionsManager manager = ManagerFactory.getPermissionsManager(this);
    	if(manager == null){
    		manager = ManagerFactory.getOtherPermissionsManager(this);
    	}
        // Any option index other than 0 or 1 changes nothing, but the list is still refreshed and
        // the dialog closed.
        if (optionIndex == 0) {
        	enablePermission(manager,index);
		}else if (optionIndex == 1) {
			disablePermission(manager,index);
		}
        
        // Refreshes the rows so the status text shows the mode just written into perSoft.modes.
        listviewAdapter.notifyDataSetChanged();

        if (permissionOptionDialog != null) {
            permissionOptionDialog.dismiss();
            permissionOptionDialog = null;
        }
    }
}
