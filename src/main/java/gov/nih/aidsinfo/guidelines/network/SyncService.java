/*
 * Runs a background service that periodically pulls guideline data from a remote API and writes it
 * into the local greenDAO database. A fixed-rate timer fires every two minutes, and each tick
 * starts a thread that checks connectivity before requesting the guideline list and the search
 * keywords. Api is given this service as its listener, so responses arrive in didReceiveData.
 * There a version gate runs first, then the JSON is routed by its top-level key to the matching
 * sync object inside a transaction. An optional ResultReceiver from the start intent gets failure
 * and progress codes.
 */
package gov.nih.aidsinfo.guidelines.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugsnag.android.Bugsnag;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncSession;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.dao.GuidelineDao;
import gov.nih.aidsinfo.dao.Section1NameDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class SyncService extends Service implements ApiListener {
    /**
     * 1000 * 60 * 2 = 120000 ms, so sync ticks are two minutes apart.
     */
    private long timerWaitInterval = 1000 * 60 * 2;
    /**
     * Set on the first start command and cleared in onDestroy, so repeated start commands never
     * create a second timer.
     */
    private boolean isTaskRunning = false;
    private Timer timer;
    private TimerTask syncTask;
    /**
     * Receives code 0 on any failure and code 2 with a "progress" bundle after each left-menu
     * save; it may stay null, so every send is guarded.
     */
    private ResultReceiver dbInitialLoadCompletionListener;

    // guidline sync objects
    private Api api;
    private DaoSession daoSession;
    private GuidelineListSyncObject guidelineListSyncObject;
    private GuidelineListSearchKeyWordSyncObject guidelineSearchKeywordSyncObject;
    private GuidelineDataSyncObject guidelineDataSyncObject;
    private PrivacyPolicyDataSync privacyPolicyDataSync;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        System.out.println("GL Service about to Starting:0");
        Log.i("AIDSinfoGuidelines", "GL Service about to Starting:0");
        // With START_STICKY the system may restart the service with a null intent; the stored
        // listener is replaced only when a new one is supplied, so an earlier receiver stays in
        // use otherwise.
        if (intent != null && intent.getParcelableExtra("dbInitialLoadCompletionListener") != null)
            dbInitialLoadCompletionListener = intent.getParcelableExtra("dbInitialLoadCompletionListener");

        if (!isTaskRunning) {
            isTaskRunning = true;
            System.out.println("GL Service about to Starting:1");
            Log.i("AIDSinfoGuidelines", "GL Service Starting:1");
            // All four sync objects share this one DaoSession and Api, so their writes go to the
            // same database and their responses come back through this service.
            daoSession = GuidelineApp.getDaoSession();
            api = new Api(getApplicationContext(), this);
            guidelineListSyncObject = new GuidelineListSyncObject(daoSession, api);
            guidelineDataSyncObject = new GuidelineDataSyncObject(daoSession, api);
            guidelineSearchKeywordSyncObject = new GuidelineListSearchKeyWordSyncObject(daoSession, api);
            privacyPolicyDataSync = new PrivacyPolicyDataSync(daoSession, api);

            timer = new Timer();
            syncTask = new TimerTask() {
                @Override
                public void run() {
                    runSyncThread();
                }
            };
            // Delay 0 runs the first sync immediately; later runs follow at the fixed two-minute
            // rate on the Timer's thread.
            timer.scheduleAtFixedRate(syncTask, 0, timerWaitInterval);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which then
        // reaches the guarded setup above again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag before cancelling lets a later start command build a new timer and new
        // sync objects.
        isTaskRunning = false;
        timer.cancel();
    }

    public class SWNSyncBinder extends Binder {
        public SyncService getService() {
            return SyncService.this;
        }
    }

    /**
     * Each timer tick hands the work to a new thread and returns at once, so the Timer thread is
     * not held by the network check or the requests.
     */
    public void runSyncThread() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (isInternetAvailable())
                    startSync();
            }
        };
        thread.start();
    }

    /**
     * Returns false when there is no active network, and then the tick does nothing until the next
     * interval.
     */
    private boolean isInternetAvailable() {
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Only the list and keyword requests start here; the left-menu and privacy-policy payloads
     * handled in didReceiveData are requested elsewhere.
     */
    private void startSync() {
        System.out.println("MYAPP START SYNC : 3");
        guidelineListSyncObject.getGuidelineList();
        guidelineSearchKeywordSyncObject.getGuidelineSearchKeyWords();
    }

    /**
     * Payloads are routed by the first matching key in the order Guideline, glLeftMenu,
     * keywordGroup, PrivacyPolicyDate. An object carrying none of these keys is ignored.
     */
    @Override
    public void didReceiveData(final JsonObject fObject) {
        System.out.println("didReceiveData=" + fObject);
        // A payload announcing a newer app version is dropped before anything is written.
        if (!isCurrentApiVersion(fObject))
            return;
        try {
            if (fObject.has("Guideline")) {
                Log.i("GL About to Save Data", "guidelineListSyncObject.saveGuidelineList: 4");
                // runInTx runs synchronously here, so an exception in the save rolls back the
                // transaction and reaches the catch below.
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        guidelineListSyncObject.saveGuidelineList(fObject, dbInitialLoadCompletionListener);
                    }
                });
            } else if (fObject.has("glLeftMenu")) {
                Log.i("GL inside leftmenu:", "about to get left menu data: 5");
                // Left-menu data is written on an async session, so the try/catch below does not
                // see failures inside this runnable; its listener reports them the same way.
                AsyncSession asyncSession = new AsyncSession(daoSession);
                asyncSession.setListener(new AsyncOperationListener() {
                    @Override
                    public void onAsyncOperationCompleted(AsyncOperation operation) {
                        if (operation.isFailed()) {
                            Bugsnag.notify(operation.getThrowable());
                            if (dbInitialLoadCompletionListener != null)
                                dbInitialLoadCompletionListener.send(0, null);
                        }
                    }
                });
                asyncSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        JsonArray glDataArray = fObject.getAsJsonArray("glLeftMenu");
                        // A missing GlhtmlID makes get() return null, and the resulting exception
                        // fails the async operation.
                        Long gl_html_id = fObject.get("GlhtmlID").getAsLong();

                        // This lookup only decides whether to log; the clear below runs either
                        // way.
                        if (daoSession.getSection1NameDao().queryBuilder().where(Section1NameDao.Properties.Gl_html_id.eq(gl_html_id)).list().size() > 0) {
                            Log.i("GL inside leftmenu:", "about to delete left menu data: 6");
                        }
                        // Clearing before saving, in the same transaction and for the same id,
                        // means a failed save rolls back the clear as well.
                        guidelineDataSyncObject.clearGuideline(gl_html_id);
                        Log.i("GL inside leftmenu:", "about to save updated left menu data: 7");
                        guidelineDataSyncObject.saveGuidelineData(glDataArray, gl_html_id, 0L, 0);

                        // unique() returns null when no row matches, so setDate_updated then
                        // throws and the listener reports code 0.
                        Guideline guideline = daoSession.getGuidelineDao().queryBuilder().where((GuidelineDao.Properties.Gl_html_id.eq(gl_html_id))).unique();
                        guideline.setDate_updated(new Date());
                        daoSession.getGuidelineDao().update(guideline);

                        // Only the first pop-up message object is saved; an absent or empty array
                        // skips this step.
                        JsonArray glPopUpMsgs = fObject.getAsJsonArray("PopUpMsg");
                        if(glPopUpMsgs != null && glPopUpMsgs.size() > 0)
                            guidelineDataSyncObject.saveGuidelinePopUpMsg(glPopUpMsgs.get(0).getAsJsonObject(), gl_html_id);

                        // Progress is the size of this shared collection after the add, so each
                        // stored guideline raises the reported count.
                        GuidelineApp.storedGuilineIds.add(gl_html_id);

                        // report load progress as the number of stored guidelines
                        if(dbInitialLoadCompletionListener != null){
                            Bundle bundle = new Bundle();
                            bundle.putInt("progress", GuidelineApp.storedGuilineIds.size());
                            dbInitialLoadCompletionListener.send(2, bundle);
                        }
                    }
                });
            } else if (fObject.has("keywordGroup")) {
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        guidelineSearchKeywordSyncObject.saveGuidelineKeyWords(fObject, dbInitialLoadCompletionListener);
                    }
                });
            }else if(fObject.has("PrivacyPolicyDate")){
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        privacyPolicyDataSync.savePrivacyPolicyDate(fObject,dbInitialLoadCompletionListener);
                    }
                });
            }
        } catch (Exception e) {
            Bugsnag.notify(e);
            if (dbInitialLoadCompletionListener != null)
                dbInitialLoadCompletionListener.send(0, null);
        }
    }

    /**
     * Any API failure just notifies the receiver with code 0; the next timer tick retries.
     */
    @Override
    public void apiCallFailedWithError(Error e) {
        if (dbInitialLoadCompletionListener != null)
            dbInitialLoadCompletionListener.send(0, null);
    }

    /**
     * Returns true when the payload has no AndroidAppVersion or no dot in it. For a value such as
     * "M.N", M is compared with MAYOR_API_VERSION first, and N is compared with MID_API_VERSION
     * only if M does not exceed it.
     */
    public boolean isCurrentApiVersion(JsonObject jsonObject) {
        boolean returnValue = true;
        if (jsonObject.has("AndroidAppVersion")
                && jsonObject.get("AndroidAppVersion").getAsString().contains(".")) {
            // split takes a regex, so the dot is quoted; a bare "." would match every character
            // and leave no parts.
            String[] ar = jsonObject.get("AndroidAppVersion").getAsString().split(Pattern.quote("."));
            // Long.decode also accepts "0x" hex and leading-zero octal forms, so parts such as
            // "010" are read as octal.
            if (Long.decode(ar[0]) > Constants.MAYOR_API_VERSION) { // Force update takes place only when mayor version is updated
                // The broadcast is posted five seconds later on this thread's Looper, and false is
                // returned at once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent in = new Intent("UPDATE_MESSAGE_INTENT");
                        in.putExtra("UPDATE_MESSAGE_EXTRA", "FORCE_UPDATE");
                        LocalBroadcastManager.getInstance(SyncService.this).sendBroadcast(in);
                    }
                }, 5000);
                returnValue = false;
            } else if ((Long.decode(ar[1])) > Constants.MID_API_VERSION) { // warning update takes place only when mid version is updated
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent in = new Intent("UPDATE_MESSAGE_INTENT");
                        in.putExtra("UPDATE_MESSAGE_EXTRA", "WARNING_UPDATE");
                        LocalBroadcastManager.getInstance(SyncService.this).sendBroadcast(in);
                    }
                }, 5000);
                returnValue = false;
            }
        }
        return returnValue;
    }


}
