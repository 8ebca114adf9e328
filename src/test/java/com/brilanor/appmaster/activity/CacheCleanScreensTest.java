/*
 * Drives the junk-clean, big-file and music screens under Robolectric and checks what each one
 * lists, totals and deletes. The fixtures are sized files on mounted external storage, fake
 * package entries and, for music, an in-memory media provider. Each test builds its fixtures,
 * starts a screen from the intent the previous screen fired, then polls with waitFor until
 * background work has updated the views. The @Before method runs first in every test, so every
 * helper writes under the one directory held in sd. MediaProvider is registered only by the music
 * test, before it inserts its rows.
 */
package com.brilanor.appmaster.activity;

import static com.brilanor.appmaster.ScreenWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.UiHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The junk-clean screen from home, and the big-file and music screens as its "more" list opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostScreensTest.ProcessMemoryShadow.class)
public class CacheCleanScreensTest {
    /**
     * Binary units, so 300 * KB is 307200 bytes and shows as "300 KB".
     */
    private static final int KB = 1024, MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root of the external storage, read in storage() after the state is set to mounted; every
     * fixture file lives under it.
     */
    private File sd;

    @Before
    public void storage() {
        // The screens read external storage, so the permission and the mounted state must be set
        // before any screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sd = Environment.getExternalStorageDirectory();
    }


    @Test
    public void homeButtonFindsJunkListsItByGroupAndCleansIt() throws Exception {
        // Two installed apps (in app_cache.zip), one with 64 KB of system cache and 300 KB in its cache
        // folder, one with 128 KB there, and an APK file left on storage. Every installed package
        // answers the size query.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.whatsapp";
        chat.applicationInfo = label(new ApplicationInfo(), "com.whatsapp", "Chat");
        shadowOf(app.getPackageManager()).installPackage(chat);
        PackageInfo social = new PackageInfo();
        social.packageName = "com.facebook.katana";
        social.applicationInfo = label(new ApplicationInfo(), "com.facebook.katana", "Social");
        shadowOf(app.getPackageManager()).installPackage(social);
        // Robolectric answers the size query from this static map, so only packages with an entry
        // here report sizes.
        Map<String, PackageStats> statsMap = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
        // Each installed package gets an empty entry, including ones the test did not install, so
        // the size query returns for every one of them.
        for (PackageInfo installed : app.getPackageManager().getInstalledPackages(0)) {
            statsMap.put(installed.packageName, new PackageStats(installed.packageName));
        }
        // Only the Chat entry gets a system-cache size; every other entry stays at zero.
        statsMap.get("com.whatsapp").cacheSize = 64 * KB;
        // Cache files are made at set lengths without writing content, and their paths sit under
        // folders tied to the two packages.
        File cache = sized(new File(sd, "WhatsApp/.Shared/a.tmp"), 300 * KB);
        File kept = sized(new File(sd, "com.facebook.katana/fb_temp/b.tmp"), 128 * KB);
        File apk = sized(new File(sd, "Download/old.apk"), 200 * KB);
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.example.old";
        archive.applicationInfo = label(new ApplicationInfo(), "com.example.old", "Old game");
        // The leftover APK reads back as the "Old game" package when its archive info is asked
        // for.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.cache_clean).performClick();
        // The screen is built from the intent the home button fired, so it receives the extras
        // home put there.
        CacheCleanActivity screen = Robolectric.buildActivity(CacheCleanActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.lv_cache_clean);
        // The list turns visible only once the scan is done, so the rows below read final totals.
        waitFor(() -> list.getVisibility() == View.VISIBLE);

        StickyListHeadersAdapter groups = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Each row joins its sticky header's group name and size with the child row's app name and
        // size, for example "App cache 428 KB / Chat 300 KB".
        for (int i = 0; i < groups.getCount(); i++) {
            rows.add(texts(groups.getHeaderView(i, null, list), R.id.tv_cache_group_name, R.id.tv_cache_group_size)
                    + " / " + texts(groups.getView(i, null, list), R.id.tv_children_name, R.id.tv_children_cache_size));
        }
        assertTrue(rows.toString(), rows.contains("System cache 64.0 KB / Chat 64.0 KB"));
        // The app-cache group total is 300 KB + 128 KB = 428 KB, and both apps are listed under
        // it.
        assertTrue(rows.toString(), rows.contains("App cache 428 KB / Chat 300 KB"));
        assertTrue(rows.toString(), rows.contains("App cache 428 KB / Social 128 KB"));
        assertTrue(rows.toString(), rows.contains("Useless APK files 200 KB / Old game 200 KB"));
        // The header total is 64 + 300 + 128 + 200 = 692 KB across all four rows.
        assertEquals("692 KB", texts(screen.getWindow().getDecorView(), R.id.tv_cache_size, R.id.tv_cache_size_unit));
        // Social is unticked: the app-cache group is ticked in part.
        groups.getView(rows.indexOf("App cache 428 KB / Social 128 KB"), null, list).findViewById(R.id.cb_children).performClick();

        // Records every value the header size shows during the clean, from the first count-down
        // step to the final text.
        List<String> shown = new ArrayList<>();
        ((TextView) screen.findViewById(R.id.tv_cache_size)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // With Social unticked the clean covers 692 - 128 = 564 KB, so the first value shown must
        // already be below 564.
        screen.findViewById(R.id.bt_cache_clean_bottom).performClick();
        // Waits until both deleted files are gone and the "more" panel is shown, which happens
        // after the clean ends.
        waitFor(() -> !cache.exists() && !apk.exists() && screen.findViewById(R.id.ll_more).isShown());
        // Only the file goes; its folder is kept, and so is Social's unticked cache file.
        assertTrue(new File(sd, "WhatsApp").exists());
        assertTrue(kept.exists());
        assertTrue("header counts down from 564 KB: " + shown, Float.parseFloat(shown.get(0)) < 564);
        assertEquals("Cleaned up", shown.get(shown.size() - 1));

        ListView more = screen.findViewById(R.id.lv_clean_more);
        // The "more" list holds four entries, and the one at position 1 opens the big-file screen.
        assertEquals(4, more.getAdapter().getCount());
        shadowOf(more).performItemClick(1);
        assertEquals(BigFileManagerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stoppingTheScanListsEachGroupOnceAsTheScannersFinish() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.cache_clean).performClick();
        // Only create() runs here, so the bottom button is pressed while the scan is still going.
        CacheCleanActivity screen = Robolectric.buildActivity(CacheCleanActivity.class,
                shadowOf(home).getNextStartedActivity()).create().get();
        screen.findViewById(R.id.bt_cache_clean_bottom).performClick();
        // The five groups still arrive after the stop.
        waitFor(() -> (int) ReflectionHelpers.getField(screen, "mEngineCount") == 5);
        // Even after all five report, the screen's group list holds four groups.
        assertEquals(4, ((List<?>) ReflectionHelpers.getField(screen, "mCacheGroups")).size());
    }

    @Test
    public void bigFileScreenListsBigFilesAndDeletingOneLowersTheTotal() throws Exception {
        File movie = sized(new File(sd, "Movies/trip.mkv"), 12 * MB);
        File backup = sized(new File(sd, "backup.zip"), 20 * MB);
        // A 4 KB file sits next to the two big ones and must not be listed, which the count of 2
        // below checks.
        sized(new File(sd, "notes.txt"), 4 * KB);
        Activity more = Robolectric.buildActivity(Activity.class).setup().get();
        // The big-file screen is started through UiHelper from a plain activity, and the intent it
        // fires is then built into the screen.
        UiHelper.startManagerActivity(1, more, 2);
        BigFileManagerActivity screen = Robolectric.buildActivity(BigFileManagerActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.lv_content);
        waitFor(() -> list.getAdapter().getCount() == 2);

        View header = screen.getWindow().getDecorView();
        // The header shows two files totalling 20 + 12 = 32.0 MB.
        assertEquals("2 big files 32.0 MB", texts(header, R.id.tv_file_num, R.id.tv_file_size));
        // The list order is not fixed, so at is the index of the backup row and 1 - at is the
        // movie row.
        int at = texts(list.getAdapter().getView(0, null, list), R.id.tv_name, R.id.tv_size).equals("backup.zip 20.0 MB") ? 0 : 1;
        assertEquals("trip.mkv 12.0 MB", texts(list.getAdapter().getView(1 - at, null, list), R.id.tv_name, R.id.tv_size));
        // Tapping the movie row fires a view intent whose data is the movie file's URI.
        shadowOf(list).performItemClick(1 - at);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(movie), open.getData());

        // Deleting the backup leaves one file of 12.0 MB in the header.
        list.getAdapter().getView(at, null, list).findViewById(R.id.bt_clean_big_file).performClick();
        waitFor(() -> !backup.exists());
        assertTrue(movie.exists());
        assertEquals("1 big files 12.0 MB", texts(header, R.id.tv_file_num, R.id.tv_file_size));
        // The screen sets result code 100 and puts the remaining big-file size, 12 MB, under
        // "big_file_size".
        assertEquals(100, shadowOf(screen).getResultCode());
        assertEquals(12L * MB, shadowOf(screen).getResultIntent().getLongExtra("big_file_size", 0));
    }

    @Test
    public void musicScreenListsMp3AndWmaAndDeletingOneLowersTheTotal() throws Exception {
        // Registers the in-memory provider under the media-store authority, so the inserts below
        // and the screen's queries both reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File song = song("song.mp3", "audio/mpeg", 4 * MB);
        song("talk.wma", "audio/x-ms-wma", 2 * MB);
        // Three songs are indexed, but only the mp3 and wma rows are listed; the ogg one is left
        // out.
        song("ring.ogg", "audio/ogg", 1 * MB);
        Activity more = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.startManagerActivity(3, more, 0);
        MediaManagerActivity screen = Robolectric.buildActivity(MediaManagerActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.lv_content);
        waitFor(() -> list.getAdapter().getCount() == 2);

        View header = screen.getWindow().getDecorView();
        // The header shows 4 + 2 = 6.00 MB for the two listed songs.
        assertEquals("2 songs 6.00 MB", texts(header, R.id.tv_media_num, R.id.tv_media_size));
        assertEquals("song.mp3 4.00 MB", texts(list.getAdapter().getView(0, null, list), R.id.tv_name, R.id.tv_size));
        list.getAdapter().getView(0, null, list).findViewById(R.id.bt_clean_big_file).performClick();
        // Deleting song.mp3 removes the file and leaves 2.00 MB in the header.
        waitFor(() -> !song.exists());
        assertEquals("1 songs 2.00 MB", texts(header, R.id.tv_media_num, R.id.tv_media_size));
        // The screen sets result code 101 and puts the remaining size under "music_file_size".
        assertEquals(101, shadowOf(screen).getResultCode());
        assertEquals(2L * MB, shadowOf(screen).getResultIntent().getLongExtra("music_file_size", 0));
    }

    /**
     * Creates the song file and indexes it through the content resolver with its path, name, size
     * and MIME type.
     */
    private File song(String name, String mime, int size) throws Exception {
        File file = sized(new File(sd, "Music/" + name), size);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.SIZE, size);
        values.put(MediaStore.Audio.Media.MIME_TYPE, mime);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static ApplicationInfo label(ApplicationInfo info, String packageName, String label) {
        info.packageName = packageName;
        // The package manager returns nonLocalizedLabel as the app's label, which is the name the
        // screens show.
        info.nonLocalizedLabel = label;
        return info;
    }

    /**
     * Creates the parent folders, then sets the file's length without writing any bytes.
     */
    private static File sized(File file, long size) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /**
     * Joins the texts of two TextViews under root with one space, for example "2 big files" and
     * "32.0 MB" become "2 big files 32.0 MB".
     */
    private static String texts(View root, int first, int second) {
        return ((TextView) root.findViewById(first)).getText() + " " + ((TextView) root.findViewById(second)).getText();
    }

    /** Lets the scan and delete threads run, handing their events to the main thread, until done. */

    /** Test stand-in for the phone's media provider: rows inserted under a MediaStore URI come back from queries on it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * An in-memory SQLite database that lives as long as the provider does.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Every URI shares one table; the kind column keeps rows from different media kinds
            // apart.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, kind TEXT, _data TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // kind is the URI's second path segment, so for the external audio URI (segments
            // external, audio, media) it is "audio".
            values.put("kind", uri.getPathSegments().get(1));
            // The returned URI is the request URI with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            List<String> all = new ArrayList<>();
            // The kind value binds to the leading "kind = ?", so the caller's own arguments follow
            // it in order.
            all.add(uri.getPathSegments().get(1));
            if (args != null) {
                all.addAll(java.util.Arrays.asList(args));
            }
            // For example, where "mime_type=?" with args ["audio/mpeg"] becomes "kind = ? AND
            // (mime_type=?)" with ["audio", "audio/mpeg"].
            return db.query("files", columns, "kind = ?" + (where == null ? "" : " AND (" + where + ")"),
                    all.toArray(new String[0]), null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // Returns 0 and leaves the table unchanged, so an indexed row stays after its file is
            // deleted.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }
}
