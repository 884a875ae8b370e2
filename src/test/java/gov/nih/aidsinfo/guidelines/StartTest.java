/*
 * Launches the app against server data on disk and follows the first run. The splash holds the
 * privacy policy until the user accepts while the guidelines load; Home then lists them, and the
 * stored policy and section rows are checked through the DAO session. A second launch skips the
 * policy and goes Home by itself.
 */
package gov.nih.aidsinfo.guidelines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import gov.nih.aidsinfo.dao.privacyPolicy;
import gov.nih.aidsinfo.guidelines.activities.HomeActivity;
import gov.nih.aidsinfo.guidelines.activities.SplashScreen;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** The app's start, from its launcher icon, against the replacement API server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Phone phone;

    @After
    public void shutDown() {
        phone.shutDown();
    }

    @Test
    public void firstStartAsksForThePolicyThenGoesHomeAndLaterStartsGoHomeByThemselves() throws Exception {
        // A relative path, resolved against the working directory the tests run in.
        phone = new Phone(Paths.get("stubs/server/data"));
        SplashScreen splash = (SplashScreen) phone.launch();
        assertTrue(splash.findViewById(R.id.accept_btn).isShown());
        assertFalse(splash.isAccepted);

        // Waits until both guidelines are stored. A splash still showing once the phone is idle
        // shows that loading alone does not move on.
        phone.waitFor(() -> GuidelineApp.storedGuilineIds.size() == 2);
        assertTrue("the splash waits for the user", phone.idle() instanceof SplashScreen);
        // Only the analytics box is ticked, so the policy row must allow that tracking and refuse
        // the other.
        splash.findViewById(R.id.ga_tracking_checkbox).performClick();
        splash.findViewById(R.id.accept_btn).performClick();

        phone.waitFor(HomeActivity.class);
        String home = phone.screenText();
        assertTrue(home, home.contains("Sample Guideline for the Care of Adults"));
        assertTrue(home, home.contains("Sample Guideline for the Care of Children"));
        TextView title = phone.current().findViewById(R.id.toolbar_title);
        assertEquals("VarelaRound-Regular.otf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        privacyPolicy policy = GuidelineApp.getDaoSession().getPrivacyPolicyDao().queryBuilder().unique();
        assertTrue(policy.getAccept_privacypolicy() && policy.getAllow_google_tracking());
        assertFalse(policy.getAllow_bugsnag_tracking());
        assertEquals(3, GuidelineApp.getDaoSession().getSection1NameDao().count());

        // Back from Home leaves no activity, so the new launch starts again and finds the policy
        // already accepted.
        assertNull(phone.back());
        splash = (SplashScreen) phone.launch();
        assertEquals(View.GONE, splash.findViewById(R.id.privacy_policy_fragment_container).getVisibility());
        phone.waitFor(HomeActivity.class);
    }
}
