/*
 * Walks the permission manager from the home button, through its confirmation dialog, to a
 * two-page pager. The test reads the by-permission and by-app lists and checks the apps holding
 * Camera. It then denies Camera for one app in that app's detail screen and hands the detail
 * screen's result back to the list screen. The list reloads, and both its denied count and the
 * reopened detail screen must show the denial.
 */
package com.brilanor.appmaster.activity;

import static com.brilanor.appmaster.ScreenWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanor.appmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permission manager from home: its two pages list the installed apps' permissions, and a
 * permission denied in an app's detail screen shows as denied once the list reloads. Robolectric's
 * op lists carry an added field that the manager's field copy stops at, so the screen takes its
 * third source: every installed app asked about every op, i.e. the 18 named ones each.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeButtonListsAppsByPermissionAndByAppAndADenialShowsAfterTheReload() throws Exception {
        // Two labelled apps join whatever packages Robolectric already reports installed.
        install("com.example.maps", "Maps");
        install("com.example.notes", "Notes");
        // The permission rows count every installed package, not only the two added here, so the
        // expected app counts use this total.
        int apps = app.getPackageManager().getInstalledPackages(0).size();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.permission_manager).performClick();
        // Home asks first in a dialog; pressing its positive button leads to the screen being
        // started for a result, which the next line waits for.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        PermissionsActivity.PermissionsPagerAdapter pages = (PermissionsActivity.PermissionsPagerAdapter)
                ((ViewPager) screen.findViewById(R.id.vPager)).getAdapter();
        // The pager has two pages only after loading finishes; page 0 lists by permission and page
        // 1 by app.
        waitFor(() -> pages.getCount() == 2);
        ListView byPermission = (ListView) pages.views.get(0);
        ListView byApp = (ListView) pages.views.get(1);
        List<String> permissionRows = rows(byPermission, R.id.tvPerText, R.id.tvAppCount, R.id.tvDisableCount);
        assertEquals(18, permissionRows.size());
        // Precise location is listed first, and every installed app counts under it with none
        // denied.
        assertEquals("Precise location " + apps + " apps 0 denied", permissionRows.get(0));
        assertTrue(permissionRows.contains("Camera " + apps + " apps 0 denied"));
        List<String> appRows = rows(byApp, R.id.tvBig, R.id.tvSmall, R.id.tvDisableCount);
        assertTrue(appRows.containsAll(Arrays.asList("Maps 18 permissions 0 denied", "Notes 18 permissions 0 denied")));

        shadowOf(byPermission).performItemClick(permissionRows.indexOf("Camera " + apps + " apps 0 denied"));
        // Tapping the Camera row starts the detail screen for a result; it is built from that
        // intent.
        Activity cameraApps = Robolectric.buildActivity(PermissionsClickDetailActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(rows(cameraApps.findViewById(R.id.lvPermissionsClickDetail), R.id.tvPackageName, R.id.tvState)
                .containsAll(Arrays.asList("com.example.maps Allowed", "com.example.notes Allowed")));

        shadowOf(byApp).performItemClick(appRows.indexOf("Maps 18 permissions 0 denied"));
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        SoftClickDetailActivity detail = Robolectric.buildActivity(SoftClickDetailActivity.class, opened.intent)
                .setup().get();
        ListView permissions = detail.findViewById(R.id.lvPermissionsClickDetail);
        // The Camera row's position in the app's detail list, used for the tap and for the status
        // check.
        int camera = rows(permissions, R.id.tvPerName).indexOf("Camera");
        shadowOf(permissions).performItemClick(camera);
        Dialog options = ShadowDialog.getLatestDialog();
        // The options dialog's content holds a group whose second child is the option that sets
        // Camera to Denied, as the next assertion shows.
        ViewGroup allowOrDeny = (ViewGroup) ((ViewGroup) options.findViewById(R.id.custom_dialog_content)).getChildAt(0);
        allowOrDeny.getChildAt(1).performClick();
        assertEquals("Camera Denied", rows(permissions, R.id.tvPerName, R.id.tvPerStatus).get(camera));
        // Going back sets the detail screen's result, which the next line hands to the list
        // screen.
        detail.onBackPressed();

        shadowOf(screen).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The result makes the list screen reload, and the Maps row then counts one denied
        // permission.
        waitFor(() -> rows(byApp, R.id.tvBig, R.id.tvSmall, R.id.tvDisableCount).contains("Maps 18 permissions 1 denied"));
        shadowOf(byApp).performItemClick(rows(byApp, R.id.tvBig).indexOf("Maps"));
        Activity reopened = Robolectric.buildActivity(SoftClickDetailActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        // The reopened detail screen shows Camera as Denied while Precise location stays Allowed.
        assertTrue(rows(reopened.findViewById(R.id.lvPermissionsClickDetail), R.id.tvPerName, R.id.tvPerStatus)
                .containsAll(Arrays.asList("Precise location Allowed", "Camera Denied")));
    }

    private void install(String packageName, String label) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        // Each app also gets a plain green icon drawable in the package manager.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
    }

    /** Each row's texts of the given views, joined by spaces. */
    private static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView is called with no view to reuse, so each row is inflated and bound from the
            // adapter's current data.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                // A space goes between texts but not before the first, so one id gives just that
                // text.
                text.append(text.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** Lets worker threads run, handing their results to the main thread, until done. */
}
