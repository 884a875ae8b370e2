/*
 * Shows a loading screen that starts a guideline sync and decides when to move on to the home
 * screen. onCreate reads the stored privacy-policy row and either marks the policy accepted or
 * shows the policy fragment. onResume registers the update receiver, checks whether any guideline
 * rows exist and calls startSyncIfOnline. On a first load the screen waits for sync progress
 * reports and moves on when the last guideline arrives; otherwise a three-second timer moves on.
 * Both paths reach the home screen only when isAccepted is true and the activity is resumed, and a
 * failed or offline sync shows an error dialog instead.
 */
package gov.nih.aidsinfo.guidelines.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.bugsnag.android.Bugsnag;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.privacyPolicy;
import gov.nih.aidsinfo.dao.privacyPolicyDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.classes.UpdateMessageReceiver;
import gov.nih.aidsinfo.guidelines.fragments.PrivacyPolicyFragment;

/**
 * A class that acts as a splash screen for the app until all the guidelines data is downloaded for the first time.
 * Also shows privacy policy fragment until user accepts it
 *
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Started only when guidelines already exist; showNetworkError cancels it so a failed sync
     * does not also open the home screen.
     */
    private CountDownTimer countDownTimer;
    private DaoSession daoSession;
    private LinearLayout splashLoadingContainer;
    private ProgressBar progressBar;
    private TextView progress_text;

    /**
     * This class sets it true only when the stored policy row says accepted; both the timer and
     * the last progress report check it before leaving.
     */
    public boolean isAccepted ;
    /**
     * True between onResume and onPause; sync callbacks and the timer can fire while the screen is
     * hidden, and this flag keeps them from showing a dialog or starting an activity then.
     */
    private boolean activityIsActive;

    private FragmentManager fragmentManager;
    private PrivacyPolicyFragment privacyPolicyFragment;

    private privacyPolicyDao privacy_PolicyDao;
    private boolean isDbPrivacyPolicy;
    /**
     * Registered in onResume and unregistered in onPause so the two calls stay paired.
     */
    private final UpdateMessageReceiver updateMessageReceiver = new UpdateMessageReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!Helper.isTablet()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        GuidelineApp.getAppInstance().sendGAData("Splash Screen");

        // Must be assigned before loadPrivacyFragment, which queries it.
        privacy_PolicyDao = GuidelineApp.getDaoSession().getPrivacyPolicyDao();

        setContentView(R.layout.activity_splash_screen);

// load privacy policy fragment here
        loadPrivacyFragment();

        daoSession = GuidelineApp.getDaoSession();
        splashLoadingContainer = findViewById(R.id.splash_loading_container);
        progress_text = findViewById(R.id.progress_text);
        // Shows guideline 1 before any progress report arrives.
        progress_text.setText("Guideline 1 out of " + GuidelineApp.numGuidelines);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    private void loadPrivacyFragment() {

            // Reads the single stored policy row; when none has been saved it is null,
            // isDbPrivacyPolicy stays false and the fragment is shown.
            privacyPolicy dbPrivacypolicy = privacy_PolicyDao.queryBuilder().unique();


        if(dbPrivacypolicy !=null){
            isDbPrivacyPolicy = dbPrivacypolicy.getAccept_privacypolicy();
        }

        try {
            // Only an existing row with acceptance set skips the fragment.
            if (isDbPrivacyPolicy && dbPrivacypolicy != null) {

                isAccepted = true;
            }
            else{
                // The container becomes visible only here; replace keeps a single policy fragment
                // in it under the given tag.
                findViewById(R.id.privacy_policy_fragment_container).setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.privacy_policy_fragment_container, new PrivacyPolicyFragment(),
                                "PRIVACY_FRAGMENT")
                        .commit();
            }
            } catch (Exception e){
                // A failed fragment transaction is reported to Bugsnag and the splash screen stays
                // up.
                Bugsnag.notify(e);
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityIsActive = true;
        updateMessageReceiver.register();
        // A null or empty guideline table means nothing has been downloaded yet, so this counts as
        // a first load and the progress container is shown.
        if (daoSession.getGuidelineDao().loadAll() != null && daoSession.getGuidelineDao().loadAll().size() >= 1){
            GuidelineApp.isFirstLoad = false;
        }else {
            GuidelineApp.isFirstLoad = true;
            splashLoadingContainer.setVisibility(View.VISIBLE);
        }
        // Runs on every resume, so coming back to this screen starts another sync attempt.
        startSyncIfOnline();
    }


    @Override
    protected void onPause() {
        super.onPause();
        activityIsActive = false;
        updateMessageReceiver.unregister();
    }

    /**
     * Allow the app to continue downloading data if has network, check if has network or not.
     */
    private void startSyncIfOnline() {
        // On a first load there is nothing to show offline, so an error is shown and no timer
        // starts; when data exists, sync runs only if online and the timer moves on either way.
        if (GuidelineApp.isFirstLoad) {
            if (Helper.isOnline(SplashScreen.this)) {
                callApi();

            } else {
                showNetworkError();
            }
        } else {
            if (Helper.isOnline(SplashScreen.this)) {
                callApi();
            }

            // Duration and interval are both 3000 ms, so onFinish runs once after three seconds.
            countDownTimer = new CountDownTimer(3000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if(isAccepted) {
                        startHomeActivity();
                    }
                }

            }.start();
        }
    }

    /**
     * Sync Service
     */
    private void callApi(){
        // Handler is created on the main thread, so onReceiveResult runs there and may update the
        // views.
        ResultReceiver mReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, final Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                // 0: sync failed, 2: progress update
                if (resultCode == 0) {
                    showNetworkError();
                } else if (resultCode == 2) {
                    int progress = resultData.getInt("progress");
                    progress_text.setText("Guideline " + progress + " out of " + GuidelineApp.numGuidelines);
                    // The float cast avoids integer division, which would give 0 until the last
                    // guideline. Example: progress 3 of 12 gives 0.25, times 1000 = 250 on the
                    // bar.
                    float f = (float) progress/GuidelineApp.numGuidelines;
                    f = f*1000;
                    progressBar.setProgress((int)f);
                    // When the last guideline is reported and the policy is accepted, the app
                    // moves on without waiting for the timer.
                    if(progress >= GuidelineApp.numGuidelines && isAccepted){
                        startHomeActivity();
                    }
                }
            }
        };
        GuidelineApp.getAppInstance().startSyncService(mReceiver);
    }

    /**
     * If there is network error then show an Alert dialog. Pressing Ok hides the loading container.
     */
    private void showNetworkError() {
        // Skipped while paused, so no dialog is shown over a hidden activity.
        if (activityIsActive) {
            if(countDownTimer != null) {
                countDownTimer.cancel();
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Network Error Or Internet Connection Unavailable");
            alertDialogBuilder.setMessage("Please check your internet connection. Then try again.");
            alertDialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only hides the progress container; the user stays here, and the next
                            // resume starts another sync.
                            splashLoadingContainer.setVisibility(View.GONE);
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }


    public void startHomeActivity() {
        // Ignored while paused, so a late timer or progress report does not launch the home screen
        // from the background.
        if (activityIsActive){
            splashLoadingContainer.setVisibility(View.GONE);
            Intent inHome = new Intent(SplashScreen.this, HomeActivity.class);
            startActivity(inHome);
            // Finishing removes the splash from the back stack, so Back from the home screen does
            // not return here.
            finish();
            GuidelineApp.isFirstLoad = false;
        }
    }

}
