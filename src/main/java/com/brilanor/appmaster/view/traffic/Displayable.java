/*
 * Contract for a panel that shows, reports visibility and handles back presses.
 */
package com.brilanor.appmaster.view.traffic;

interface Displayable {
    void show();

    <ExtraT> void show(ExtraT t);

    boolean isVisible();

    void setOnEnterExitViewListener(EnterExitListener listener);

    void onBackPressed();
}
