/*
 * Shows app-op permission data in two ViewPager tabs, one list grouped by permission and one
 * grouped by package. onCreate builds both ListViews and hands loadData to executeAsyncTask.
 * loadData tries the builders numbered 1, 2 and 3 until each grouping has entries, records which
 * builder worked in softLoadIndex and permissionsLoadIndex, and posts updateListViews back with
 * runOnUiThread. Tapping a row starts a detail activity for a result. On RESULT_OK, static flags
 * on PermissionsManager decide which list is rebuilt, using the builder that the load index
 * recorded. Two BaseAdapters with view holders draw the rows from PerSoft and PerPermissions
 * objects.
 */
package com.brilanor.appmaster.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.PerPermissions;
import com.brilanor.appmaster.bean.PerPermissionsSort;
import com.brilanor.appmaster.bean.PerSoft;
import com.brilanor.appmaster.manager.AbstractPermissionsManager;
import com.brilanor.appmaster.manager.AbstractPermissionsManager.PackageOps;
import com.brilanor.appmaster.manager.PermissionsManager;
import com.brilanor.appmaster.util.ManagerFactory;
import com.brilanor.appmaster.util.SystemUtil;
import com.brilanor.appmaster.view.SlidingTab;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Extends AbstractTabActivity. The hooks near the end supply the layout, title, back flag, tab
 * strip, pager and pager adapter. The inherited tabs, viewPager, adapter and resources fields are
 * used throughout without being declared here.
 */
public class PermissionsActivity extends AbstractTabActivity {
    /**
     * Set in onCreate and used by both list adapters' getView to inflate row layouts.
     */
    private LayoutInflater inflater = null;
    /**
     * Set in onCreate before loadData is scheduled, so the builders' label lookups and the row
     * icon lookups can use it.
     */
    private PackageManager packageManager;
    /**
     * Filled in updateListViews by casting the inherited pager adapter, and then used to add the
     * two list pages.
     */
    private PermissionsPagerAdapter myViewPagerAdapter;
    /**
     * Created on the first updateListViews call that yields a package list; later loads only swap
     * its items.
     */
    private SoftAdapter softAdapter;
    private PermissionsAdapter permissionsAdapter;
    private ListView softViewListView;
    private ListView permissionsViewListView;
    /**
     * Holds the last tapped package row; it is reassigned on every tap, including a tap that gives
     * null.
     */
    private PerSoft perSoft;
    /**
     * Holds the last tapped permission row; onPermissionItemClick reads its parallel lists to
     * build perPermissionsSorts.
     */
    private PerPermissions perPermissions;
    /**
     * Created on the first permission tap, then cleared and refilled on each later tap, so it
     * always holds the pairs of the most recent tap.
     */
    private ArrayList<PerPermissionsSort> perPermissionsSorts;

    /**
     * Passed to startActivityForResult; onActivityResult never compares these codes, so a reload
     * depends only on the static modify flags.
     */
    private static final int REQUEST_CODE_BY_SOFT = 1;
    private static final int REQUEST_CODE_BY_PERMISSIONS = 2;

    /**
     * Names the permission builder that gave entries: 1 for byPermissions, 2 for byPermissions2, 3
     * for byPermissions3, and 0 when none did, in which case reloads return at once. It starts at
     * 1 because loadData always calls byPermissions before its fallback loop.
     */
    private int permissionsLoadIndex = 1;
    /**
     * Same scheme for the package builders bySoft, bySoft2 and bySoft3, read later by
     * reloadSoftList.
     */
    private int softLoadIndex = 1;

    /**
     * All three callbacks are empty, so installing it on the tab strip in initViewPager reacts to
     * no page event.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        packageManager = getPackageManager();
        // A single LayoutParams object with MATCH_PARENT in both directions is shared by the two
        // list views, so each fills its pager page.
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewPager.LayoutParams.MATCH_PARENT;
        params.height = ViewPager.LayoutParams.MATCH_PARENT;
        softViewListView = new ListView(this);
        softViewListView.setLayoutParams(params);
        // Fast scroll is turned on for both lists, which can hold one row per installed package or
        // per op.
        softViewListView.setFastScrollEnabled(true);
        permissionsViewListView = new ListView(this);
        permissionsViewListView.setLayoutParams(params);
        permissionsViewListView.setFastScrollEnabled(true);
        // loadData is handed to the application's executeAsyncTask; it posts all view changes back
        // through runOnUiThread.
        CcmtApplication.application.executeAsyncTask(() -> loadData());
    }

    /**
     * Example of the fallback: if bySoft returns an empty map, softLoadIndex goes from 1 to 2 and
     * bySoft2 is tried, and if that fills the map the loop stops with the index at 2. If bySoft2
     * and bySoft3 both give nothing, the next pass raises the index to 4, which resets it to 0 and
     * leaves the loop with an empty map.
     */
    @Override
    protected void loadData() {
        super.loadData();
        HashMap<String, PerSoft> map = bySoft();
        HashMap<Integer, PerPermissions> map2 = byPermissions();
        // Null results become empty maps so that the size checks below work and the fallback loops
        // start.
        if (map == null)
            map = new HashMap<>();
        if (map2 == null)
            map2 = new HashMap<>();
        // These loops run only when the first builder gave no entries. The package and permission
        // groupings fall back independently, so their two indexes can end at different values.
        while (map.size() == 0) {
            softLoadIndex++;
            if (softLoadIndex == 2) {
                // A null tempMap, from a missing manager or missing data, adds nothing, so the
                // loop moves on to the next builder.
                HashMap<String, PerSoft> tempMap = bySoft2();
                if (tempMap != null)
                    map.putAll(tempMap);
            } else if (softLoadIndex == 3) {
                HashMap<String, PerSoft> tempMap = bySoft3();
                if (tempMap != null)
                    map.putAll(tempMap);
            } else {
                softLoadIndex = 0;
                break;
            }
        }

        while (map2.size() == 0) {
            permissionsLoadIndex++;
            if (permissionsLoadIndex == 2) {
                HashMap<Integer, PerPermissions> tempMap = byPermissions2();
                if (tempMap != null)
                    map2.putAll(tempMap);
            } else if (permissionsLoadIndex == 3) {
                HashMap<Integer, PerPermissions> tempMap = byPermissions3();
                if (tempMap != null)
                    map2.putAll(tempMap);
            } else {
                permissionsLoadIndex = 0;
                break;
            }
        }
        // When both maps are empty, nothing is posted, and the pager never receives its pages. The
        // final copies exist because map and map2 are reassigned above, so the lambda could not
        // capture them directly.
        if (map.size() != 0 || map2.size() != 0) {
            final HashMap<String, PerSoft> softMap = map;
            final HashMap<Integer, PerPermissions> perMap = map2;
            runOnUiThread(() -> updateListViews(softMap, perMap));
        }
    }

    /**
     * Runs on the UI thread. The first call creates each list adapter, and later calls replace its
     * items and notify, so the ListView keeps the same adapter object.
     */
    void updateListViews(HashMap<String, PerSoft> softMap, HashMap<Integer, PerPermissions> perMap) {
        // A null list skips this tab's adapter and click listener, but the list view is still
        // added to the pager below and stays empty.
        List<PerSoft> softs = SystemUtil.toListFromStringMap(softMap);
        if (softs != null) {
            // Collections.sort uses the natural ordering of PerSoft, so the rows follow that
            // type's compareTo.
            Collections.sort(softs);
            if (softAdapter == null) {
                softAdapter = new SoftAdapter(softs);
                softViewListView.setAdapter(softAdapter);
            } else {
                softAdapter.items = softs;
                softAdapter.notifyDataSetChanged();
            }
            // The method reference routes row taps to onSoftItemClick; setting it again on a later
            // call replaces the same listener.
            softViewListView.setOnItemClickListener(this::onSoftItemClick);
        }
        List<PerPermissions> pers = SystemUtil.toListFromIntMap(perMap);
        if (pers != null) {
            // The permission rows are sorted by the natural ordering of PerPermissions before they
            // reach the adapter.
            Collections.sort(pers);
            if (permissionsAdapter == null) {
                permissionsAdapter = new PermissionsAdapter(pers);
                permissionsViewListView.setAdapter(permissionsAdapter);
            } else {
                permissionsAdapter.items = pers;
                permissionsAdapter.notifyDataSetChanged();
            }
            permissionsViewListView.setOnItemClickListener(this::onPermissionItemClick);
        }
        // The cast requires the inherited adapter to be the PermissionsPagerAdapter that
        // obtainViewPagerAdapter returns.
        myViewPagerAdapter = (PermissionsPagerAdapter) adapter;
        // The order of these adds fixes the page positions: permissions at 0 and packages at 1.
        // getPageTitle depends on this order for its titles.
        myViewPagerAdapter.views.add(permissionsViewListView);
        myViewPagerAdapter.views.add(softViewListView);
        // Both the pager adapter and the tab strip are notified, so the new pages and their titles
        // appear together.
        myViewPagerAdapter.notifyDataSetChanged();
        tabs.notifyDataSetChanged();
    }

    /**
     * The item comes from parent.getItemAtPosition, which reaches SoftAdapter.getItem. The extra
     * key is the runtime class name of the item, so the detail activity must read it under that
     * same name.
     */
    void onSoftItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
        perSoft = (PerSoft) parent.getItemAtPosition(position);
        if (perSoft != null) {
            Intent intent = new Intent(this, SoftClickDetailActivity.class);
            intent.putExtra("position", position);
            intent.putExtra(perSoft.getClass().getName(), perSoft);
            startActivityForResult(intent, REQUEST_CODE_BY_SOFT);
        }
    }

    /**
     * Flattens the tapped row's index-aligned lists into one PerPermissionsSort per package. For
     * example, modes [ALLOWED, IGNORED] with packageNames [a, b] give (op, a, ALLOWED) and (op, b,
     * IGNORED). The loop is bounded by modes.size(), so packageNames must be at least as long; the
     * builders always add to both lists together.
     */
    void onPermissionItemClick(AdapterView<?> parent, final View view,
                                      int position, long id) {
        perPermissions = (PerPermissions) parent.getItemAtPosition(position);
        if (perPermissions != null) {
            // Both branches fill the list in the same way; the else branch only reuses the
            // existing list after clearing it.
            if (perPermissionsSorts == null) {
                perPermissionsSorts = new ArrayList<>();
                for (int i = 0; i < perPermissions.modes.size(); i++) {
                    PerPermissionsSort perBySort = new PerPermissionsSort();
                    perBySort.op = perPermissions.op;
                    perBySort.packageName = perPermissions.packageNames.get(i);
                    perBySort.mode = perPermissions.modes.get(i);
                    perPermissionsSorts.add(perBySort);
                }
            } else {
                perPermissionsSorts.clear();
                for (int i = 0; i < perPermissions.modes.size(); i++) {
                    PerPermissionsSort perBySort = new PerPermissionsSort();
                    perBySort.op = perPermissions.op;
                    perBySort.packageName = perPermissions.packageNames.get(i);
                    perBySort.mode = perPermissions.modes.get(i);
                    perPermissionsSorts.add(perBySort);
                }
            }
            Intent intent = new Intent(this, PermissionsClickDetailActivity.class);
            intent.putExtra("position", position);
            intent.putExtra(perPermissions.getClass().getName(), perPermissions);
            // The package/mode pairs travel under the PerPermissionsSort class name followed by
            // "List".
            intent.putExtra(PerPermissionsSort.class.getName() + "List", perPermissionsSorts);
            startActivityForResult(intent, REQUEST_CODE_BY_PERMISSIONS);
        }
    }

    /**
     * The requestCode is ignored. A result other than RESULT_OK does nothing, so a flag set by the
     * detail activity stays set until a later OK result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Each flag is reset on the UI thread right after its reload is scheduled, so a second
            // OK result schedules nothing unless the flag is set again.
            if (PermissionsManager.isModifyPermission) {
                CcmtApplication.application.executeAsyncTask(() -> reloadPermissionsList());
                PermissionsManager.isModifyPermission = false;
            }
            if (PermissionsManager.isModifySoft) {
                CcmtApplication.application.executeAsyncTask(() -> reloadSoftList());
                PermissionsManager.isModifySoft = false;
            }
        }
    }

    /**
     * Runs on the async executor and repeats only the builder that worked in loadData. Index 0
     * means no builder gave data, so there is nothing to refresh.
     */
    void reloadPermissionsList() {
        HashMap<Integer, PerPermissions> perMap = null;
        if (permissionsLoadIndex == 1) {
            perMap = byPermissions();
        } else if (permissionsLoadIndex == 2) {
            perMap = byPermissions2();
        } else if (permissionsLoadIndex == 3) {
            perMap = byPermissions3();
        } else {
            return;
        }
        // Sorting is left to applyPermissionsList, so here it runs on the UI thread, unlike
        // reloadSoftList, which sorts before posting.
        final List<PerPermissions> pers = SystemUtil.toListFromIntMap(perMap);
        runOnUiThread(() -> applyPermissionsList(pers));
    }

    /**
     * Does nothing when permissionsAdapter was never created, that is, when the first load
     * produced no permission list.
     */
    void applyPermissionsList(List<PerPermissions> pers) {
        if (pers != null) {
            Collections.sort(pers);
            if (permissionsAdapter != null) {
                permissionsAdapter.items = pers;
                permissionsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Chooses its builder with softLoadIndex, following the same scheme as reloadPermissionsList.
     */
    void reloadSoftList() {
        HashMap<String, PerSoft> softMap = null;
        if (softLoadIndex == 1) {
            softMap = bySoft();
        } else if (softLoadIndex == 2) {
            softMap = bySoft2();
        } else if (softLoadIndex == 3) {
            softMap = bySoft3();
        } else {
            return;
        }
        final List<PerSoft> softs = SystemUtil.toListFromStringMap(softMap);
        if (softs != null) {
            // Sorting here happens on the executor thread before the list is posted, so
            // applySoftList only swaps items.
            Collections.sort(softs);
        }
        runOnUiThread(() -> applySoftList(softs));
    }

    /**
     * Does nothing when the first load created no package adapter, so a reload cannot produce the
     * first rows of the package tab.
     */
    void applySoftList(List<PerSoft> softs) {
        if (softs != null && softAdapter != null) {
            softAdapter.items = softs;
            softAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Title: appops by permissions
     * @Description: AbstractPermissionsManager method
     */
    private HashMap<Integer, PerPermissions> byPermissions() {
        // Groups PermissionsManager app-op entries by op code. In each PerPermissions, packageNames[i]
        // and modes[i] describe one package. appDisableCount counts modes other than MODE_ALLOWED
        // and stays null, shown as 0, when every mode is allowed. For example, three packages with
        // modes ALLOWED, IGNORED and IGNORED give 3 package names and appDisableCount 2. Returns
        // null when there is no manager or no op list, and an empty map when no entry maps to a
        // permission.
        AbstractPermissionsManager pm = ManagerFactory.getPermissionsManager(CcmtApplication.application);
        HashMap<Integer, PerPermissions> newPermissions = null;
        if (pm != null) {
            // If the op list is null, the method returns null rather than an empty map, and
            // loadData turns that null into an empty map before its fallback loop.
            List<PackageOps> packageOpses = pm.getPackagesForOps(null);
            if (packageOpses != null) {
                newPermissions = new HashMap<>();
            } else {
                return newPermissions;
            }
            // Packages whose mEntries is null or empty are skipped, so they never appear under any
            // permission.
            for (int i = 0; i < packageOpses.size(); i++) {
                PackageOps packageOps = packageOpses.get(i);
                if (packageOps.mEntries != null) {
                    int size = packageOps.mEntries.size();
                    if (size == 0) {
                        continue;
                    }
                } else {
                    continue;
                }
                for (int j = 0; j < packageOps.mEntries.size(); j++) {
                    AbstractPermissionsManager.OpEntry op = packageOps.mEntries.get(j);
                    // For the op code looked up by the name FINE_LOCATION, the stored mode is
                    // replaced by a direct checkOpNoThrow for this package. The entry object
                    // itself is changed.
                    if (op.mOp == PermissionsManager.opNameToOpCode("FINE_LOCATION")) {
                        op.mMode = pm.checkOpNoThrow(op.mOp, packageOps.mPackageName);
                    }
                    // Op code already seen: this package is appended, and the disabled counter is
                    // created on its first use.
                    if (newPermissions.containsKey(op.mOp)) {
                        PerPermissions by = newPermissions.get(op.mOp);
                        by.modes.add(op.mMode);
                        by.packageNames.add(packageOps.mPackageName);
                        if (op.mMode != AbstractPermissionsManager.MODE_ALLOWED) {
                            if (by.appDisableCount == null) {
                                by.appDisableCount = 0;
                            }
                            by.appDisableCount++;
                        }
                    } else {
                        // First sighting of an op: an op without a permission name is not stored,
                        // so later entries with the same op go through this branch again and are
                        // skipped as well.
                        String opPermission = PermissionsManager.opToPermission(op.mOp);
                        if (opPermission != null) {
                            String description = PermissionsManager.opToPermissionDescription(op.mOp);
                            PerPermissions by = new PerPermissions();
                            by.modes = new ArrayList<>();
                            by.packageNames = new ArrayList<>();
                            if (op.mMode != AbstractPermissionsManager.MODE_ALLOWED) {
                                by.appDisableCount = 1;
                            }
                            by.op = op.mOp;
                            by.permissions = opPermission;
                            by.permissionsDescription = description;
                            by.modes.add(op.mMode);
                            by.packageNames.add(packageOps.mPackageName);
                            // The map is keyed by op code, so later packages with the same op
                            // merge into this entry.
                            newPermissions.put(by.op, by);
                        }
                    }
                }
            }
        }
        return newPermissions;
    }

    /**
     * Same grouping as byPermissions, through getOtherPermissionsManager, which gives the same
     * PermissionsManager and its name and description tables.
     */
    private HashMap<Integer, PerPermissions> byPermissions2() {
        // Follows byPermissions step for step, except for which op's mode is re-queried below.
        HashMap<Integer, PerPermissions> newPermissions = null;
        AbstractPermissionsManager pm = ManagerFactory.getOtherPermissionsManager(CcmtApplication.application);
        if (pm != null) {
            List<PackageOps> packageOpses = pm.getPackagesForOps(null);
            if (packageOpses != null) {
                newPermissions = new HashMap<>();
            } else {
                return newPermissions;
            }
            for (int i = 0; i < packageOpses.size(); i++) {
                PackageOps packageOps = packageOpses.get(i);
                if (packageOps.mEntries != null) {
                    int size = packageOps.mEntries.size();
                    if (size == 0) {
                        continue;
                    }
                } else {
                    continue;
                }
                for (int j = 0; j < packageOps.mEntries.size(); j++) {
                    AbstractPermissionsManager.OpEntry op = packageOps.mEntries.get(j);
                    // Here the op whose mode is re-queried is chosen by the literal code 1, not by
                    // a name lookup as in byPermissions.
                    if (op.mOp == 1) {
                        op.mMode = pm.checkOpNoThrow(op.mOp, packageOps.mPackageName);
                    }
                    if (newPermissions.containsKey(op.mOp)) {
                        PerPermissions by = newPermissions.get(op.mOp);
                        by.modes.add(op.mMode);
                        by.packageNames.add(packageOps.mPackageName);
                        if (op.mMode != AbstractPermissionsManager.MODE_ALLOWED) {
                            if (by.appDisableCount == null) {
                                by.appDisableCount = 0;
                            }
                            by.appDisableCount++;
                        }
                    } else {
                        String opPermission = PermissionsManager.opToPermission(op.mOp);
                        if (opPermission != null) {
                            String description = PermissionsManager.opToPermissionDescription(op.mOp);
                            PerPermissions by = new PerPermissions();
                            by.modes = new ArrayList<>();
                            by.packageNames = new ArrayList<>();
                            if (op.mMode != AbstractPermissionsManager.MODE_ALLOWED) {
                                by.appDisableCount = 1;
                            }
                            by.op = op.mOp;
                            by.permissions = opPermission;
                            by.permissionsDescription = description;
                            by.modes.add(op.mMode);
                            by.packageNames.add(packageOps.mPackageName);
                            newPermissions.put(by.op, by);
                        }
                    }
                }
            }
        }
        return newPermissions;
    }

    /**
     * @Title: appops by permissions
     * @Description: getPermissions
     */
    private HashMap<Integer, PerPermissions> byPermissions3() {
        // Builds the permission grouping from the PackageInfo list of obtainPermissions instead of
        // op entries. Every listed package is checked against every op code in
        // PermissionsManager.sOpCode, so each package appears under each op that has a permission
        // name.
        AbstractPermissionsManager pm = ManagerFactory.getPermissionsManager(CcmtApplication.application);
        HashMap<Integer, PerPermissions> newPermissions = null;
        if (pm != null) {
            List<PackageInfo> packageInfos = pm.obtainPermissions();
            // A null or empty package list returns null, not an empty map.
            if (packageInfos != null && packageInfos.size() != 0) {
                newPermissions = new HashMap<>();
            } else {
                return newPermissions;
            }
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                for (int j = 0; j < PermissionsManager.sOpCode.length; j++) {
                    // Each OpEntry is made here from the op code and the live checkOpNoThrow mode
                    // for this package, not read from a stored list.
                    AbstractPermissionsManager.OpEntry op = new AbstractPermissionsManager.OpEntry(PermissionsManager.sOpCode[j], pm.checkOpNoThrow(PermissionsManager.sOpCode[j], packageInfo.packageName));
                    if (newPermissions.containsKey(op.mOp)) {
                        PerPermissions by = newPermissions.get(op.mOp);
                        by.modes.add(op.mMode);
                        by.packageNames.add(packageInfo.packageName);
                        // Only MODE_IGNORED counts as disabled here, while byPermissions and
                        // byPermissions2 count every mode other than MODE_ALLOWED. With two
                        // packages whose modes are ALLOWED and IGNORED, the entry lists 2 packages
                        // with appDisableCount 1.
                        if (op.mMode == PermissionsManager.MODE_IGNORED) {
                            if (by.appDisableCount == null) {
                                by.appDisableCount = 0;
                            }
                            by.appDisableCount++;
                        }
                    } else {
                        String opPermission = PermissionsManager.opToPermission(op.mOp);
                        if (opPermission != null) {
                            String description = PermissionsManager.opToPermissionDescription(op.mOp);
                            PerPermissions by = new PerPermissions();
                            by.modes = new ArrayList<>();
                            by.packageNames = new ArrayList<>();
                            if (op.mMode == PermissionsManager.MODE_IGNORED) {
                                by.appDisableCount = 1;
                            }
                            by.op = op.mOp;
                            by.permissions = opPermission;
                            by.permissionsDescription = description;
                            by.modes.add(op.mMode);
                            by.packageNames.add(packageInfo.packageName);
                            newPermissions.put(by.op, by);
                        }
                    }
                }
            }
        }
        return newPermissions;
    }

    /**
     * @Title: appops by soft
     * @Description: AbstractPermissionsManager method
     */
    private HashMap<String, PerSoft> bySoft() {
        // Groups the same app-op entries by package name. In one PerSoft, ops, permissionss,
        // permissionsDescriptions and modes are index-aligned, and perCount equals their length. For
        // example, a package whose ops map to two permissions, one of them ignored, gives
        // perCount 2 and perDisableCount 1. perDisableCount stays null when no mode is
        // disabled.
        HashMap<String, PerSoft> nSoftwares = null;
        AbstractPermissionsManager pm = ManagerFactory.getPermissionsManager(CcmtApplication.application);
        if (pm != null) {
            // If the op list is null, the method returns null, which loadData treats as empty, and
            // then bySoft2 is tried.
            List<PackageOps> opsList = pm.getPackagesForOps(null);
            if (opsList != null) {
                nSoftwares = new HashMap<>();
            } else {
                return nSoftwares;
            }
            for (int i = 0; i < opsList.size(); i++) {
                PackageOps packageOps = opsList.get(i);
                if (packageOps.mEntries != null) {
                    int size = packageOps.mEntries.size();
                    if (size == 0) {
                        continue;
                    }
                } else {
                    continue;
                }
                for (int j = 0; j < packageOps.mEntries.size(); j++) {
                    AbstractPermissionsManager.OpEntry op = packageOps.mEntries.get(j);
                    // Null entries and ops without a permission name are skipped, so
                    // perCount counts only ops that have a permission name.
                    if (op == null) {
                        continue;
                    }
                    String permission = PermissionsManager.opToPermission(op.mOp);
                    if (permission != null) {
                        // The mode is re-queried only after the permission check, so only an op
                        // that has a permission name gets a live mode.
                        if (op.mOp == PermissionsManager.opNameToOpCode("FINE_LOCATION")) {
                            op.mMode = pm.checkOpNoThrow(op.mOp, packageOps.mPackageName);
                        }
                        // The map is keyed by package name, so a package's later entries extend
                        // the PerSoft created at its first entry.
                        if (nSoftwares.containsKey(packageOps.mPackageName)) {
                            PerSoft software = nSoftwares.get(packageOps.mPackageName);
                            // 应用权限的模式集合
                            software.modes.add(op.mMode);
                            if (op.mMode != AbstractPermissionsManager.MODE_ALLOWED) {
                                if (software.perDisableCount == null) {
                                    software.perDisableCount = 1;
                                } else {
                                    software.perDisableCount++;
                                }
                            }
                            // perCount goes up once per stored op, so it stays equal to the length
                            // of the ops list.
                            software.perCount++;
                            software.ops.add(op.mOp);
                            // 添加权限
                            software.permissionss.add(PermissionsManager.opToPermission(op.mOp));
                            // 添加权限描述
                            software.permissionsDescriptions.add(PermissionsManager.opToPermissionDescription(op.mOp));
                        } else {
                            // First entry for a package: all four parallel lists are created here,
                            // each holding this one op.
                            PerSoft software = new PerSoft();
                            // 应用权限的模式集合
                            software.modes = new ArrayList<>();
                            software.modes.add(op.mMode);
                            if (op.mMode != AbstractPermissionsManager.MODE_ALLOWED) {
                                if (software.perDisableCount == null) {
                                    software.perDisableCount = 1;
                                } else {
                                    software.perDisableCount++;
                                }
                            }

                            software.perCount = 1;
                            software.ops = new ArrayList<>();
                            software.ops.add(op.mOp);
                            // 添加权限
                            software.permissionss = new ArrayList<>();
                            software.permissionss.add(permission);
                            // 添加权限描述
                            software.permissionsDescriptions = new ArrayList<>();
                            String description = PermissionsManager.opToPermissionDescription(op.mOp);
                            software.permissionsDescriptions.add(description);
                            software.packageName = packageOps.mPackageName;
                            // If the package is not found, appName stays null, but the entry is
                            // still added.
                            try {
                                // The label is looked up only once per package, at its first
                                // entry, and loadLabel's result is cast to String.
                                software.appName = (String) packageManager.getApplicationInfo(software.packageName, 0).loadLabel(packageManager);
                            } catch (NameNotFoundException e1) {
                                e1.printStackTrace();
                            }
                            // The uid is copied from the PackageOps record at the package's first
                            // entry.
                            software.uid = packageOps.mUid;

                            nSoftwares.put(software.packageName, software);
                        }
                    }
                }
            }
        } else {
            // Without a permissions manager, the result is null.
            return nSoftwares;
        }

        return nSoftwares;
    }

    /**
     * @Title: appops by soft
     * @Description: getPackagesForOps
     */
    private HashMap<String, PerSoft> bySoft2() {
        // Same grouping as bySoft, through getOtherPermissionsManager, which gives the same
        // PermissionsManager and its name tables.
        AbstractPermissionsManager pm = ManagerFactory.getOtherPermissionsManager(CcmtApplication.application);
        HashMap<String, PerSoft> nSoftwares = null;
        if (pm != null) {
            // If the op list is null, the method returns null, and loadData then tries bySoft3.
            List<PackageOps> opsList = pm.getPackagesForOps(null);
            if (opsList != null) {
                nSoftwares = new HashMap<>();
            } else {
                return nSoftwares;
            }
            for (int i = 0; i < opsList.size(); i++) {
                PackageOps packageOps = opsList.get(i);
                if (packageOps.mEntries != null) {
                    int size = packageOps.mEntries.size();
                    if (size == 0) {
                        continue;
                    }
                } else {
                    continue;
                }
                for (int j = 0; j < packageOps.mEntries.size(); j++) {
                    AbstractPermissionsManager.OpEntry op = packageOps.mEntries.get(j);
                    if (op == null) {
                        continue;
                    }
                    String permission = PermissionsManager.opToPermission(op.mOp);
                    if (permission != null) {
                        // As in byPermissions2, the re-queried op is chosen by the literal code 1.
                        if (op.mOp == 1) {
                            op.mMode = pm.checkOpNoThrow(op.mOp, packageOps.mPackageName);
                        }
                        if (nSoftwares.containsKey(packageOps.mPackageName)) {
                            PerSoft software = nSoftwares.get(packageOps.mPackageName);
                            // 应用权限的模式集合
                            software.modes.add(op.mMode);
                            if (op.mMode != AbstractPermissionsManager.MODE_ALLOWED) {
                                if (software.perDisableCount == null) {
                                    software.perDisableCount = 1;
                                } else {
                                    software.perDisableCount++;
                                }
                            }
                            software.perCount++;
                            software.ops.add(op.mOp);
                            // 添加权限
                            software.permissionss.add(permission);
                            // 添加权限描述
                            software.permissionsDescriptions.add(PermissionsManager.opToPermissionDescription(op.mOp));
                        } else {
                            PerSoft software = new PerSoft();
                            // 应用权限的模式集合
                            software.modes = new ArrayList<>();
                            software.modes.add(op.mMode);
                            if (op.mMode != AbstractPermissionsManager.MODE_ALLOWED) {
                                if (software.perDisableCount == null) {
                                    software.perDisableCount = 1;
                                } else {
                                    software.perDisableCount++;
                                }
                            }

                            software.perCount = 1;
                            software.ops = new ArrayList<>();
                            software.ops.add(op.mOp);
                            // 添加权限
                            software.permissionss = new ArrayList<>();
                            software.permissionss.add(permission);
                            // 添加权限描述
                            software.permissionsDescriptions = new ArrayList<>();
                            String description = PermissionsManager.opToPermissionDescription(op.mOp);
                            software.permissionsDescriptions.add(description);
                            software.packageName = packageOps.mPackageName;
                            try {
                                // As in bySoft, the label is looked up once per package; a missing
                                // package leaves appName unset.
                                software.appName = (String) packageManager.getApplicationInfo(software.packageName, 0).loadLabel(packageManager);
                            } catch (NameNotFoundException e1) {
                                e1.printStackTrace();
                            }
                            software.uid = packageOps.mUid;

                            nSoftwares.put(software.packageName, software);
                        }
                    }
                }
            }
        }
        return nSoftwares;
    }

    /**
     * @Title: appops by soft
     * @Description: get  PerSoft
     */
    private HashMap<String, PerSoft> bySoft3() {
        AbstractPermissionsManager pm = ManagerFactory.getPermissionsManager(CcmtApplication.application);
        HashMap<String, PerSoft> nSoftwares = null;
        if (pm != null) {
            // A null or empty PackageInfo list returns null, not an empty map.
            List<PackageInfo> packageInfos = pm.obtainPermissions();
            if (packageInfos != null && packageInfos.size() != 0) {
                nSoftwares = new HashMap<>();
            } else {
                return nSoftwares;
            }
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                // Every package is checked against every op code in sOpCode, so each package's
                // perCount equals the number of those codes that have a permission name. For
                // example, four codes of which three have names give perCount 3 for every package.
                for (int j = 0; j < PermissionsManager.sOpCode.length; j++) {
                    AbstractPermissionsManager.OpEntry op = new AbstractPermissionsManager.OpEntry(PermissionsManager.sOpCode[j], pm.checkOpNoThrow(PermissionsManager.sOpCode[j], packageInfo.packageName));
                    String permission = PermissionsManager.opToPermission(op.mOp);
                    if (permission != null) {
                        if (nSoftwares.containsKey(packageInfo.packageName)) {
                            PerSoft software = nSoftwares.get(packageInfo.packageName);
                            // 应用权限的模式集合
                            software.modes.add(op.mMode);
                            // Only MODE_IGNORED is counted, matching byPermissions3 rather than
                            // bySoft.
                            if (op.mMode == PermissionsManager.MODE_IGNORED) {
                                if (software.perDisableCount == null) {
                                    software.perDisableCount = 1;
                                } else {
                                    software.perDisableCount++;
                                }
                            }
                            software.perCount++;
                            software.ops.add(op.mOp);
                            // 添加权限
                            software.permissionss.add(PermissionsManager.opToPermission(op.mOp));
                            // 添加权限描述
                            software.permissionsDescriptions.add(PermissionsManager.opToPermissionDescription(op.mOp));
                        } else {
                            PerSoft software = new PerSoft();
                            // 应用权限的模式集合
                            software.modes = new ArrayList<>();
                            software.modes.add(op.mMode);
                            if (op.mMode == PermissionsManager.MODE_IGNORED) {
                                if (software.perDisableCount == null) {
                                    software.perDisableCount = 1;
                                } else {
                                    software.perDisableCount++;
                                }
                            }
                            software.perCount = 1;
                            software.ops = new ArrayList<>();
                            software.ops.add(op.mOp);
                            // 添加权限
                            software.permissionss = new ArrayList<>();
                            software.permissionss.add(permission);
                            // 添加权限描述
                            software.permissionsDescriptions = new ArrayList<>();
                            String description = PermissionsManager.opToPermissionDescription(op.mOp);
                            software.permissionsDescriptions.add(description);
                            software.packageName = packageInfo.packageName;
                            try {
                                software.appName = (String) packageManager.getApplicationInfo(software.packageName, 0).loadLabel(packageManager);
                            } catch (NameNotFoundException e1) {
                                e1.printStackTrace();
                            }
                            // The key is the PackageInfo's package name, which matches
                            // software.packageName set above.
                            nSoftwares.put(packageInfo.packageName, software);
                        }
                    }
                }
            }
        }
        return nSoftwares;
    }

    @Override
    protected int obtainLayoutResID() {
        return R.layout.activity_permissions;
    }

    @Override
    protected String getActivityTitle() {
        // The title text comes from the inherited resources field.
        return resources.getString(R.string.permission_manager);
    }

    @Override
    protected boolean getActivityHasBack() {
        return true;
    }

    @Override
    protected SlidingTab obtainSlidingTab() {
        // Assigns the inherited tabs field as well as returning the strip, so initViewPager and
        // updateListViews can use tabs.
        return tabs = (SlidingTab) findViewById(R.id.tabs);
    }

    @Override
    protected ViewPager initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        // An offscreen limit of 3 is more than the two pages need, so neither list view is
        // detached when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        // Starts on page 0, the permissions tab, once pages exist.
        viewPager.setCurrentItem(0);
        // The listener goes on the tab strip, not on the pager.
        tabs.setOnPageChangeListener(new PageChangeListener());
        return viewPager;
    }

    @Override
    protected PagerAdapter obtainViewPagerAdapter() {
        // Starts with an empty view list; the pages are added only when updateListViews runs.
        return new PermissionsPagerAdapter(new ArrayList<View>());
    }

    /**
     * Serves fixed, reused views. instantiateItem returns the view itself as the page key, which
     * isViewFromObject compares by identity.
     */
    public class PermissionsPagerAdapter extends PagerAdapter {
        List<View> views;

        PermissionsPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in views, so it can be added again
            // when the page comes back.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 此方法用来显示tab上的名字
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the order in updateListViews: 0 is the permission tab and 1 the
            // package tab; any other position gets a fixed literal.
            if (position == 0) {
                return resources.getString(R.string.byPermissions);
            } else if (position == 1) {
                return resources.getString(R.string.bySoft);
            }
            return "ha";
        }
    }

    /**
     * updateListViews and applySoftList replace items directly and then call notifyDataSetChanged,
     * so items must not be null once the adapter is set.
     */
    private class SoftAdapter extends BaseAdapter {
        List<PerSoft> items;

        SoftAdapter(List<PerSoft> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids change whenever the list is re-sorted.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            SoftItemHolder holder;
            // View-holder pattern: views are inflated and looked up once per new row, and recycled
            // rows reuse the holder stored in the tag.
            if (view == null) {
                // Inflated with a null parent, so the layout's root layout parameters are not
                // applied from a parent.
                view = inflater.inflate(R.layout.item_soft, null);
                ImageView ivOne = (ImageView) view.findViewById(R.id.ivIcon);
                TextView tvTwo = (TextView) view.findViewById(R.id.tvBig);
                TextView tvThree = (TextView) view.findViewById(R.id.tvSmall);
                TextView tvFour = (TextView) view.findViewById(R.id.tvDisableCount);
                holder = new SoftItemHolder();
                holder.iconView = ivOne;
                holder.labelText = tvTwo;
                holder.countText = tvThree;
                holder.disableCountText = tvFour;
                view.setTag(holder);
            } else {
                holder = (SoftItemHolder) view.getTag();
            }
            final PerSoft item = items.get(position);
            if (item == null) {
                return null;
            }
            try {

                // A package that can no longer be found falls back to the default activity icon,
                // so the row still draws.
                holder.iconView.setImageDrawable(packageManager.getApplicationIcon(item.packageName));
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                holder.iconView.setImageDrawable(packageManager.getDefaultActivityIcon());
            }
            holder.labelText.setText(item.appName);

            // MessageFormat puts the number before the suffix string and formats it with the
            // locale's grouping, so a perCount of 1234 shows as "1,234" in an English locale. A
            // null count shows a literal 0.
            if (item.perCount == null) {
                holder.countText.setText(MessageFormat.format("0{0}", resources.getString(R.string.permissions_per_count)));
            } else {
                holder.countText.setText(MessageFormat.format("{0}{1}", item.perCount, resources.getString(R.string.permissions_per_count)));
            }
            // A null perDisableCount means no op was disabled, so it shows as 0.
            if (item.perDisableCount == null) {
                holder.disableCountText.setText(MessageFormat.format("0{0}", resources.getString(R.string.permissions_per_disable_count)));
            } else {
                holder.disableCountText.setText(MessageFormat.format("{0}{1}", item.perDisableCount, resources.getString(R.string.permissions_per_disable_count)));
            }
            return view;
        }
    }

    /**
     * Receives new items in the same way as SoftAdapter: its items field is replaced and then
     * notifyDataSetChanged is called.
     */
    private class PermissionsAdapter extends BaseAdapter {
        List<PerPermissions> items;

        PermissionsAdapter(List<PerPermissions> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            PermissionItemHolder holder;
            // Same view-holder pattern as SoftAdapter, with four text views and no icon.
            if (view == null) {
                view = inflater.inflate(R.layout.item_permissions, null);
                TextView tvUp = (TextView) view.findViewById(R.id.tvPerText);
                TextView tvA = (TextView) view.findViewById(R.id.tvAppCount);
                TextView tvB = (TextView) view.findViewById(R.id.tvPerDescription);
                TextView tvC = (TextView) view.findViewById(R.id.tvDisableCount);
                holder = new PermissionItemHolder();
                holder.permissionText = tvUp;
                holder.appCountText = tvA;
                holder.descriptionText = tvB;
                holder.disableCountText = tvC;
                view.setTag(holder);
            } else {
                holder = (PermissionItemHolder) view.getTag();
            }
            final PerPermissions item = items.get(position);
            if (item == null) {
                return null;
            }
            // The app count is the size of packageNames; for example, three packages show "3"
            // followed by the suffix, and a null list shows 0.
            if (item.packageNames == null) {
                holder.appCountText.setText(MessageFormat.format("0{0}", resources.getString(R.string.permissions_app_count)));
            } else {
                holder.appCountText.setText(MessageFormat.format("{0}{1}", item.packageNames.size(), resources.getString(R.string.permissions_app_count)));
            }
            // appDisableCount stays null until the first disabled mode, so null shows as 0.
            if (item.appDisableCount == null) {
                holder.disableCountText.setText(MessageFormat.format("0{0}", resources.getString(R.string.permissions_per_disable_count)));
            } else {
                holder.disableCountText.setText(MessageFormat.format("{0}{1}", item.appDisableCount, resources.getString(R.string.permissions_per_disable_count)));
            }
            // Both the description and the permission name come from the PermissionsManager
            // lookups made when the entry was built.
            holder.descriptionText.setText(item.permissionsDescription);
            holder.permissionText.setText(item.permissions);
            return view;
        }
    }

    /**
     * Caches a package row's icon and three text views so that getView skips findViewById for
     * recycled rows.
     */
    private class SoftItemHolder {
        ImageView iconView;
        TextView labelText;
        TextView countText;
        TextView disableCountText;
    }

    /**
     * Caches a permission row's four text views for the same reuse in PermissionsAdapter.
     */
    private class PermissionItemHolder {
        TextView permissionText;
        TextView appCountText;
        TextView descriptionText;
        TextView disableCountText;
    }
}
