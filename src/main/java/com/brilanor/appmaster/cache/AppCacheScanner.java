/*
 * Finds the cache folders of installed apps on external storage, using a path database unpacked
 * from the bundled assets the first time it is needed. scanAppCache reads each app row and keeps
 * those whose package is in the given list. It sizes each listed path, posts one AppInfo2 per app
 * that has cache, then posts a summary AppPolicy. The packages and appInfos lists must be
 * parallel, because an app's info is read at its package's index. A static cancelled flag, reset
 * when a scan starts and set through setCancelled, ends the loops early, and deleteCache later
 * removes the enabled paths of the posted items.
 */
package com.brilanor.appmaster.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.appdata.AppEntry;
import com.brilanor.appmaster.bean.appdata.AppInfo2;
import com.brilanor.appmaster.bean.appdata.AppPolicy;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.enums.CacheType;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.enums.SafeLevel;
import com.brilanor.appmaster.util.IoUtils;
import com.brilanor.library.b.FileUtils;
import com.brilanor.library.util.ZipUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppCacheScanner {
  private static volatile boolean cancelled;

/**
 * scan the cache paths of the given installed apps;
 * the paths are queried from the bundled db
 */
public static void scanAppCache(List<String> packages,List<AppInfo2> appInfos) {
  // Reset here so that a cancel left over from an earlier scan does not stop this one.
  cancelled=false;
  Context context=CcmtApplication.getCcmtApplication();
  // The database is unpacked once into internal storage and reused by later scans.
  String path = context.getFilesDir() + File.separator + "app_cache.db";
  File file = new File(path);
  try {
    if(!file.exists()){
      ZipUtils.unzip(context.getAssets().open("app_cache.zip"), new FileOutputStream(path));
    }
  } catch (Exception e) {
      // A failed unpack removes any partial file, so the next call tries again and this call takes
      // the no-database path below.
      e.printStackTrace();
      file.delete();
  }
  // Summary item for the whole scan: its startTime starts at 0 and gathers the total cache bytes
  // of the apps scanned.
  final AppPolicy cachePolicy=new AppPolicy();
  cachePolicy.packageName=context.getString(R.string.app_cache);
  cachePolicy.isEnabled =true;
  cachePolicy.isSelected=true;
  cachePolicy.startTime=0;
  cachePolicy.cacheType= CacheType.APP_CACHE;

  // Without the database, the summary is posted with a total of 0 and nothing else is posted.
  if (!file.exists()) {
    EventBus.getDefault().post(cachePolicy);
    return;
  }
  SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
  final Cursor cursor = db.rawQuery("SELECT * FROM app_name", null);
  while (cursor.moveToNext()) {
    int id = cursor.getInt(cursor.getColumnIndex("_id"));
    String pkg = cursor.getString(cursor.getColumnIndex("package_name"));

    if (packages.contains(pkg)) {
      AppInfo2 s=appInfos.get(packages.indexOf(pkg));
      // A new item is built, so the installed-app entry that was passed in keeps its own fields.
      AppInfo2 appInfo=new AppInfo2();
      appInfo.icon=s.icon;
      appInfo.label=s.label;
      appInfo.category=SafeLevel.SAFE;
      appInfo.dataSize=0;
      appInfo.cacheType=CacheType.APP_CACHE;
      appInfo.isSelected=true;
      appInfo.isEnabled=true;
      // deleteCache looks for isSystem.
      appInfo.isSystem=true;
      appInfo.children=new ArrayList<>();
      Cursor pathCusor = db.rawQuery("SELECT * FROM path WHERE app_id = ?", new String[]{String.valueOf(id)});
      while (pathCusor.moveToNext()) {
        String subPath = pathCusor.getString(pathCusor.getColumnIndex("path"));
        String name = pathCusor.getString(pathCusor.getColumnIndex("name_zh"));
        // Paths in the database are relative to the external storage root.
        final File cacheFile=new File(Environment.getExternalStorageDirectory(), subPath);
        final AppEntry appEntry=new AppEntry();
        appEntry.name=name;
        appEntry.size=sizeOf(cacheFile);
        appEntry.isEnabled=true;
        appEntry.path=cacheFile.getAbsolutePath();
        appEntry.app=appInfo;
        // Missing or empty paths size to 0 and are dropped, so paths of 3 MB and 0 give a dataSize
        // of 3 MB and one child.
        if(appEntry.size>0){
          appInfo.dataSize+=appEntry.size;
          appInfo.children.add(appEntry);
        }
        // A cancel stops after the current path, and the check after this loop then ends the outer
        // scan as well.
        if(cancelled) break;
      }
      IoUtils.closeQuietly(pathCusor);
      cachePolicy.startTime += appInfo.dataSize;
      // Apps with no cache add 0 to the summary and are not posted.
      if(appInfo.dataSize>0) {
        EventBus.getDefault().post(appInfo);
        EventBus.getDefault().post(new ObjectHolder(appInfo.label, EventType.PROGRESS_TEXT));
      }
      if(cancelled) break;

    }
  }
  IoUtils.closeQuietly(cursor);
  db.close();
  EventBus.getDefault().post(cachePolicy);
  }

  // A cache path is usually a folder: its size is the sum of the files under it.
  private static long sizeOf(File file) {
    File[] files = file.listFiles();
    // listFiles gives null for a plain file and for a missing or unreadable path; length() then
    // gives the file size, or 0.
    if (files == null) return file.length();
    long size = 0;
    for (File f : files) size += sizeOf(f);
    return size;
  }

  /**
   * The field is volatile, so a scan running on another thread sees the change at its next check.
   */
  public static void setCancelled(boolean cancelled) {
        AppCacheScanner.cancelled = cancelled;
    }
  /**
   * 删除App缓存
   * 根据路径批量删除文件
   */
  public static void deleteCache(List<AppInfo2> infos){
    for(AppInfo2 appInfo : infos){
      if(appInfo.isSystem){
        for(AppEntry entry : appInfo.children){
          // Only entries that are still enabled are removed, and each path is removed as a whole
          // folder.
          if(entry.isEnabled)
            FileUtils.deleteDirectory(entry.path);
        }
      }
    }
  }


}
