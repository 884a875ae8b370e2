package gov.nih.aidsinfo.guidelines.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;

import org.json.JSONObject;

/**
 * Calls the guideline API at Constants.API_URL on the app's Volley queue. Volley delivers on the
 * main thread, where each reply is handed to the listener as a gson JsonObject and each failure
 * as an Error.
 */
public class Api {

    private Context context;

    private ApiListener apiListener;

    public Api(Context context, final ApiListener apiListener) {
        this.context = context;
        this.apiListener = apiListener;
    }

    public void getGuidelinesList() {
        callApi(Constants.API_URL + "guidelines");
    }

    public void getGuidelineSearchKeyWords() {
        callApi(Constants.API_URL + "keywords");
    }

    public void getGuidelineData(Long html_id) {
        callApi(Constants.API_URL + "guidelines/" + html_id);
    }

    private void callApi(String url) {
        JsonUTF8Request request = new JsonUTF8Request(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JsonObject jsonObject = new JsonParser().parse(response.toString()).getAsJsonObject();
                        apiListener.didReceiveData(jsonObject);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        apiListener.apiCallFailedWithError(new Error(volleyError));
                    }
                });
        GuidelineApp.getRequestQueue().add(request);
    }
}
