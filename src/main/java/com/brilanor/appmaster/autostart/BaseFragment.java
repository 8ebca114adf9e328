/*
 * Base fragment that hands itself to the application's reference watcher when destroyed and gives
 * subclasses an empty loadData hook.
 */
package com.brilanor.appmaster.autostart;

import android.support.v4.app.Fragment;

import com.brilanor.appmaster.CcmtApplication;

public abstract class BaseFragment extends Fragment {
    @Override
    public void onDestroy() {
        super.onDestroy();
        CcmtApplication.getRefWatcher().watch(this);
    }

    protected void loadData() {
    }
}
