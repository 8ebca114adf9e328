/*
 * A SignedJsonArrayRequest with no added behaviour; the four-argument super constructor makes it a
 * POST whose body is the JSON form of data.
 */
package com.brilanor.appmaster.update;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONArray;

public class DefaultJsonArrayRequest extends SignedJsonArrayRequest {

    public DefaultJsonArrayRequest(
            String url,
            Map<String, Object> data,
            Response.Listener<JSONArray> listener,
            Response.ErrorListener errorListener
    ) {
        super(url, data, listener, errorListener);
    }
}
