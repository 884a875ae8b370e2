/*
 * Starts SyncService through Robolectric's ServiceController with a result receiver in its intent,
 * against server data placed in a temporary folder for each test. The tests wait on the progress
 * values the service reports. Data files are edited before the first run or between runs, and
 * runSyncThread reruns the sync on the same service. The greenDAO session and the separate
 * full-text table are then read to check what was stored, replaced or refused.
 */
package gov.nih.aidsinfo.guidelines.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.dao.GuidelineDao;
import gov.nih.aidsinfo.dao.Section1Json;
import gov.nih.aidsinfo.dao.Section1JsonDao;
import gov.nih.aidsinfo.dao.Section1NameDao;
import gov.nih.aidsinfo.dao.Section3Json;
import gov.nih.aidsinfo.dao.Section3Name;
import gov.nih.aidsinfo.fts_dao.FTS_SectionDao;
import gov.nih.aidsinfo.guidelines.AppUser;
import gov.nih.aidsinfo.guidelines.GuidelineApp;

import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import phone.Phone;

/** SyncService, started as Android starts it, against the replacement API server. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /**
     * Date format of the server data, used both to parse the expected policy date and to write a
     * later updated date.
     */
    private static final String DATE = "MM/dd/yyyy HH:mm:ss.SSS";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path data;
    private Phone phone;
    private ServiceController<SyncService> service;
    /**
     * Progress values in arrival order. The receiver adds to it while the wait lambdas read it, so
     * it is synchronized.
     */
    private final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void startServer() throws IOException {
        data = AppUser.serverDataIn(folder.getRoot().toPath());
        phone = new Phone(data);
    }

    @After
    public void stop() {
        // service is set only in startService, so every test must call it.
        service.destroy();
        phone.shutDown();
    }

    private void startService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncService.class);
        // With a null handler, the receiver runs on the thread that sends the result. Only result
        // code 2 is recorded, with its "progress" int; other codes are ignored.
        intent.putExtra("dbInitialLoadCompletionListener", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 2)
                    progress.add(resultData.getInt("progress"));
            }
        });
        // create() then startCommand(0, 1) follow Android's order for a started service, with
        // flags 0 and start id 1.
        service = Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Returns each full-text hit as name/level, for example "Viral load/3" for a level-3 section.
     * The cursor and helper are closed before returning.
     */
    private List<String> ftsSections(String match) {
        FTS_SectionDao fts = new FTS_SectionDao(GuidelineApp.context);
        Cursor cursor = fts.getReadableDatabase().rawQuery(
                "SELECT section_name, level FROM fts_section WHERE fts_section MATCH ?", new String[]{match});
        List<String> sections = new ArrayList<>();
        while (cursor.moveToNext())
            sections.add(cursor.getString(0) + "/" + cursor.getInt(1));
        cursor.close();
        fts.close();
        return sections;
    }

    @Test
    public void firstSyncFillsTheDatabase() throws Exception {
        startService();
        DaoSession session = GuidelineApp.getDaoSession();
        // Waits for progress 2 and for all three search keywords, so keyword storage has finished
        // as well.
        phone.waitFor(() -> progress.contains(2) && session.getSearchKeywordDao().count() == 3);

        assertEquals(2, GuidelineApp.numGuidelines);
        // A first sync's last reported value is 2.
        assertEquals(Integer.valueOf(2), progress.get(progress.size() - 1));
        Guideline adult = session.getGuidelineDao().queryBuilder().where(GuidelineDao.Properties.Gl_html_id.eq(1L)).unique();
        assertEquals("Adult Care", adult.getShort_title());
        assertTrue(adult.getPopup_msg_visible());
        assertEquals(2, adult.getSection1NameList().size());
        assertEquals(2, adult.getSection2NameList().size());
        Section3Name viralLoad = adult.getSection3NameList().get(0);
        assertEquals("Viral load", viralLoad.getSection_name());
        // The level-3 section's parent id leads to its level-2 section.
        assertEquals("Monitoring tests", session.getSection2NameDao().load(viralLoad.getParentSectionId()).getSection_name());
        Section3Json viralLoadJson = adult.getSection3JsonList().get(0);
        assertTrue(viralLoadJson.getHas_tables() && viralLoadJson.getHas_recommendations());
        assertEquals(Integer.valueOf(1), viralLoadJson.getHas_brief());
        Section1Json intro = session.getSection1JsonDao().queryBuilder().where(
                Section1JsonDao.Properties.Gl_html_id.eq(1L)).unique();
        // Links in the section html are stored rewritten to the app's scheme, carrying the
        // guideline id and section number; the backslashes are the JSON's escaped quotes.
        assertTrue(intro.getJson().contains("href=\\\"app://guideline/1/section/2.1.1\\\""));

        // The full-text index finds the term in just one section, at level 3.
        assertEquals(Arrays.asList("Viral load/3"), ftsSections("plasma"));

        // The policy's update date comes from the server data and is parsed with the same format.
        assertEquals(new SimpleDateFormat(DATE).parse("01/02/2024 09:00:00.000"),
                session.getPrivacyPolicyDao().queryBuilder().unique().getDate_updated());
    }

    @Test
    public void oldHostLinksDeepBriefSectionsAndAnEmptyPopupListAreStored() throws Exception {
        String adult = "guidelines/1-adult-care.json";
        // Links given with the old absolute host must be rewritten to app links, the same as
        // relative ones.
        AppUser.edit(data, adult, "href=\\\"/guidelines/html/", "href=\\\"https://aidsinfo.nih.gov/guidelines/html/");
        // Only the level-3 leaf "Viral load" has a brief view; its level-2 and level-1 parents have none.
        AppUser.edit(data, adult, "\"briefGl\": 1, \"htmlDoc\": \"<p>Tests", "\"briefGl\": 0, \"htmlDoc\": \"<p>Tests");
        // An empty popup list in the child guideline must not stop the sync from reaching progress
        // 2.
        AppUser.edit(data, "guidelines/2-child-care.json", "\"PopUpMsg\": [{\"msgTitle\": \"\", \"msgText\": \"\", \"isVisible\": 0}]", "\"PopUpMsg\": []");
        startService();
        DaoSession session = GuidelineApp.getDaoSession();
        phone.waitFor(() -> progress.contains(2));

        // clear() empties greenDAO's entity cache, so the checks read the rows as stored.
        session.clear();
        assertTrue(session.getSection1JsonDao().queryBuilder().where(Section1JsonDao.Properties.Gl_html_id.eq(1L))
                .unique().getJson().contains("href=\\\"app://guideline/1/section/2.1.1\\\""));
        // Top-level section 2 still gets has_brief 1, so a brief view deep in its subtree marks
        // the top section.
        assertEquals(Integer.valueOf(1), session.getSection1NameDao().queryBuilder().where(Section1NameDao.Properties.Gl_html_id.eq(1L),
                Section1NameDao.Properties.Section_id.eq("2")).unique().getHas_brief());
    }

    @Test
    public void aGuidelineWhoseUpdatedDateMovesOnIsFetchedAgain() throws Exception {
        startService();
        DaoSession session = GuidelineApp.getDaoSession();
        phone.waitFor(() -> progress.contains(2));
        // An updated date one second ahead is surely later than the date stored by the first sync.
        String later = new SimpleDateFormat(DATE).format(new Date(System.currentTimeMillis() + 1000));
        AppUser.edit(data, "guidelines/2-child-care.json", "01/12/2024 14:00:00.000", later);
        // The date and a section name both change; a refetch of the guideline shows up as the new
        // name.
        AppUser.edit(data, "guidelines/2-child-care.json", "Dosing by weight", "Dosing by age");

        service.get().runSyncThread();
        // This second run on the same service reports progress 3, where the first run reported 2.
        phone.waitFor(() -> progress.contains(3));

        session.clear();
        // The name and its full-text entry are replaced, not added beside the old ones, as
        // unique() and the one-item list require.
        assertEquals("Dosing by age", session.getSection1NameDao().queryBuilder()
                .where(Section1NameDao.Properties.Gl_html_id.eq(2L)).unique().getSection_name());
        assertEquals(Arrays.asList("Dosing by age/1"), ftsSections("dosing"));
    }

    @Test
    public void aListFromALaterAppVersionIsDroppedAndAnUpdateAnnounced() throws Exception {
        final List<String> messages = new ArrayList<>();
        // Update notices arrive as local broadcasts, and the receiver records the message extra of
        // each one.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("UPDATE_MESSAGE_EXTRA"));
            }
        }, new IntentFilter("UPDATE_MESSAGE_INTENT"));
        // A version above the app's yields FORCE_UPDATE; lowering it to 1.1 in the next run yields
        // WARNING_UPDATE.
        AppUser.edit(data, "app.json", "\"1.0\"", "\"2.0\"");
        startService();
        phone.waitFor(() -> messages.contains("FORCE_UPDATE"));

        AppUser.edit(data, "app.json", "\"2.0\"", "\"1.1\"");
        service.get().runSyncThread();
        phone.waitFor(() -> messages.contains("WARNING_UPDATE"));
        // After both runs no guideline or policy row is stored, so each run dropped the list.
        assertEquals(0, GuidelineApp.getDaoSession().getGuidelineDao().count());
        assertEquals(0, GuidelineApp.getDaoSession().getPrivacyPolicyDao().count());
    }
}
