/*
 * A Volley JSON request whose response body is always decoded as UTF-8 into a JSONObject, whatever
 * charset the response headers give. Decoding or JSON failures are reported to Bugsnag and
 * delivered as a ParseError to the error listener.
 */
package gov.nih.aidsinfo.guidelines.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.bugsnag.android.Bugsnag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUTF8Request extends JsonRequest<JSONObject> {

    public JsonUTF8Request(int method, String url, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The request body is the JSON text, or none when jsonRequest is null.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    public JsonUTF8Request(String url, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Chooses GET when there is no body and POST otherwise.
        this(jsonRequest == null ? Request.Method.GET : Request.Method.POST, url, jsonRequest,
                listener,errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    new String(response.data, "UTF-8");
            // Cache headers are parsed from the same response so Volley can cache the result.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Bugsnag.notify(e);
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            Bugsnag.notify(je);
            return Response.error(new ParseError(je));
        }
    }
}
