/*
 * Adapts an UpdateChecker to Volley's error listener, passing each failed request's error to
 * handleError, which logs it and clears the checker's context. Instances come only from create.
 */
package com.brilanor.appmaster.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class UpdateErrorListener implements Response.ErrorListener {

    private final UpdateChecker checker;

    private UpdateErrorListener(UpdateChecker checker) {
        this.checker = checker;
    }

    public static Response.ErrorListener create(UpdateChecker checker) {
        return new UpdateErrorListener(checker);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        checker.handleError(volleyError);
    }

}
