/*
 * Receives a scan's permissions, split into three lists and passed in one call.
 */
package com.brilanor.appmaster.scan.callback;

import com.brilanor.appmaster.e.PermissionInfo;

import java.util.List;

public interface ScanResultListener {
    void onResult(List<PermissionInfo> impDangerous, List<PermissionInfo> general, List<PermissionInfo> imported);
}
