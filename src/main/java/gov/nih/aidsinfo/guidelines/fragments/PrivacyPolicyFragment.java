package gov.nih.aidsinfo.guidelines.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import gov.nih.aidsinfo.dao.privacyPolicy;
import gov.nih.aidsinfo.dao.privacyPolicyDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.activities.SplashScreen;

import java.util.Date;

/**
 * Shows the privacy policy and the two tracking choices on the splash screen. Accept stores them
 * in the single privacy policy row and lets the splash screen go on to the home screen.
 */
public class PrivacyPolicyFragment extends Fragment {

    private CheckBox ga_tracking_checkbox, bugsnag_tracking_checkbox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        ga_tracking_checkbox = (CheckBox) rootView.findViewById(R.id.ga_tracking_checkbox);
        bugsnag_tracking_checkbox = (CheckBox) rootView.findViewById(R.id.bugsnag_tracking_checkbox);
        rootView.findViewById(R.id.accept_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
        return rootView;
    }

    /**
     * Updates the row the sync made, or makes one dated now when there is none. The splash screen
     * goes home now when the guidelines are already stored; otherwise its progress path goes home
     * when the last one is.
     */
    private void accept() {
        privacyPolicyDao dao = GuidelineApp.getDaoSession().getPrivacyPolicyDao();
        privacyPolicy policy = dao.queryBuilder().unique();
        if (policy == null) {
            policy = new privacyPolicy();
            policy.setDate_updated(new Date());
        }
        policy.setAccept_privacypolicy(true);
        policy.setAllow_google_tracking(ga_tracking_checkbox.isChecked());
        policy.setAllow_bugsnag_tracking(bugsnag_tracking_checkbox.isChecked());
        dao.insertOrReplace(policy);

        SplashScreen splashScreen = (SplashScreen) getActivity();
        splashScreen.isAccepted = true;
        splashScreen.findViewById(R.id.privacy_policy_fragment_container).setVisibility(View.GONE);
        if (!GuidelineApp.isFirstLoad || GuidelineApp.storedGuilineIds.size() >= GuidelineApp.numGuidelines) {
            splashScreen.startHomeActivity();
        }
    }
}
