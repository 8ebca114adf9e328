/*
 * Lists large files as rows showing each file's name and formatted size, each row with a delete
 * button. A tap reaches confirmDelete through a BigFileClickListener. confirmDelete removes the
 * file from the shared list, posts DELETE_BIG_FILE, then hands a BigFileDeleteRunnable to
 * UiHelper.runAsync, which calls back into deleteFile to remove the file from disk.
 */
package com.brilanor.appmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class BigFileAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy; confirmDelete removes entries from it, so the caller
     * sees each removal too.
     */
    private final List<File> files;

    private final Context context;

    public BigFileAdapter(List<File> files) {
        this.files = files;
        // Rows are inflated with the application context rather than a screen context.
        context = CcmtApplication.getCcmtApplication();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BigFileViewHolder holder = null;
        if (convertView == null) {
            holder = new BigFileViewHolder();
            convertView = View.inflate(context, R.layout.item_big_file, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
            holder.deleteButton = (Button) convertView.findViewById(R.id.bt_clean_big_file);
            convertView.setTag(holder);
        } else {
            holder = (BigFileViewHolder) convertView.getTag();
        }

        File file = files.get(position);
        holder.nameView.setText(file.getName());
        holder.sizeView.setText(UiHelper.formatSize(file.length()));
        // A fresh listener is made on each bind, so a recycled row deletes the file it shows now,
        // not the one it held before.
        holder.deleteButton.setOnClickListener(BigFileClickListener.create(this, file));

        return convertView;
    }

    /**
     * 删除按钮的点击处理.
     */
    void confirmDelete(File f, final View v) {
        // v is not used. The list changes here, on the main thread that owns it, and
        // DELETE_BIG_FILE reaches the screen while the file and its size still exist; the file
        // itself is deleted by UiHelper.runAsync.
        files.remove(f);
        EventBus.getDefault().post(new ObjectHolder(f, EventType.DELETE_BIG_FILE));
        UiHelper.runAsync(BigFileDeleteRunnable.create(this, f));
    }

    /**
     * Deletes the file on disk, then notifies the media scanner.
     */
    void deleteFile(File f) {
        f.delete();
        UiHelper.notifyMediaScanner(f);
    }

    /**
     * Caches the three child views so a recycled row skips the findViewById lookups.
     */
    private static class BigFileViewHolder {
        TextView nameView;
        TextView sizeView;
        Button deleteButton;
    }
}
