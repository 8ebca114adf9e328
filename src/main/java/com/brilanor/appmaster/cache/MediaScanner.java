/*
 * Queries MediaStore for video files or for MP3/WMA audio files and turns each row into an
 * AppRecord. It posts each record as it is read, then posts a PageResult with all records and
 * their summed size, and also saves that result in preferences. The mediaType argument, 1 for
 * video and 0 for audio, is carried in the result's count field so the receiver can tell the two
 * scans apart.
 */
package com.brilanor.appmaster.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.bean.appdata.AppRecord;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.bean.appdata.PageResult;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.library.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MediaScanner {

  public static void scanVideos() {       //video
    queryMedia(1, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        new String[] { MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE
        },
        null, null, null);
  }

  
  public static void scanAudios() {         //audio
      queryMedia(0, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
          new String[] { MediaStore.Audio.Media._ID,
              MediaStore.Audio.Media.DATA,
              MediaStore.Audio.Media.DISPLAY_NAME,
              MediaStore.Audio.Media.SIZE },
          "mime_type=? or mime_type=?", new String[] {
		  "audio/mpeg", "audio/x-ms-wma",
          }, null);
  }
  
  /**
   * Columns are read by position, so cols must list the id, the file path, the display name and
   * the size, in that order.
   */
  private static void queryMedia(int mediaType,Uri contentUri,String[] cols,String where,String[] args,String sortOrder) {
      List<AppRecord> records=new ArrayList<>();
      long total=0;
      Context context=CcmtApplication.getCcmtApplication();
      Cursor c=context.getContentResolver().query(contentUri, cols, where, args, sortOrder);
      // A null cursor still yields an empty result with a total of 0, which is posted and saved.
      if(c!=null) {
          while (c.moveToNext()) {
              AppRecord record=new AppRecord();
              // count holds the media row id, title holds the file path and subtitle holds the
              // display name.
              record.count=c.getInt(0);
              record.title=c.getString(1);
              record.subtitle=c.getString(2);
              record.totalSize=c.getLong(3);
              total+=record.totalSize;
              records.add(record);
              EventBus.getDefault().post(new ObjectHolder(record,EventType.SCANNING_MEDIA_FILE));
          }
          c.close();
      }
      PageResult<AppRecord> result=new PageResult<>();
      result.items=records;
      result.total=total;
      result.count=mediaType;
      EventBus.getDefault().post(new ObjectHolder(result, EventType.MEDIA_SCAN_FINISH));
      // Both scans save under the same key, so the stored list is the one from whichever scan ran
      // last.
      PreferenceUtils.putObject(CcmtApplication.getCcmtApplication(), PageResult.class, "media_list", result);
  }

}
