/*
 * Drives the settings screen through the Phone harness: each test reaches Home through AppUser,
 * opens settings with openSettings, works its controls, then checks the stored rows, the intents
 * handed on, the download requests or the alerts shown. The phone field is shared by the helpers
 * and the tests. openSettings creates it only when a test has not already done so, and shutDown
 * releases it after each test. pick and shared read back what the screens did without repeating
 * casts in every test.
 */
package gov.nih.aidsinfo.guidelines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import gov.nih.aidsinfo.dao.Section1Name;
import gov.nih.aidsinfo.dao.privacyPolicy;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.activities.HomeActivity;
import gov.nih.aidsinfo.guidelines.activities.LinkedInActivity;

import java.nio.file.Path;
import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import phone.Phone;

/** The settings screen, opened from Home: font size, tracking, sharing, download; and the update notice. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Pattern a shortened link must match: the local server on any port, the shortener path and a
     * numeric id. The backslashes are regex escapes, so it is used with String.matches and can be
     * appended after other text.
     */
    private static final String SHORT_LINK = "http://localhost:\\d+/bitly/s/\\d+";

    /**
     * New empty directory for each test; only the update test places server data in it, so its
     * edit touches no other test's data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by openSettings or directly by a test; shutDown calls it unconditionally, so every test
     * must create it.
     */
    private Phone phone;

    @After
    public void shutDown() {
        phone.shutDown();
    }

    /**
     * Returns the root view of the window that holds the seekbar, and the tests search that root
     * for every other settings control. The isShown check fails the test at once if the click did
     * not bring settings up. An existing phone is reused, so a test that already went Home can
     * reopen settings later.
     */
    private View openSettings() throws Exception {
        if (phone == null)
            phone = AppUser.atHome();
        phone.current().findViewById(R.id.opensettings_btn).performClick();
        // Lets the click's work finish before the seekbar is looked up in the current screen.
        phone.idle();
        View seekbar = phone.current().findViewById(R.id.seekbar);
        assertTrue(seekbar.isShown());
        return seekbar.getRootView();
    }

    /**
     * Always selects index 1, which the download test shows to be the adult-care guideline, so
     * sharing and downloading act on one known guideline. idle lets the selection be handled
     * before the next click.
     */
    private void pick(View settings, int dropdown) {
        ((Spinner) settings.findViewById(dropdown)).setSelection(1);
        phone.idle();
    }

    /** The text the user shared through the chooser handed on at that place. */
    private String shared(int index) {
        // Each handed-on intent is a chooser whose EXTRA_INTENT holds the real send intent, and
        // the message is that intent's EXTRA_TEXT. index counts handed-on intents from the start
        // of the test, so it depends on the order of the share clicks.
        return ((Intent) phone.handedOn.get(index).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void aBigFontChangesThisScreenAndScreensOpenedLaterAndIsKept() throws Exception {
        phone = AppUser.atHome();
        // Home's title size before any change, the baseline for every later check on Home.
        float homeTitleSize = ((TextView) phone.current().findViewById(R.id.toolbar_title)).getTextSize();
        View settings = openSettings();
        TextView label = settings.findViewById(R.id.privacypolicy_btn);
        float size = label.getTextSize();
        // Dragging the seekbar to its end picks the largest size, which is stored as "big".
        AppUser.dragToTheEnd(settings.findViewById(R.id.seekbar));

        // The expected growth is the increment converted from sp to pixels with this screen's
        // metrics, so the check holds at any density: an increment of 2 sp on a screen that scales
        // sp by 2 gives 4 px.
        float step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Constants.default_fontsize_increment,
                label.getResources().getDisplayMetrics());
        assertEquals(size + step, label.getTextSize(), 0.01);
        // Reads the stored value straight from SQL, so the check covers what was persisted and not
        // an in-memory copy.
        Cursor row = GuidelineApp.getDaoSession().getDatabase().rawQuery("SELECT FONT_SIZE FROM SETTINGS", null);
        assertTrue(row.moveToFirst());
        assertEquals("big", row.getString(0));
        row.close();
        // Home was built before the change, yet it too must show the title one step larger.
        phone.back();
        assertEquals(homeTitleSize + step, ((TextView) phone.current().findViewById(R.id.toolbar_title)).getTextSize(), 0.01);

        // Pages built anew keep the stored size; pages that stayed are not scaled again.
        Section1Name section = GuidelineApp.getDaoSession().getSection1NameDao().queryBuilder().limit(1).unique();
        // Gives the notes list a row to open. The label size read before opening the note must
        // equal the size read after coming back.
        AppUser.note(section, "Weigh", 0, new Date());
        phone.current().findViewById(R.id.notes).performClick();
        phone.idle();
        float labelSize = notesLabel().getTextSize();
        AppUser.clickRow(phone, phone.current().findViewById(R.id.drawerlistview), "Weigh");
        phone.back();
        assertEquals(labelSize, notesLabel().getTextSize(), 0.01);
        phone.back();
        // Opening settings and leaving without moving the seekbar must leave Home's title one step
        // above the baseline, not two.
        openSettings();
        phone.back();
        assertEquals(homeTitleSize + step, ((TextView) phone.current().findViewById(R.id.toolbar_title)).getTextSize(), 0.01);
    }

    private TextView notesLabel() {
        // Looked up afresh from the current window each time, so after going back the size is read
        // from the screen now showing.
        return AppUser.withText(phone.current().getWindow().getDecorView(), "Filter by guideline");
    }

    @Test
    public void trackingChoicesAreKeptInThePolicyRowAndScreenViewsLoggedOnlyWhenAllowed() throws Exception {
        View settings = openSettings();
        // The share screen is opened once before tracking is allowed. The later count of exactly
        // one logged event shows that this first visit was not logged.
        settings.findViewById(R.id.shareappon_linkedin_btn).performClick();
        phone.idle();
        phone.back();

        settings.findViewById(R.id.ga_tracking_checkbox).performClick();
        settings.findViewById(R.id.bugsnag_tracking_checkbox).performClick();
        // Ticking the boxes writes the choices to the policy row, which unique() expects to be the
        // only one.
        privacyPolicy policy = GuidelineApp.getDaoSession().getPrivacyPolicyDao().queryBuilder().unique();
        assertTrue(policy.getAccept_privacypolicy() && policy.getAllow_google_tracking() && policy.getAllow_bugsnag_tracking());
        settings.findViewById(R.id.shareappon_linkedin_btn).performClick();
        phone.idle();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(phone.app);
        assertEquals(1, analytics.loggedEvents.size());
        // Each logged event is a pair whose second element is its parameter bundle; the screen
        // name is under "screen_view".
        assertEquals("LinkedIn Share Page", analytics.loggedEvents.get(0).second.getString("screen_view"));

        phone.back();
        // The policy button hands a view intent to the system. The share screen visits opened an
        // activity and handed nothing on, so this is entry 0.
        settings.findViewById(R.id.privacypolicy_btn).performClick();
        phone.idle();
        assertEquals(Intent.ACTION_VIEW, phone.handedOn.get(0).getAction());
        assertEquals("https://guidelines.example/privacy-policy", phone.handedOn.get(0).getDataString());
    }

    @Test
    public void aPickedGuidelineAndTheAppAreSharedFourWaysWithTheShortLink() throws Exception {
        View settings = openSettings();
        pick(settings, R.id.shareguideline_dropdown);
        for (int way : new int[]{R.id.shareguidelineon_email_btn, R.id.shareguidelineon_fb_btn,
                R.id.shareguidelineon_twitter_btn, R.id.shareguidelineon_linkedin_btn}) {
            // The dialog shown before the click is kept so that the wait ends only when the share
            // button has put up a new dialog, not while the previous one is still the latest.
            Dialog shown = ShadowDialog.getLatestDialog();
            settings.findViewById(R.id.shareguideline_btn).performClick();
            phone.waitFor(() -> ShadowDialog.getLatestDialog() != shown);
            // The first three ways hand on chooser intents, entries 0 to 2. The last way opens the
            // app's share screen, which is why the loop ends on it.
            ShadowDialog.getLatestDialog().findViewById(way).performClick();
            phone.idle();
        }
        String guidelineText = phone.app.getString(R.string.share_guideline_text);
        LinkedInActivity linkedIn = (LinkedInActivity) phone.current();
        assertEquals(guidelineText, ((EditText) linkedIn.findViewById(R.id.post_txv)).getText().toString());
        assertTrue(linkedIn.getIntent().getStringExtra("linkurl").matches(SHORT_LINK));
        linkedIn.findViewById(R.id.post_btn).performClick();
        // Posting returns to Home. Waiting for HomeActivity keeps the app-sharing clicks from
        // running while the share screen is still current.
        phone.waitFor(HomeActivity.class);

        // The app is shared the same four ways straight from settings, with no dialog. The first
        // three add handed-on entries 3 to 5.
        for (int way : new int[]{R.id.shareappon_email_btn, R.id.shareappon_fb_btn, R.id.shareappon_twitter_btn, R.id.shareappon_linkedin_btn})
            settings.findViewById(way).performClick();
        phone.idle();
        String appText = phone.app.getString(R.string.share_app_text);
        // Entries 0 to 2 come from the guideline round and 3 to 5 from the app round. So each text
        // must be that round's message, one or more spaces, then a short link; the message is
        // placed in the pattern as it is.
        for (int i = 0; i < 6; i++)
            assertTrue(shared(i), shared(i).matches((i < 3 ? guidelineText : appText) + " +" + SHORT_LINK));
        linkedIn = (LinkedInActivity) phone.current();
        assertTrue(linkedIn.getIntent().getStringExtra("linkurl").matches(SHORT_LINK));
        linkedIn.findViewById(R.id.post_btn).performClick();
        phone.waitFor(HomeActivity.class);
    }

    @Test
    public void aFailingShortenerLeavesTheLongLink() throws Exception {
        View settings = openSettings();
        // Points the shortener at a path the local server does not serve, so shortening fails.
        Constants.BITLY_URL = Constants.API_URL + "missing";
        pick(settings, R.id.shareguideline_dropdown);
        settings.findViewById(R.id.shareguideline_btn).performClick();
        phone.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.shareguidelineon_email_btn).performClick();
        phone.idle();
        // With no short link, the text ends with two spaces and the guideline's full web address.
        assertTrue(shared(0), shared(0).endsWith("  https://guidelines.example/en/guidelines/1/aaa/0"));
    }

    @Test
    public void thePickedGuidelinesPdfIsDownloadedOnceStorageIsAllowed() throws Exception {
        View settings = openSettings();
        pick(settings, R.id.downloadguideline_dropdown);
        settings.findViewById(R.id.downloadguideline_btn).performClick();
        phone.idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) phone.app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Before storage permission is granted, the click enqueues nothing.
        assertEquals(0, downloads.getRequestCount());

        // Granting the permission lets the pending download go ahead as request 0, with no second
        // click.
        phone.grantPermissions();
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The file is fetched from the local server's own port, and its name serves as both the
        // title and the destination file name.
        assertEquals("http://localhost:" + phone.server.getAddress().getPort() + "/pdf/adult-care.pdf", request.getUri().toString());
        assertEquals("adult-care.pdf", request.getTitle());
        assertTrue(request.getDestination().toString().endsWith("/adult-care.pdf"));
    }

    @Test
    public void anApiAheadOfTheAppTellsTheUserToUpdate() throws Exception {
        Path data = AppUser.serverDataIn(folder.getRoot().toPath());
        // The version the API reports moves above the app's, so the start must show the
        // forced-update alert instead of going on.
        AppUser.edit(data, "app.json", "\"1.0\"", "\"2.0\"");
        phone = new Phone(data);
        phone.launch();
        phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("must update"));
    }
}
