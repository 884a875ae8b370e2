/*
 * Syncs the guideline list response into local tables and starts a content download for each
 * guideline that is new or has changed. getGuidelineList only starts the fetch through the Api.
 * saveGuidelineList first reorders the "Guideline" array into fixed slots. For each slot it looks
 * up the stored Guideline by html id; for unknown ones it inserts Guideline and GuidelineBox rows
 * and hands their ids to the shared GuidelineDataSyncObject. Finally it reconciles the single
 * privacy policy row with the response's policy date. An SQLiteException during the save runs
 * onDBError, cancelling queued requests and resetting the database.
 */
package gov.nih.aidsinfo.guidelines.network;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bugsnag.android.Bugsnag;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.dao.GuidelineBox;
import gov.nih.aidsinfo.dao.GuidelineDao;
import gov.nih.aidsinfo.dao.privacyPolicy;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GuidelineListSyncObject{

    private DaoSession dbSession;
    private GuidelineDataSyncObject guidelineDataSyncObject;
    private Api api;
    /**
     * These fields hold the id, consent flags and date copied from the stored privacy policy row
     * in saveGuidelineList, and are reused when that row is rewritten.
     */
    private long id;
    private boolean isPrivacyAccepted = false;
    private boolean isgoogleAccepted = false;
    private boolean isBugsnagAccepted = false;
    private Date dbDate;
    private long glhtmlId;
    private Context context;
    public GuidelineListSyncObject(DaoSession dbSession,final Api api) {
        this.dbSession=dbSession;
        this.api=api;
        // Built from the same session and Api, so content downloads triggered here write to the
        // same database.
        guidelineDataSyncObject =new GuidelineDataSyncObject(this.dbSession,this.api );
    }


    public void getGuidelineList() {
        api.getGuidelinesList();
    }

     public void saveGuidelineList(final JsonObject response, ResultReceiver resultReceiver) {
         if (response !=null){
             try {
                 JsonArray jsonArray = response.getAsJsonArray("Guideline");
                 // The count comes from the response array and is set before any row is written.
                 GuidelineApp.numGuidelines=jsonArray.size();
                 // Filled with empty placeholders so set() can place each guideline at a fixed
                 // index regardless of response order.
                 List<JsonObject> st_Guidelines = new ArrayList<>(jsonArray.size());

                 for (int i = 0; i < jsonArray.size(); i++) {
                     JsonObject jsontempObj = new JsonObject();
                     st_Guidelines.add(jsontempObj);
                 }

                 //arrange guideline list from api response based on glhtmlID
                 try {
                     // The slot is GlhtmlID minus one, except that id 8 goes to slot 6 and id 6 to
                     // slot 5; for example ids 1, 3 and 8 land in slots 0, 2 and 6. An index
                     // outside the list throws, and that is caught here so the rest of the save
                     // still runs.
                     for (int i = 0; i < jsonArray.size(); i++) {
                         JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                         if (jsonObject.get("GlhtmlID").getAsInt() == 8) {
                             st_Guidelines.set(6, jsonObject);
                         } else if (jsonObject.get("GlhtmlID").getAsInt() == 6) {
                             st_Guidelines.set(5, jsonObject);
                         }
                         else {
                             st_Guidelines.set(jsonObject.get("GlhtmlID").getAsInt() - 1, jsonObject);
                         }
                     }
                 } catch (Exception e) {
                     String message=e.getMessage();
                     if(e.getClass().equals(SQLiteException.class)){
                         onDBError();
                     }
                 }

                 for (int i = 0; i < st_Guidelines.size(); i++) {

                         JsonObject jsonObject = st_Guidelines.get(i);
                     // This is the reverse mapping: an html id of 7 is stored and fetched as 8,
                     // and every other id is used as given.
                     if(jsonObject.get("GlhtmlID").getAsLong() ==7)
                         glhtmlId = 8;
                     else
                     glhtmlId = jsonObject.get("GlhtmlID").getAsLong();

                     String documentTitle = jsonObject.get("DocumentTitle").getAsString().trim();
                     String htmlDocTitle = jsonObject.get("HtmlDocTitle").getAsString().trim();
                     String shortTitle = jsonObject.get("ShortTitle").getAsString().trim();
                     boolean tableOnly = jsonObject.get("TableOnly").getAsBoolean();
                     boolean recommendationOnly = jsonObject.get("RecommendationOnly").getAsBoolean();
                     boolean newDoc = jsonObject.get("newDoc").getAsBoolean();
                     boolean updDoc = jsonObject.get("updDoc").getAsBoolean();
                     String pdfUrl = jsonObject.get("PdfUrl").getAsString().trim();
                     String pdfFileSize = jsonObject.get("PdfFileSize").getAsString().trim();
                     String updateDate = jsonObject.get("UpdatedDate").getAsString().trim();
                     Date updatedDate = Helper.getDateFromString(updateDate);
                     boolean briefGl = jsonObject.get("briefGl").getAsBoolean();
                     boolean fullGl = jsonObject.get("fullGl").getAsBoolean();
                     // The existing row for this html id, or null if the guideline has never been
                     // stored.
                     Guideline guidelineBox = dbSession.getGuidelineDao().queryBuilder().where(GuidelineDao.Properties.Gl_html_id.eq(glhtmlId)).unique();

                     // The current time is formatted with millisecond precision and parsed back,
                     // giving the date used as the sync date for a fresh row.
                     SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
                     Date dateNew = new Date(); // today

                     String gl_new_date = df.format(dateNew);
                     Date gl_Send_Date = df.parse(gl_new_date);
                     Date sendGLNewdate = gl_Send_Date;
                     String gl_first_create = gl_Send_Date.toString();
                     // Falls back to the current time when no row exists, so in the insert branch
                     // both candidate sync dates come from now.
                     Date gl_dbDate = guidelineBox == null ? dateNew : guidelineBox.getDate_updated();
                     String gl_box_create = df.format(gl_dbDate);
                     Date gl_Send_box_date = df.parse(gl_box_create);
                     Date sendGLboxDate = gl_Send_box_date;
                     String stri_gl_s_r_n = gl_Send_box_date.toString();
                     Log.i("GL before Updated Date", stri_gl_s_r_n);

                     if (guidelineBox == null) {
                         Guideline guideline = new Guideline();
                        // Html id 8 gets a fixed primary key of 8 before insertion; other rows
                        // rely on the key returned by insert.
                        if(glhtmlId ==8)
                            guideline.setId(Long.valueOf(8));
                         guideline.setGl_html_id(glhtmlId);
                         guideline.setDocument_title(documentTitle);
                         guideline.setHtml_doc_title(htmlDocTitle);
                         guideline.setShort_title(shortTitle);
                         guideline.setTable_only(tableOnly);
                         guideline.setRecommendation_only(recommendationOnly);
                         guideline.setNew_doc(newDoc);
                         guideline.setUpd_doc(updDoc);
                         guideline.setPdf_url(pdfUrl);
                         guideline.setPdf_file_size(pdfFileSize);
                         guideline.setDate_updated(updatedDate);
                         guideline.setBrief_gl(briefGl);
                         guideline.setFull_gl(fullGl);

                         // On a first load the sync date comes from the stored-box date, otherwise
                         // from the freshly parsed current time.
                         if(!GuidelineApp.isFirstLoad) {
                             guideline.setDate_synced(sendGLNewdate);
                             Log.i("GL New Date", gl_first_create);

                         }
                         else {
                             guideline.setDate_synced(sendGLboxDate);
                             Log.i("GL Updated Date", stri_gl_s_r_n);

                         }

                         long n = dbSession.getGuidelineDao().insert(guideline);

                             // When no key was set, the row id returned by insert becomes the
                             // entity id. A fixed key is kept, except that a returned row id of 7
                             // is replaced by 8.
                             if ( guideline.getId()== 0 || guideline.getId()<=0) {
                                 guideline.setId(n);
                             }
                             else {
                                 if(n==7)
                                   guideline.setId(Long.valueOf(8));
                             }


                         // A companion GuidelineBox row records the same html id, title and update
                         // date.
                         GuidelineBox guidelinebxclick = new GuidelineBox();

                         guidelinebxclick.setGl_html_id(glhtmlId);
                         guidelinebxclick.setDocument_title(documentTitle);
                         guidelinebxclick.setDate_updated(updatedDate);
                         // Outside a first load the box is marked synced now; on a first load it
                         // takes the guideline's server update date instead.
                         if (!GuidelineApp.isFirstLoad)
                             guidelinebxclick.setDate_synced(new Date());
                         else
                             guidelinebxclick.setDate_synced(guideline.getDate_updated());
                         dbSession.getGuidelineBoxDao().insert(guidelinebxclick);

                         // Each newly stored guideline triggers a content request for its html id.
                         guidelineDataSyncObject.getGuidelineData(glhtmlId);
                     } else if (guidelineBox.getDate_updated().before(updatedDate)) {
                         guidelineDataSyncObject.getGuidelineData(glhtmlId);
                     }
                 }

                 // Requires "PrivacyPolicyDate" in the response; a missing key throws into the
                 // outer catch.
                 String updatedDate = response.get("PrivacyPolicyDate").getAsString();
                 Date priUpdatedDate = Helper.getDateFromString(updatedDate);
                 privacyPolicy privacyPolicyModel = new privacyPolicy();
                 // unique() expects at most one privacy policy row.
                 privacyPolicy privacyPolicyObj = dbSession.getPrivacyPolicyDao().queryBuilder().unique();
                 if(privacyPolicyObj!=null)
                 {
                    id=privacyPolicyObj.getId();
                    isPrivacyAccepted=privacyPolicyObj.getAccept_privacypolicy();
                    isgoogleAccepted=privacyPolicyObj.getAllow_google_tracking();
                    isBugsnagAccepted=privacyPolicyObj.getAllow_bugsnag_tracking();
                    dbDate=privacyPolicyObj.getDate_updated();
                 }
                 // With no stored row, a new one starts unaccepted with both tracking flags
                 // enabled.
                 if(privacyPolicyObj==null){
                     privacyPolicyModel.setDate_updated(priUpdatedDate);
                     privacyPolicyModel.setAccept_privacypolicy(false);
                     privacyPolicyModel.setAllow_bugsnag_tracking(true);
                     privacyPolicyModel.setAllow_google_tracking(true);
                     dbSession.getPrivacyPolicyDao().insert(privacyPolicyModel);
                 }
                 else if(priUpdatedDate.after(dbDate)){
                     privacyPolicyModel.setId(id);
                     privacyPolicyModel.setAccept_privacypolicy(false);
                     privacyPolicyModel.setAllow_google_tracking(isgoogleAccepted);
                     privacyPolicyModel.setAllow_bugsnag_tracking(isBugsnagAccepted);
                     privacyPolicyModel.setDate_updated(priUpdatedDate);
                     dbSession.getPrivacyPolicyDao().update(privacyPolicyModel);

                 }
             } catch (Exception e) {
                 Bugsnag.notify(e);
                 // Only an exact SQLiteException triggers the reset; other failures are only
                 // reported.
                 if(e.getClass().equals(SQLiteException.class)){
                     onDBError();
                 }
             }
         }
     }


    /**
     * The filter returns true for every request, so all queued requests are cancelled before the
     * database is reset.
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
