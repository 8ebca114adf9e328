package com.brilanor.appmaster.manager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brilanor.appmaster.update.DefaultJsonArrayRequest;
import com.brilanor.appmaster.update.SignedJsonObjectRequest;
import com.brilanor.appmaster.util.NetworkUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the app's JSON requests through one Volley queue. Without a network the request is not
 * queued and the ApiCallback hears of it instead.
 */
public class ApiManager {

    /**
     * The server's base address, e.g. http://127.0.0.1:8080, taken from the system property
     * "appmaster.api.base_url"; empty when it is not set.
     */
    public static final String BASE_URL = System.getProperty("appmaster.api.base_url", "");

    private Context context;
    private RequestQueue requestQueue;

    public ApiManager(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    public void postJSONObject(String url, Map<String, Object> data, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener, ApiCallback callback) {
        if (NetworkUtil.getActiveNetworkType(context) == -1) {
            callback.onNoNetwork();
            return;
        }
        try {
            requestQueue.add(new SignedJsonObjectRequest(url, data, listener, errorListener));
        } catch (JSONException e) {
            errorListener.onErrorResponse(new VolleyError(e));
        }
    }

    public void postJSONArray(String url, Map<String, Object> data, Response.Listener<JSONArray> listener,
                              Response.ErrorListener errorListener, ApiCallback callback) {
        if (NetworkUtil.getActiveNetworkType(context) == -1) {
            callback.onNoNetwork();
            return;
        }
        requestQueue.add(new DefaultJsonArrayRequest(url, data, listener, errorListener));
    }

    public interface ApiCallback {
        void onNoNetwork();
    }
}
