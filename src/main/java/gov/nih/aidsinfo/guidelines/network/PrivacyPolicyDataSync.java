/*
 * Stores the privacy policy date from a server response as a new local privacy policy row.
 * getGuidelineList only asks the Api for the list. savePrivacyPolicyDate parses
 * "PrivacyPolicyDate" and inserts a row with acceptance and both tracking flags off. An
 * SQLiteException during the insert runs onDBError, which cancels all queued requests and resets
 * the database.
 */
package gov.nih.aidsinfo.guidelines.network;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.ResultReceiver;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bugsnag.android.Bugsnag;
import com.google.gson.JsonObject;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.privacyPolicy;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;

import java.util.Date;

public class PrivacyPolicyDataSync {

    private DaoSession dbSession;

    private Context context;

    private Api api;

    private PrivacyPolicyDataSync privacyPolicyDataSync;

    public PrivacyPolicyDataSync(DaoSession dbSession, final Api api) {
        this.dbSession = dbSession;
        this.api = api;
    }


    public void getGuidelineList() {
        api.getGuidelinesList();
    }

     /**
      * Inserts without first looking up an existing row. A null response does nothing, and a
      * missing key is only reported to Bugsnag.
      */
     public void savePrivacyPolicyDate(final JsonObject response, ResultReceiver resultReceiver) {
         if (response !=null){
             try {
                 String date = response.get("PrivacyPolicyDate").getAsString().trim();
                 Date pripDate = Helper.getDateFromString(date);

                 privacyPolicy privacyobjects = new privacyPolicy();


                 privacyobjects.setDate_updated(pripDate);
                 privacyobjects.setAccept_privacypolicy(false);
                 privacyobjects.setAllow_bugsnag_tracking(false);
                 privacyobjects.setAllow_google_tracking(false);
                 dbSession.getPrivacyPolicyDao().insert(privacyobjects);
             } catch (Exception e) {
                 Bugsnag.notify(e);
                 // Exact class check, so SQLiteException subclasses are reported without a reset.
                 if(e.getClass().equals(SQLiteException.class)){
                     onDBError();
                 }
             }
         }
     }


    /**
     * Every queued request matches the filter and is cancelled before the reset.
     */
    public void onDBError(){
        //cancel all requests if in queue
        GuidelineApp.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        GuidelineApp.resetDB();
    }
}
