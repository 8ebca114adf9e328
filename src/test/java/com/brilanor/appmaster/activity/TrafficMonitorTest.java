/*
 * Drives the traffic monitor end to end. It fakes two installed apps, stores today's traffic rows,
 * readies a SIM and gives the screen a running NetworkService's binder, then opens the screen from
 * home through openFromHome. The one test walks through the guide, the app list and summary, an
 * app's 24-hour chart, a mobile plan that must survive a reopen, a Wi-Fi plan on the second pager
 * page, and unchecking a mobile box, which must show up as an iptables line in PhoneShellLog.
 * drawnTexts captures what views draw, and row finds a list row by its AppTrafficItem tag.
 */
package com.brilanor.appmaster.activity;

import static com.brilanor.appmaster.ScreenWait.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilanor.appmaster.PhoneShellLog;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.po.TrafficInfo;
import com.brilanor.appmaster.manager.TrafficDatabase;
import com.brilanor.appmaster.manager.TrafficPackageManager;
import com.brilanor.appmaster.service.NetworkService;
import com.brilanor.appmaster.util.DateTimeUtils;
import com.brilanor.appmaster.util.TrafficFormatUtils;
import com.brilanor.appmaster.view.chart.chart.BarChart;
import com.brilanor.appmaster.view.chart.data.BarDataSet;
import com.brilanor.appmaster.view.traffic.AppTrafficItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The traffic monitor from home, on traffic rows stored for two apps today. */
@RunWith(RobolectricTestRunner.class)
// Native graphics measure the guide's text as a phone does.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TrafficMonitorTest {
    /**
     * MB is 1,048,576 bytes; HOUR is in milliseconds.
     */
    private static final long MB = 1024 * 1024, HOUR = 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeButtonShowsTodaysTrafficTheHourlyChartThePlanAndBlocksMobileData() throws Exception {
        // Uid 10451 is the one that must appear in the iptables rule at the end of the test.
        install("com.example.video", "Video", 10451);
        install("com.example.maps", "Maps", 10452);
        // Rows are stamped at the start of today and nine hours later, so they fall in hours 0 and
        // 9 of the chart.
        long midnight = DateTimeUtils.getDayRange()[0];
        // Totals from these three rows: Video 3+1 = 4 MB mobile and 5+2 = 7 MB Wi-Fi, Maps 2 MB
        // mobile; today 6 MB mobile and 7 MB Wi-Fi.
        store("com.example.video", midnight, 3 * MB, 5 * MB);
        store("com.example.video", midnight + 9 * HOUR, MB, 2 * MB);
        store("com.example.maps", midnight + 9 * HOUR, 2 * MB, 0);
        // The phone permission, a ready SIM and a subscriber id give the screen a SIM card, which
        // the reopen further down must see again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSubscriberId("460001234567890");
        // The system hands the screen's bind the binder of the running service.
        Intent bind = new Intent(app, NetworkService.class);
        IBinder binder = Robolectric.buildService(NetworkService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);

        ActivityController<TrafficMonitorActivity> first = openFromHome();
        TrafficMonitorActivity screen = first.get();
        // The first-open guide's text lies whole on the screen.
        View guide = screen.findViewById(R.id.desc_tx);
        // Layout comes after setup, so the test waits until the guide has a width before checking
        // its bounds.
        waitFor(() -> guide.getWidth() > 0);
        // getLeft and getRight are relative to the parent, so they are compared with 0 and the
        // parent's width.
        assertTrue(guide.getLeft() >= 0 && guide.getRight() <= ((View) guide.getParent()).getWidth());
        screen.findViewById(R.id.known_btn).performClick();
        RecyclerView list = screen.findViewById(R.id.allapps_traffic_listview);
        // The list fills after the screen opens, so the test waits for a row before searching it.
        waitFor(() -> row(list, "com.example.maps") != null);
        View video = row(list, "com.example.video");
        // The Video row draws its label, its 4 MB mobile total and its 7 MB Wi-Fi total, formatted
        // as the app formats them.
        assertTrue(drawnTexts(video).containsAll(asList("Video", " : " + size(4 * MB), " : " + size(7 * MB))));
        assertTrue(drawnTexts(row(list, "com.example.maps")).containsAll(asList("Maps", " : " + size(2 * MB))));
        // The header sums both apps: 4+2 = 6 MB mobile and 7+0 = 7 MB Wi-Fi.
        assertTrue(drawnTexts(screen.findViewById(R.id.app_traffic_summary_title))
                .containsAll(asList("Today", " : " + size(6 * MB), " : " + size(7 * MB))));

        // The app's detail: one bar per hour of today, both networks.
        video.performClick();
        BarChart chart = screen.findViewById(R.id.traffic_detail_chart);
        // The chart is filled after the click, so the test waits for all 24 hourly entries.
        waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() == 24);
        BarDataSet hours = chart.getData();
        // Hour 0 holds 3 MB mobile plus 5 MB Wi-Fi = 8 MB, hour 9 holds 1 + 2 = 3 MB, and hour 5
        // has no row; the tolerance of 1 allows for the float y values.
        assertEquals(8 * MB, hours.getEntryForIndex(0).getY(), 1);
        assertEquals(3 * MB, hours.getEntryForIndex(9).getY(), 1);
        assertEquals(0, hours.getEntryForIndex(5).getY(), 0);
        screen.onBackPressed();

        // A 500 MB plan from the 1st: the header shows what is left after today's 6 MB of mobile data.
        screen.findViewById(R.id.traffic_set_setting_btn).performClick();
        // The plan form's fields exist only once it is shown, so the test waits for them.
        waitFor(() -> screen.findViewById(R.id.set_useful_traffic) != null);
        ((EditText) screen.findViewById(R.id.set_useful_traffic)).setText("500");
        ((TextView) screen.findViewById(R.id.set_start_time)).setText("1");
        screen.findViewById(R.id.confirm_btn).performClick();
        // 500 MB less today's 6 MB of mobile data leaves 494 MB, in Android's own size format.
        String left = Formatter.formatFileSize(app, 494 * MB);
        // leftShown joins number and unit with a space, so it matches the formatted size only when
        // the screen splits it there.
        waitFor(() -> left.equals(leftShown(screen)));
        first.pause().stop().destroy();

        // Opened again with the same SIM card, the plan is kept.
        TrafficMonitorActivity again = openFromHome().get();
        waitFor(() -> left.equals(leftShown(again)));
        assertTrue(((TextView) again.findViewById(R.id.traffic_set_used_tx)).getText().toString()
                .contains(Formatter.formatFileSize(app, 6 * MB)));

        // The plan's Wi-Fi tab opens the second page, whose 300 MB plan is kept for Wi-Fi.
        again.findViewById(R.id.traffic_set_setting_btn).performClick();
        ViewPager pages = again.findViewById(R.id.view_pager);
        // Pages are added in order, mobile first; the stored plans reach them after the open.
        waitFor(() -> pages.getChildCount() > 0
                && "500".equals(((TextView) pages.getChildAt(0).findViewById(R.id.set_useful_traffic)).getText().toString()));
        again.findViewById(R.id.wifi_page_container).performClick();
        // Clicking the Wi-Fi tab moves the pager to index 1, the second page.
        assertEquals(1, pages.getCurrentItem());
        ((EditText) pages.getChildAt(1).findViewById(R.id.set_useful_traffic)).setText("300");
        ((TextView) pages.getChildAt(1).findViewById(R.id.set_start_time)).setText("1");
        again.findViewById(R.id.confirm_btn).performClick();
        // getTotalTrafficByType(2) must return the Wi-Fi plan in bytes: 300 × 1,048,576.
        assertEquals(300 * MB, TrafficPackageManager.getInstance().getTotalTrafficByType(2));

        // Unchecking the app's mobile box blocks its mobile data through the root shell.
        RecyclerView rows = again.findViewById(R.id.allapps_traffic_listview);
        // The reopened screen loads its list anew, so the test waits for the Video row again.
        waitFor(() -> row(rows, "com.example.video") != null);
        FrameLayout mobileBox = row(rows, "com.example.video").findViewById(R.id.app_mobile_traffic_ctl_layout);
        // The box's first child is its CheckBox, which starts checked.
        assertTrue(((CheckBox) mobileBox.getChildAt(0)).isChecked());
        mobileBox.performClick();
        // The rule names Video's uid 10451; the test waits for PhoneShellLog to record it, then
        // for the box to show unchecked.
        waitFor(() -> PhoneShellLog.ran("iptables -A afwall-3g-home -m owner --uid-owner 10451 -j afwall-reject"));
        waitFor(() -> !((CheckBox) mobileBox.getChildAt(0)).isChecked());
    }

    /**
     * Opens the monitor as a user would: it builds home, clicks its traffic_monitor button, checks
     * that the started intent names TrafficMonitorActivity, and builds the screen from that
     * intent. The controller is returned so the caller can drive the later lifecycle.
     */
    private ActivityController<TrafficMonitorActivity> openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.traffic_monitor).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TrafficMonitorActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TrafficMonitorActivity.class, next).setup();
    }

    /**
     * Registers a fake installed app with the given label and uid, requesting INTERNET.
     */
    private void install(String packageName, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Saves one traffic row for a package at the given time, with mobile and Wi-Fi byte counts,
     * straight into TrafficDatabase.
     */
    private static void store(String packageName, long hour, long mobile, long wifi) {
        TrafficInfo info = new TrafficInfo();
        info.setPackageName(packageName);
        info.setTrafficTime(hour);
        info.setMobileTraffic(mobile);
        info.setWifiTraffic(wifi);
        TrafficDatabase.getInstance().saveTrafficInfo(info);
    }

    /**
     * Uses the app's own TrafficFormatUtils, so expected texts match what the rows draw.
     */
    private static String size(long bytes) {
        return TrafficFormatUtils.format(bytes);
    }

    private static String leftShown(Activity screen) {
        return ((TextView) screen.findViewById(R.id.traffic_set_leave_tx)).getText() + " "
                + ((TextView) screen.findViewById(R.id.traffic_set_leave_unit)).getText();
    }

    /** The row of the list that shows the package, or null. */
    private static View row(RecyclerView list, String packageName) {
        // Only rows attached to the RecyclerView are its children, so a row that is not laid out
        // reads as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The mobile control layout's tag carries the row's AppTrafficItem; untagged rows are
            // skipped.
            Object item = list.getChildAt(i).findViewById(R.id.app_mobile_traffic_ctl_layout).getTag();
            if (item != null && packageName.equals(((AppTrafficItem) item).appInfo.getPackname())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts that the view (it draws them itself) puts on the screen. */
    private static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        // The view must already be laid out, since createBitmap throws on a zero width or height.
        // The overridden drawText calls record each string instead of drawing it, while other
        // drawing still goes to the bitmap.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                texts.add(text.subSequence(start, end).toString());
            }
        });
        return texts;
    }
}
