/*
 * Sets up process-wide state when the application starts and exposes it through static fields and
 * getters. onCreate records the context and instance, starts crash reporting and Twitter, and
 * overrides the fonts. It then reads the screen size, creates the Volley queue, opens the greenDAO
 * database with default settings, creates the full-text table and configures the image loader.
 * Other code reaches the DAO session, request queue and settings through the statics. resetDB
 * deletes the main database and relaunches the app, and sendGAData logs screen views only with
 * tracking consent.
 */
package gov.nih.aidsinfo.guidelines;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bugsnag.android.Bugsnag;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import gov.nih.aidsinfo.dao.DaoMaster;
import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Settings;
import gov.nih.aidsinfo.dao.SettingsDao;
import gov.nih.aidsinfo.dao.privacyPolicy;
import gov.nih.aidsinfo.dao.privacyPolicyDao;
import gov.nih.aidsinfo.fts_dao.FTS_DBGenerator;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.classes.FontsOverride;
import gov.nih.aidsinfo.guidelines.network.SyncService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GuidelineApp extends Application{


    public static int GENERAL_TRACKER;


    public static int numGuidelines = 6;

    public static FirebaseAnalytics mAnalytics;
    public static Settings settings;
    /**
     * Assigned in onCreate; null until the application object has been created.
     */
    private static GuidelineApp appInstance;
    /**
     * Shared greenDAO session; resetDB sets it to null just before ending the process.
     */
    private static DaoSession daoSession;
    private DaoMaster daoMaster;
    private SQLiteDatabase db;
    private static String DBNAME = "guidelinesdb";

    private privacyPolicy privacy_Policy;
    private static privacyPolicyDao privacy_PolicyDao;

    public static GuidelineApp getAppInstance(){
        return appInstance;
    }

    public static DaoSession getDaoSession(){
        return daoSession;
    }
    public static boolean isFirstLoad = true;
    public static  Context context;
    public static  Point screenSize;
    /**
     * Replaced by a new empty list in each onCreate; this class only creates it.
     */
    public static List<Long> storedGuilineIds;

    private static final String TWITTER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    private static final int GOOGLE_ANALYTICS_DISPATCH_PERIOD = 1800; // 1800 seconds
    private static final String PROPERTY_ID = "XX-XXXXXX-1";


    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    protected static RequestQueue mReqQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // context and screenSize are set here and below before initImageLoader runs, because it
        // reads both.
        context = getApplicationContext();
        appInstance = this;
        Bugsnag.start(this);

        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        TwitterConfig.Builder builder = new TwitterConfig.Builder(this);
        builder.twitterAuthConfig(authConfig);
        Twitter.initialize(builder.build());
        FontsOverride.setDefaultFont(this, "DEFAULT", "VarelaRound-Regular.otf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "VarelaRound-Regular.otf");
        FontsOverride.setDefaultFont(this, "SERIF", "VarelaRound-Regular.otf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "VarelaRound-Regular.otf");
        screenSize =  Helper.getScreenSize();
        mReqQueue = Volley.newRequestQueue(this);
        intiDB();
        // Runs after intiDB but uses its own database file, so the two stores are independent.
        FTS_DBGenerator.createTables(this);
        initImageLoader();
        storedGuilineIds = new ArrayList<>();
        AppCenter.start(this, "YOUR_APPCENTER_APP_SECRET",
                Analytics.class, Crashes.class);
    }

    /**
     * Opens the greenDAO database and stores default settings when none exist.
     * */
    private void intiDB(){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getApplicationContext(), DBNAME, null);
        db = helper.getWritableDatabase();

        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        SettingsDao settingsDao = daoSession.getSettingsDao();
        // Defaults are inserted only into an empty table, so later launches keep the stored
        // settings.
        if(settingsDao != null && settingsDao.count() == 0) {
            Settings settings = new Settings();
            settings.setFont_size("normal");
            settings.setAllow_tracking(true);
            settings.setDate_updated(new Date());
            settingsDao.insert(settings);
        }
        // Reads the row with rowid 1, which is the default row when this method inserted it into a
        // fresh table.
        settings = settingsDao.loadByRowId(1);
    }


    public static void initImageLoader() {

        ImageLoaderConfiguration config;


        // Both caches are capped at the current screen size in pixels, for example 1080 by 1920 on
        // such a screen; the weak memory cache lets bitmaps be reclaimed under memory pressure.
        config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCache(new WeakMemoryCache())
                    .memoryCacheExtraOptions(screenSize.x, screenSize.y) // default = device screen dimensions
                    .diskCacheExtraOptions(screenSize.x, screenSize.y, null)
                    .build();

        ImageLoader.getInstance().init(config);


    }

    public static RequestQueue getRequestQueue(){
        return mReqQueue;
    }

    public void startSyncService(ResultReceiver receiver){
        // Skips the start when the service is already running, so a later caller's receiver is not
        // handed to it.
        if(!isMyServiceRunning(SyncService.class)) {
            Intent mIntent = new Intent(this, SyncService.class);
            if(receiver != null)
                mIntent.putExtra("dbInitialLoadCompletionListener", receiver);
            startService(mIntent);
        }
    }

    /**
     * Scans every running service the ActivityManager reports and compares full class names.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    public static void resetDB(){
        try {
            GuidelineApp appInstance = GuidelineApp.getAppInstance();
            // The connection is closed before the file is deleted, and the fields are cleared so
            // nothing reaches the deleted database.
            appInstance.db.close();
            daoSession = null;
            appInstance.daoMaster = null;
            appInstance.db = null;
            appInstance.getApplicationContext().deleteDatabase(DBNAME);
            AlarmManager mgr = (AlarmManager) appInstance.getSystemService(Context.ALARM_SERVICE);
            Context ctx = appInstance.getApplicationContext();
            Intent mStartActivity = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // FLAG_CANCEL_CURRENT replaces any pending relaunch intent with request code 0, so
            // repeated resets schedule one launch.
            PendingIntent mPendingIntent = PendingIntent.getActivity(appInstance.getBaseContext(), 0, mStartActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            // The launch fires one second from now by wall-clock time, after System.exit has ended
            // this process; the new process runs onCreate again and rebuilds the database with
            // default settings.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);

            System.exit(2);
        }catch (Exception e){
            // Any failure, such as a missing launch intent for the package, is reported instead of
            // thrown, and the process keeps running.
            Bugsnag.notify(e);
        }
    }

    public static void sendGAData(String name){
        mAnalytics = FirebaseAnalytics.getInstance(context);
        privacy_PolicyDao = GuidelineApp.getDaoSession().getPrivacyPolicyDao();
        // Expects at most one privacy policy row; with none, or with Google tracking not allowed,
        // nothing is logged.
        privacyPolicy pp = privacy_PolicyDao.queryBuilder().unique();
        if(pp!=null && pp.getAllow_google_tracking()){
            Bundle bundle = new Bundle();
            bundle.putString("screen_view", name);
            mAnalytics.logEvent("custom_screen_view", bundle);
            // Collection is enabled only once consent has been found, right after the event is
            // logged.
            mAnalytics.setAnalyticsCollectionEnabled(true);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Refreshes the static size, for example after rotation; the image loader is not
        // reconfigured here and keeps its first limits.
        screenSize =  Helper.getScreenSize();
    }
}
