/*
 * Lists auto-start entries with an icon, a label and a read-only check box for each item's enabled
 * flag. A row tap asks for confirmation, then hands the work to executeAsyncTask. An enabled item
 * is switched off and "am force-stop <package>" is added to the list in ForceStopStore; a disabled
 * item is switched on and that string is removed. Each task sends the owner's handler empty
 * message 115, then 117 carrying the changed item, then empty message 116.
 */
package com.brilanor.appmaster.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.AutoStartInfo;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.DialogUtil;
import com.brilanor.appmaster.util.ForceStopStore;

import java.util.ArrayList;
import java.util.List;

public class AutoStartAdapter extends BaseAdapter {
	private Context context;
	private List<AutoStartInfo> items;
    /**
     * Receives the progress messages sent by forceStopItem and enableItem.
     */
    private Handler handler;
	private LayoutInflater inflater;

	public AutoStartAdapter(Context context, List<AutoStartInfo> items, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
		// list is kept as given, not copied.
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<AutoStartInfo>();
		}

        this.handler = handler;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		AutoStartItemHolder holder = null;
		// Inflates only when no recycled view is passed; on reuse, the holder stored in the tag
		// saves the findViewById calls.
		if (v == null) {
			v = this.inflater.inflate(R.layout.auto_start_list_item, null);
			holder = new AutoStartItemHolder();
			holder.itemLayout = (RelativeLayout) v.findViewById(R.id.rl_app_item);
			holder.icon = (ImageView) v.findViewById(R.id.iv_app_icon);
			holder.name = (TextView) v.findViewById(R.id.tv_app_name);
			holder.checkBox = (CheckBox) v.findViewById(R.id.switch1);
			v.setTag(holder);
		} else {
			holder = (AutoStartItemHolder) v.getTag();
		}

		final AutoStartInfo item = (AutoStartInfo) getItem(position);
		if (item == null) {
			return v;
		}

        // The listener is set on every bind, so a recycled row acts on the item it now shows. The
        // check box is made unclickable below, so this row click is the only way to toggle an
        // item.
        holder.itemLayout.setOnClickListener(v2 -> {
            this.onItemClick(item, v2);
        });
        // A package that is no longer installed gets the default activity icon.
        try {
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item.getPackageName()));
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            holder.icon.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
        }
        holder.name.setText(item.getLabel());
        holder.checkBox.setChecked(item.isEnabled());
        holder.checkBox.setClickable(false);
        holder.packageName = item.getPackageName();
        return v;
	}

    /**
     * Chooses by the current flag: an enabled item is offered force-stop and a disabled one
     * enabling, and both dialogs show the same message string.
     */
    void onItemClick(final AutoStartInfo item, final View view) {
        if (item.isEnabled()) {
            confirmForceStop(view, item);
        } else {
            confirmEnable(view, item);
        }
    }

    private void confirmForceStop(final View view, final AutoStartInfo item) {
        AppLog.log("item.getPackageName() -> " + item.getPackageName());
        DialogUtil.showConfirmDialog(context, view, context.getResources().getString(R.string.auto_start_root_dialog_message), () -> runForceStopTask(item));
    }

    private void confirmEnable(final View view, final AutoStartInfo item) {
        AppLog.log("item.getPackageName() -> " + item.getPackageName());
        DialogUtil.showConfirmDialog(context, view, context.getResources().getString(R.string.auto_start_root_dialog_message), () -> runEnableTask(item));
    }

    void runForceStopTask(AutoStartInfo item) {
        CcmtApplication.getCcmtApplication().executeAsyncTask(() -> forceStopItem(item));
    }

    /**
     * Example: if the store holds "am force-stop a" and the item is package b, the list gets both
     * strings and is saved. For package a again it is left unchanged and not saved. A null load
     * starts a new list holding only this item's string.
     */
    void forceStopItem(final AutoStartInfo item) {
        boolean flag = false;
        this.handler.sendEmptyMessage(115);
        Message message = this.handler.obtainMessage();
        message.what = 117;
        // The flag changes on the shared item before the store is touched, so the 117 message
        // carries the new state.
        if (item.isEnabled()) {
            item.setEnabled(false);
        }
        // stored force-stop commands; saved again only when a new one was added
        List<String> cmdList = ForceStopStore.load(this.context);
        if (cmdList != null) {
            String cmd = "am force-stop " + item.getPackageName();
            if (!cmdList.contains(cmd)) {
                cmdList.add(cmd);
                flag = true;
            }
        } else {
            cmdList = new ArrayList<>();
            String str= "am force-stop " + item.getPackageName();
            cmdList.add(str);
            flag = true;
        }

        if (flag) {
            ForceStopStore.save(this.context, cmdList);
        }

        message.obj = item;
        this.handler.sendMessage(message);
        this.handler.sendEmptyMessage(116);
    }

    void runEnableTask(AutoStartInfo item) {
        CcmtApplication.getCcmtApplication().executeAsyncTask(() -> enableItem(item));
    }

    /**
     * If the load returns null or lacks this package's string, nothing is saved; the item is still
     * enabled and the messages are still sent.
     */
    void enableItem(final AutoStartInfo item) {
        this.handler.sendEmptyMessage(115);
        Message message = this.handler.obtainMessage();
        message.what = 117;
        if (!item.isEnabled()) {
            item.setEnabled(true);
        }

        List<String> cmdList = ForceStopStore.load(this.context);
        if (cmdList != null) {
            String str = "am force-stop " + item.getPackageName();
            if (cmdList.contains(str)) {
                cmdList.remove(str);
                ForceStopStore.save(this.context, cmdList);
            }
        }

        message.obj = item;
        this.handler.sendMessage(message);
        this.handler.sendEmptyMessage(116);
    }

	private class AutoStartItemHolder {
		RelativeLayout itemLayout;
		ImageView icon;
		TextView name;
		CheckBox checkBox;
		String packageName;
	}

}
