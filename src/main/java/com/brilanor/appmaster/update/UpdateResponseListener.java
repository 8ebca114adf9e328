/*
 * Adapts an UpdateChecker to Volley's JSONObject listener and carries the showTip flag chosen when
 * the check began, so handleResponse knows whether to toast an already-newest result. Instances
 * come only from create, since the constructor is private.
 */
package com.brilanor.appmaster.update;

import com.android.volley.Response;

import org.json.JSONObject;

final class UpdateResponseListener implements Response.Listener<JSONObject> {

    private final UpdateChecker checker;
    private final boolean showTip;

    private UpdateResponseListener(UpdateChecker checker, boolean showTip) {
        this.checker = checker;
        this.showTip = showTip;
    }

    public static Response.Listener<JSONObject> create(UpdateChecker checker, boolean showTip) {
        return new UpdateResponseListener(checker, showTip);
    }

    @Override
    public void onResponse(JSONObject response) {
        checker.handleResponse(this.showTip, response);
    }
}
