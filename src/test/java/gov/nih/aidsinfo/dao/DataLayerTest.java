/*
 * Round-trips data through the greenDAO layer and the full-text search tables on a Robolectric
 * application. The first test stores a guideline with its sections, JSON, a note and a bookmark,
 * then reloads it and follows its relations. Both tests check that section text inserted into or
 * updated in the search table is found by an FTS MATCH query.
 */
package gov.nih.aidsinfo.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;


import gov.nih.aidsinfo.fts_dao.FTS_DBGenerator;
import gov.nih.aidsinfo.fts_dao.FTS_Section;
import gov.nih.aidsinfo.fts_dao.FTS_SectionDao;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLayerTest {

    @Test
    public void storesAGuidelineTreeAndFindsItsText() {
        Application app = RuntimeEnvironment.getApplication();
        // DevOpenHelper opens or creates the "testdb" database; the session built on its writable
        // database hands out one DAO per table.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, "testdb", null);
        DaoSession session = new DaoMaster(helper.getWritableDatabase()).newSession();

        Guideline guideline = new Guideline(null, 7L, "Adult guideline", "adult", "Adult", false, false,
                true, false, "http://localhost/a.pdf", "1 MB", null, null, false, new Date(), new Date(), true, true);
        // The entity's id is null, so insert takes the rowid the database assigns and returns it;
        // glId then links every later row to this guideline.
        long glId = session.getGuidelineDao().insert(guideline);

        Section1Name s1 = new Section1Name(null, "1", "Introduction", true, new Date(), new Date(), glId, 1);
        long s1Id = session.getSection1NameDao().insert(s1);
        // s1Id makes the level-2 section a child of "Introduction", which the queryDeep check
        // below relies on.
        Section2Name s2 = new Section2Name(null, "1.1", "Testing", true, new Date(), new Date(), glId, s1Id, 0);
        long s2Id = session.getSection2NameDao().insert(s2);
        session.getSection3NameDao().insert(new Section3Name(null, "1.1.1", "Viral load", false, new Date(), new Date(), glId, s2Id, 1));
        session.getSection1JsonDao().insert(new Section1Json(null, "1", "<p>intro</p>", false, false, s1Id,
                new Date(), new Date(), "01/01/2026", glId, 1));
        session.getSection3JsonDao().insert(new Section3Json(null, "1.1.1", "<p>load</p>", true, false, 3L,
                new Date(), new Date(), "01/01/2026", s2Id, glId, 1));
        Note note = new Note();
        note.setText("check dose");
        note.setSection_name("Viral load");
        note.setGl_html_id(glId);
        note.setDate_updated(new Date());
        session.getNoteDao().insert(note);
        session.getBookmarkDao().insert(new Bookmark(null, "Testing", s2Id, 2, new Date(), glId, 0));

        // Clearing the session's cached entities makes the loads below read rows back from the
        // database instead of returning the objects just inserted.
        session.clear();
        Guideline stored = session.getGuidelineDao().load(glId);
        assertEquals("Introduction", stored.getSection1NameList().get(0).getSection_name());
        assertEquals("1.1.1", stored.getSection3NameList().get(0).getSection_id());
        assertEquals("<p>load</p>", stored.getSection3JsonList().get(0).getJson());
        assertEquals(1, stored.getSection1JsonList().size());
        assertEquals("check dose", stored.getNoteList().get(0).getText());
        // Walks from the bookmark to its guideline, so the bookmark's stored guideline id must
        // resolve to the row above, whose short title is "Adult".
        assertEquals("Adult", stored.getBookmarkList().get(0).getGuideline().getShort_title());
        // queryDeep joins the parent tables into one query; T is the alias of the Section2Name
        // table in that join.
        List<Section2Name> deep = session.getSection2NameDao().queryDeep("WHERE T.PARENT_SECTION_ID=?", String.valueOf(s1Id));
        assertEquals("Introduction", deep.get(0).getSection1Name().getSection_name());
        assertEquals("Adult guideline", deep.get(0).getGuideline().getDocument_title());

        FTS_DBGenerator.createTables(app);
        FTS_SectionDao fts = new FTS_SectionDao(app);
        // The JSON is given as HTML, and the check on column 1 shows it is stored without tags, so
        // "plasma" matches although it sat inside a b tag.
        fts.insert(new FTS_Section(glId, "Viral load", 3L, s2Id, 3, "<p>Measure <b>plasma</b> RNA</p>"));
        Cursor cursor = fts.getReadableDatabase().rawQuery(
                "SELECT section_name, json FROM fts_section WHERE fts_section MATCH ?", new String[]{"plasma"});
        assertTrue(cursor.moveToFirst());
        assertEquals("Viral load", cursor.getString(0));
        assertEquals("Measure plasma RNA", cursor.getString(1));
        cursor.close();
        helper.close();
    }

    @Test
    public void theSearchTableOutlivesAnUpgradeAndALoadedSectionUpdatesItsRow() {
        Application app = RuntimeEnvironment.getApplication();
        FTS_DBGenerator.createTables(app);
        FTS_SectionDao fts = new FTS_SectionDao(app);
        // Running the upgrade before any insert checks that the search table still exists and
        // accepts rows afterwards.
        fts.onUpgrade(fts.getWritableDatabase(), 1, 2);
        long rowid = fts.insert(new FTS_Section(1L, "Viral load", 3L, 2L, 3, "<p>Measure plasma RNA</p>"));

        FTS_Section loaded = fts.loadById(rowid);
        loaded.setJson("<p>Measure <b>serum</b> RNA</p>");
        // Only the new text contains "serum", so a match proves update rewrote the indexed row.
        fts.update(loaded);
        Cursor cursor = fts.getReadableDatabase().rawQuery(
                "SELECT section_name FROM fts_section WHERE fts_section MATCH ?", new String[]{"serum"});
        assertTrue(cursor.moveToFirst());
        assertEquals("Viral load", cursor.getString(0));
        cursor.close();
        fts.close();
    }
}
