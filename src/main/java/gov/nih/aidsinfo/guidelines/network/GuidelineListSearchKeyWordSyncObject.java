/*
 * Stores search keywords from a keyword sync response into the local database through the
 * session's SearchKeywordDao. getGuidelineSearchKeyWords only asks the Api to fetch the keywords.
 * The parsed JSON is later passed to saveGuidelineKeyWords, which inserts keywords it has not seen
 * and updates those older than the response timestamp. Any SQLiteException raised while saving
 * leads to onDBError, which cancels all queued network requests and resets the database.
 */
package gov.nih.aidsinfo.guidelines.network;

import android.database.sqlite.SQLiteException;
import android.os.ResultReceiver;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bugsnag.android.Bugsnag;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.SearchKeyword;
import gov.nih.aidsinfo.dao.SearchKeywordDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;

import java.util.Date;

public class GuidelineListSearchKeyWordSyncObject{

    private DaoSession daoSession;

    private Api api;

    public GuidelineListSearchKeyWordSyncObject(DaoSession daoSession,final Api api) {
        this.daoSession=daoSession;
        this.api=api;
    }


    public void getGuidelineSearchKeyWords() {
        api.getGuidelineSearchKeyWords();
    }

     /**
      * Expects a "keywordGroup" array of groups, each with an id, a title and a "keywords" array.
      * A null response is ignored. A missing key throws; the error is reported to Bugsnag without
      * a reset, and each insert or update is issued separately, so rows written before the failing
      * entry are not rolled back here.
      */
     public void saveGuidelineKeyWords(final JsonObject response, ResultReceiver resultReceiver) {
         if (response !=null){
             try {

                 SearchKeywordDao searchKeywordDao = daoSession.getSearchKeywordDao();

                 JsonArray jKeywordsArray = response.getAsJsonArray("keywordGroup");
                 // One timestamp covers the whole response, so every keyword written in this call
                 // gets the same update date.
                 String glKeyWordUpdateTimeStamp = response.get("glKeyWordUpdateTimeStamp").getAsString().trim();
                 Date updtDate = Helper.getDateFromString(glKeyWordUpdateTimeStamp);
                 for (int i = 0; i < jKeywordsArray.size(); i++) {
                     Long glAppKeywordGroupID = jKeywordsArray.get(i).getAsJsonObject().get("glAppKeywordGroupID").getAsLong();
                     String  glAppKeywordGroupTitle  = jKeywordsArray.get(i).getAsJsonObject().get("glAppKeywordGroupTitle").getAsString().trim();
                     JsonArray jjKeywordsArray = jKeywordsArray.get(i).getAsJsonObject().get("keywords").getAsJsonArray();
                     for(int m=0;m< jjKeywordsArray.size();m++) {
                         JsonObject jSearchKeyWordObject = jjKeywordsArray.get(m).getAsJsonObject();
                         Long glKeywordID = jSearchKeyWordObject.get("glKeywordID").getAsLong();
                         // A keyword is identified by its group id and keyword id together, so the
                         // same keyword id under two groups is stored as two rows.
                         SearchKeyword storedSearchKeyword = searchKeywordDao.queryBuilder()
                                                                          .where(SearchKeywordDao.Properties.GlAppKeywordGroupID.eq(glAppKeywordGroupID),
                                                                                 SearchKeywordDao.Properties.GlKeywordID.eq(glKeywordID)).unique();
                         if (storedSearchKeyword == null) {
                             SearchKeyword newSearchKeword = new SearchKeyword();
                             newSearchKeword.setGlAppKeywordGroupID(glAppKeywordGroupID);
                             newSearchKeword.setGlAppKeywordGroupTitle(glAppKeywordGroupTitle.trim());
                             newSearchKeword.setGlKeywordID(glKeywordID);
                             newSearchKeword.setGlKeywordTitle(jSearchKeyWordObject.get("glKeywordTitle").getAsString().trim());
                             newSearchKeword.setIsAcronym(jSearchKeyWordObject.get("isAcronym").getAsBoolean());
                             newSearchKeword.setDate_updated(updtDate);
                             searchKeywordDao.insert(newSearchKeword);
                         } else if (storedSearchKeyword.getDate_updated().before(updtDate)) {
                             storedSearchKeyword.setGlAppKeywordGroupID(glAppKeywordGroupID);
                             storedSearchKeyword.setGlAppKeywordGroupTitle(glAppKeywordGroupTitle.trim());
                             storedSearchKeyword.setGlKeywordID(glKeywordID);
                             storedSearchKeyword.setGlKeywordTitle(jSearchKeyWordObject.get("glKeywordTitle").getAsString().trim());
                             storedSearchKeyword.setIsAcronym(jSearchKeyWordObject.get("isAcronym").getAsBoolean());
                             storedSearchKeyword.setDate_updated(updtDate);
                             searchKeywordDao.update(storedSearchKeyword);
                         }
                     }
                 }
             } catch (Exception e) {
                 Bugsnag.notify(e);
                 // Exact class match: subclasses of SQLiteException are reported but do not
                 // trigger the reset.
                 if(e.getClass().equals(SQLiteException.class)){
                     onDBError();
                 }
             }
         }
     }



    /**
     * Called after a database failure. The filter accepts every request, so all pending Volley
     * requests are cancelled before the database is reset.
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
