/*
 * Lists media files as rows that reuse the big-file row layout, showing each AppRecord's subtitle
 * as the name and its totalSize formatted. A tap on a row's button reaches confirmDelete through
 * MediaFileClickListener. That removes the record from the shared list, posts DELETE_MEDIA_FILE
 * and queues a MediaFileDeleteRunnable, which later calls deleteMediaFile to delete the file at
 * the record's title path.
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
import com.brilanor.appmaster.bean.appdata.AppRecord;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * 多媒体文件列表适配器.
 */
public class MediaFileAdapter extends BaseAdapter {

    /**
     * The caller's list, not a copy; confirmDelete removes records from it.
     */
    private final List<AppRecord> mediaFiles;

    private final Context context;

    public MediaFileAdapter(List<AppRecord> mediaFiles) {

        this.mediaFiles = mediaFiles;

        // Rows are inflated with the application context.
        this.context = CcmtApplication.getCcmtApplication();

    }

    @Override
    public int getCount() {

        return mediaFiles.size();

    }

    @Override
    public Object getItem(int position) {

        return mediaFiles.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MediaFileViewHolder holder = null;

        if (convertView == null) {

            holder = new MediaFileViewHolder();

            // Uses the same layout and view ids as BigFileAdapter, so both lists share one row
            // design.
            convertView = View.inflate(
                    context,
                    R.layout.item_big_file,
                    null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);

            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);

            holder.deleteButton = (Button) convertView.findViewById(R.id.bt_clean_big_file);

            convertView.setTag(holder);

        } else {

            holder = (MediaFileViewHolder) convertView.getTag();

        }

        AppRecord file = mediaFiles.get(position);

        // subtitle is shown here, while title is taken as the file path on delete.
        holder.nameView.setText(file.subtitle);

        holder.sizeView.setText(UiHelper.formatSize(file.totalSize));

        // A new listener per bind keeps a recycled row tied to the record it now shows.
        holder.deleteButton.setOnClickListener(MediaFileClickListener.create(this, file));

        return convertView;

    }

    /**
     * 删除按钮的点击处理.
     */
    void confirmDelete(AppRecord file, final View v) {

        // v is not used. The record is dropped here, on the main thread that owns the list, and
        // DELETE_MEDIA_FILE (with a File rather than the record) reaches the screen while the
        // file and its size still exist; the file itself is deleted by UiHelper.runAsync.
        mediaFiles.remove(file);

        EventBus.getDefault().post(new ObjectHolder(new File(file.title), EventType.DELETE_MEDIA_FILE));

        // The runnable carries the record, not the File; deleteMediaFile builds a new File from
        // title again.
        UiHelper.runAsync(MediaFileDeleteRunnable.create(this, file));

    }

    void deleteMediaFile(AppRecord file) {

        // Deletes the title path on disk, then notifies the media scanner.
        File f = new File(file.title);

        f.delete();

        UiHelper.notifyMediaScanner(f);

    }

    /**
     * Caches the row's three child views across recycling.
     */
    private static class MediaFileViewHolder {

        TextView nameView;

        TextView sizeView;

        Button deleteButton;

    }

}
