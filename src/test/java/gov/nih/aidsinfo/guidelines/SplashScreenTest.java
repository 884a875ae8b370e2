package gov.nih.aidsinfo.guidelines;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import gov.nih.aidsinfo.guidelines.activities.SplashScreen;
import gov.nih.aidsinfo.guidelines.fragments.PrivacyPolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void firstStartShowsThePrivacyPolicy() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertTrue(splash.getSupportFragmentManager().findFragmentByTag("PRIVACY_FRAGMENT")
                instanceof PrivacyPolicyFragment);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy_policy_fragment_container).getVisibility());
        assertTrue(splash.findViewById(R.id.accept_btn).isShown());
        assertFalse(splash.isAccepted);
    }
}
