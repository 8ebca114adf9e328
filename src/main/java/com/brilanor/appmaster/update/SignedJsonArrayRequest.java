/*
 * Volley request that sends a map, serialized to JSON text once in the constructor through
 * JsonHelper, as its body and parses the reply as a JSONArray. The reply bytes are decoded with
 * the charset named in the response headers, and the result is cached according to its cache
 * headers.
 */
package com.brilanor.appmaster.update;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.brilanor.library.util.JsonHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SignedJsonArrayRequest extends JsonRequest<JSONArray> {

    public SignedJsonArrayRequest(
            int method,
            String url,
            Map<String, Object> data,
            Response.Listener<JSONArray> listener,
            Response.ErrorListener errorListener
    ) {
        super(method, url, JsonHelper.getInstance().toJson(data), listener, errorListener);
    }

    public SignedJsonArrayRequest(
            String url,
            Map<String, Object> data,
            Response.Listener<JSONArray> listener,
            Response.ErrorListener errorListener
    ) {
        // The short form always uses POST.
        this(Method.POST, url, data, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset falls back to Volley's default charset when Content-Type names none.
            String jsonString = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers)
            );
            return Response.success(
                    new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response)
            );
        } catch (UnsupportedEncodingException e) {
            // An unknown charset and malformed JSON both become a ParseError, which goes to the
            // error listener instead of being thrown.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
