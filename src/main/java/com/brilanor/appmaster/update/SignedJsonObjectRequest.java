/*
 * POST request whose body is the map turned into JSON text by JsonHelper and then parsed back into
 * a JSONObject for JsonObjectRequest. The constructor throws JSONException when that text does not
 * parse as a JSON object.
 */
package com.brilanor.appmaster.update;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brilanor.library.util.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedJsonObjectRequest extends JsonObjectRequest {

    public SignedJsonObjectRequest(
            String url,
            Map<String, Object> data,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener
    ) throws JSONException {
        super(
                Method.POST,
                url,
                new JSONObject(JsonHelper.getInstance().toJson(data)),
                listener,
                errorListener
        );
    }
}
