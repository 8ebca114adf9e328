/*
 * Callback receiving extra data when a panel is entered and exited.
 */
package com.brilanor.appmaster.view.traffic;

public interface EnterExitListener<ExtraT> {
    void onEnter(ExtraT t);
    void onExit(ExtraT t);
}
