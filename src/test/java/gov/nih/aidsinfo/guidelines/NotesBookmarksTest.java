/*
 * Drives the app from Home to check that notes and bookmarks are saved, listed, filtered, opened,
 * edited and deleted, looking both at the screens and at the rows in the database. Before each
 * test, start() sets the shared phone and db fields, and @After shuts the phone down. Setup rows
 * are written straight into the database through AppUser, each dated some days back, so the order
 * of the lists is known in advance. Each test then clicks through the screens, lets the phone run
 * its pending work with idle() or waitFor(), and reads row titles from the views that are laid
 * out.
 */
package gov.nih.aidsinfo.guidelines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static gov.nih.aidsinfo.guidelines.AppUser.clickRow;
import static gov.nih.aidsinfo.guidelines.AppUser.deleteRow;
import static gov.nih.aidsinfo.guidelines.AppUser.page;
import static gov.nih.aidsinfo.guidelines.AppUser.sectionTitle;
import static gov.nih.aidsinfo.guidelines.AppUser.withText;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import gov.nih.aidsinfo.dao.Bookmark;
import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Note;
import gov.nih.aidsinfo.dao.Section1Name;
import gov.nih.aidsinfo.dao.Section1NameDao;
import gov.nih.aidsinfo.guidelines.activities.CreateNoteActivity;
import gov.nih.aidsinfo.guidelines.activities.DetailInfoActivity;
import gov.nih.aidsinfo.guidelines.activities.GuidelineActivity;
import gov.nih.aidsinfo.guidelines.activities.ViewBookmarksActivity;
import gov.nih.aidsinfo.guidelines.activities.ViewNotesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** Notes and bookmarks: made in a section, then kept on their own screens, opened from Home. */
@RunWith(RobolectricTestRunner.class)
public class NotesBookmarksTest {

    /**
     * Titles as Home and the filter list show them. firstSection() maps this one to gl_html_id 1
     * and any other title to 2.
     */
    private static final String ADULTS = "Sample Guideline for the Care of Adults";
    private static final String CHILDREN = "Sample Guideline for the Care of Children";

    /**
     * The running app, started at Home. current() is the screen on top, and most helpers act on
     * it.
     */
    private Phone phone;
    /**
     * The app's database session, read to check what a tap saved or deleted.
     */
    private DaoSession db;

    @Before
    public void start() throws Exception {
        // Every test starts on Home, with no notes or bookmarks except those the test writes.
        phone = AppUser.atHome();
        db = GuidelineApp.getDaoSession();
    }

    @After
    public void shutDown() {
        // JUnit runs this after each test whether it passed or failed.
        phone.shutDown();
    }

    // ---- in a section

    @Test
    public void inASectionABookmarkIsAddedAndRemovedAndTheIconFollows() {
        View page = openSection();
        ImageView bookmark = page.findViewById(R.id.addbookmark_btn);
        // More is clicked first, so the bookmark option is open and can take the tap.
        page.findViewById(R.id.ic_circle_plus).performClick();

        AppUser.tapOnScreen(phone, bookmark);
        assertEquals("Bookmark Saved", ShadowToast.getTextOfLatestToast());
        // The icon's drawable resource flips to the delete selector while the section is
        // bookmarked.
        assertEquals(R.drawable.selector_deletebookmark, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        // unique() reads the single saved row, so a second bookmark would not pass here.
        Bookmark saved = db.getBookmarkDao().queryBuilder().unique();
        assertEquals("Introduction", saved.getSection_name());
        // has_brief is 1 because openSection() reads the section in its brief version.
        assertEquals(1, (int) saved.getHas_brief());

        AppUser.tapOnScreen(phone, bookmark);
        assertEquals("Bookmark Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.selector_addbookmark, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        assertEquals(0, db.getBookmarkDao().count());
    }

    @Test
    public void inASectionANoteIsAdded() {
        writeNoteInSection("Check the weight monthly");
        assertEquals("Note Saved", ShadowToast.getTextOfLatestToast());
        // After the save the editor closes and the section page is on top again.
        assertTrue(phone.current() instanceof DetailInfoActivity);
        Note note = db.getNoteDao().queryBuilder().unique();
        assertEquals("Check the weight monthly", note.getText());
        assertEquals("Introduction", note.getSection_name());
        assertEquals(1, (int) note.getHas_brief());
    }

    @Test
    public void anEmptyNoteIsRefusedWithItsMessage() {
        // Text made only of spaces counts as empty.
        writeNoteInSection("   ");
        assertEquals("Please fill out every fields before saving", ShadowToast.getTextOfLatestToast());
        // The editor stays open, so the user can still fill in the note.
        assertTrue(phone.current() instanceof CreateNoteActivity);
        assertEquals(0, db.getNoteDao().count());
    }

    // ---- the bookmarks screen

    @Test
    public void bookmarksAreListedNewestFirstUnderHomeWithNoBackOrSearch() {
        // Day 2 is older than day 1, so the Children bookmark ("Dosing by weight") should come
        // first in the list.
        bookmark(ADULTS, 0, 2);
        bookmark(CHILDREN, 0, 1);
        ListView list = openList(R.id.bookmarks, ViewBookmarksActivity.class);
        assertEquals(Arrays.asList("Dosing by weight", "Introduction"), titles(list));
        assertTrue(phone.current().findViewById(R.id.home).isShown());
        // The bookmarks screen offers Home but neither the back arrow nor the search box.
        assertFalse(phone.current().findViewById(R.id.navigation_btn).isShown());
        assertFalse(phone.current().findViewById(R.id.searchView).isShown());
    }

    @Test
    public void bookmarksAreFilteredByGuideline() {
        bookmark(ADULTS, 0, 2);
        bookmark(CHILDREN, 0, 1);
        ListView list = openList(R.id.bookmarks, ViewBookmarksActivity.class);
        filterBy(CHILDREN);
        assertEquals(Arrays.asList("Dosing by weight"), titles(list));
    }

    @Test
    public void aBookmarkOpensItsSectionInTheVersionItWasSavedFrom() {
        // Saved with brief 1, so opening it should land on the brief tab, not the full one.
        bookmark(ADULTS, 1, 1);
        ListView list = openList(R.id.bookmarks, ViewBookmarksActivity.class);
        clickRow(phone, list, "Introduction");
        assertShowsBriefIntroduction();
    }

    @Test
    public void bookmarksAreDeletedByLongPressTickAndDelete() {
        bookmark(ADULTS, 0, 2);
        bookmark(CHILDREN, 0, 1);
        ListView list = openList(R.id.bookmarks, ViewBookmarksActivity.class);
        deleteRow(phone, list, "Dosing by weight");
        assertEquals(Arrays.asList("Introduction"), titles(list));
        // Only the ticked row goes, and the Adults bookmark stays in the database.
        assertEquals(ADULTS, db.getBookmarkDao().queryBuilder().unique().getGuideline().getDocument_title());
    }

    @Test
    public void aTickStaysWithItsBookmarkOrNoteWhenTheListScrolls() {
        // Twenty of each, dated 1 to 20 days back, make each list longer than one screen, so
        // scrolling reuses row views.
        for (int day = 1; day <= 20; day++) {
            bookmark(ADULTS, 0, day);
            note(ADULTS, "Note " + day, 0, day);
        }
        assertTickStaysWithItsRow(openList(R.id.bookmarks, ViewBookmarksActivity.class));
        // Closing the bookmarks screen brings Home back on top, and openList() then finds the
        // notes button there.
        phone.current().finish();
        phone.idle();
        assertTickStaysWithItsRow(openList(R.id.notes, ViewNotesActivity.class));
    }

    /** Delete mode, the top row ticked: a screen further down no shown row is ticked, and back at the top that row is. */
    private void assertTickStaysWithItsRow(ListView list) {
        // Children below this index are header views. The first row is at index top.
        int top = list.getHeaderViewsCount();
        // A long press turns on delete mode, which shows the tick boxes.
        list.getChildAt(top).performLongClick();
        phone.idle();
        list.getChildAt(top).findViewById(R.id.checkbox).performClick();
        // A finger's scroll: the rows that leave the screen are reused for the rows that come in.
        list.scrollListBy(list.getHeight());
        phone.idle();
        // A null box is a child with no tick box, such as a header.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox tick = list.getChildAt(i).findViewById(R.id.checkbox);
            assertTrue(tick == null || !tick.isChecked());
        }
        // Back at the top, the first row's view is laid out again and must show its tick.
        list.setSelection(0);
        phone.idle();
        assertTrue(((CheckBox) list.getChildAt(top).findViewById(R.id.checkbox)).isChecked());
    }

    // ---- the notes screen

    @Test
    public void notesAreListedNewestFirst() {
        // "Newer" is dated 1 day back and "Older" 2 days back, so "Newer" leads.
        note(ADULTS, "Older", 0, 2);
        note(CHILDREN, "Newer", 0, 1);
        ListView list = openList(R.id.notes, ViewNotesActivity.class);
        assertEquals(Arrays.asList("Newer", "Older"), titles(list));
    }

    @Test
    public void notesAreSearchedByTheirText() {
        note(ADULTS, "Repeat the viral load", 0, 2);
        note(CHILDREN, "Weigh the child", 0, 1);
        ListView list = openList(R.id.notes, ViewNotesActivity.class);
        // The hint overlay is clicked first, as a user would, before the query is typed.
        phone.current().findViewById(R.id.searchview_hint_overlay).performClick();
        ((SearchView) phone.current().findViewById(R.id.searchView)).setQuery("viral", true);
        phone.idle();
        assertEquals(Arrays.asList("Repeat the viral load"), titles(list));
    }

    @Test
    public void notesAreFilteredByGuideline() {
        note(ADULTS, "Repeat the viral load", 0, 2);
        note(CHILDREN, "Weigh the child", 0, 1);
        ListView list = openList(R.id.notes, ViewNotesActivity.class);
        filterBy(ADULTS);
        assertEquals(Arrays.asList("Repeat the viral load"), titles(list));
    }

    @Test
    public void aNoteOpens() {
        openNote(note(ADULTS, "Repeat the viral load", 0, 1));
        String screen = phone.screenText();
        // The note screen shows the guideline title, the section name and "Note" on lines of their
        // own, then the note's text.
        assertTrue(screen, screen.contains(ADULTS + "\nIntroduction\nNote\n"));
        assertTrue(screen, screen.contains("Repeat the viral load"));
        // Unlike the bookmarks screen, the note screen shows the back arrow.
        assertTrue(phone.current().findViewById(R.id.navigation_btn).isShown());
    }

    @Test
    public void aNoteLeadsToItsSectionInTheVersionItWasWrittenIn() {
        // Written in the brief version (1), so the arrow should lead to the brief tab.
        openNote(note(ADULTS, "In brief", 1, 1));
        phone.current().findViewById(R.id.gotoguideline_arrow).performClick();
        phone.idle();
        assertShowsBriefIntroduction();
    }

    @Test
    public void aNoteIsEditedAndStaysInItsVersion() {
        Note note = note(ADULTS, "Repeat the viral load", 1, 1);
        openNote(note);
        phone.current().findViewById(R.id.ic_circle_plus).performClick();
        AppUser.tapOnScreen(phone, phone.current().findViewById(R.id.editnote_option_btn));
        // idle() returns the screen then on top, here the editor opened by the option.
        CreateNoteActivity editor = (CreateNoteActivity) phone.idle();
        EditText text = editor.findViewById(R.id.note_text);
        assertEquals("Repeat the viral load", text.getText().toString());
        text.setText("Repeat the viral load after a change");
        editor.findViewById(R.id.save).performClick();

        // Saving an edit returns to the notes list rather than to the note screen.
        assertTrue(phone.idle() instanceof ViewNotesActivity);
        assertTrue(phone.screenText().contains("Repeat the viral load after a change"));
        // refresh() reloads the entity from the database, so these checks read what was stored,
        // not the object in memory.
        note.refresh();
        assertEquals("Repeat the viral load after a change", note.getText());
        // Editing keeps the version the note was written in.
        assertEquals(1, (int) note.getHas_brief());
    }

    @Test
    public void notesAreDeletedByLongPressTickAndDelete() {
        note(ADULTS, "Repeat the viral load", 0, 2);
        note(CHILDREN, "Weigh the child", 0, 1);
        ListView list = openList(R.id.notes, ViewNotesActivity.class);
        deleteRow(phone, list, "Weigh the child");
        assertEquals(Arrays.asList("Repeat the viral load"), titles(list));
        assertEquals("Repeat the viral load", db.getNoteDao().queryBuilder().unique().getText());
    }

    @Test
    public void aNoteIsSentByEmail() {
        openNote(note(ADULTS, "Repeat the viral load", 0, 1));
        View page = phone.current().getWindow().getDecorView();
        page.findViewById(R.id.ic_circle_plus).performClick();
        // The email and edit options must open apart from each other and from More.
        AppUser.assertApart(phone, page, R.id.sendemail_option_btn, R.id.editnote_option_btn, R.id.ic_circle_plus);
        AppUser.tapOnScreen(phone, page.findViewById(R.id.sendemail_option_btn));
        // The last intent the app handed on is the chooser. The mail intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = phone.handedOn.get(phone.handedOn.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(phone.app.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body is the note's text alone.
        assertEquals("Repeat the viral load", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- the user's steps

    /** Home, the Adult guideline's brief tab, its "Introduction" section; the shown page. */
    private View openSection() {
        // withText finds the title's view. Two levels up is the guideline's box, which holds its
        // tabs.
        View box = (View) withText(phone.current().getWindow().getDecorView(), ADULTS).getParent().getParent();
        box.findViewById(R.id.box_table_tab).performClick();
        phone.waitFor(GuidelineActivity.class);
        // "Introduction" is a top-level row, so one click opens the section.
        clickRow(phone, phone.current().findViewById(R.id.drawerlistview), "Introduction");
        return shownPage();
    }

    private void writeNoteInSection(String text) {
        View page = openSection();
        page.findViewById(R.id.ic_circle_plus).performClick();
        AppUser.tapOnScreen(phone, page.findViewById(R.id.addnotes_btn));
        CreateNoteActivity editor = (CreateNoteActivity) phone.idle();
        ((EditText) editor.findViewById(R.id.note_text)).setText(text);
        editor.findViewById(R.id.save).performClick();
        phone.idle();
    }

    private View shownPage() {
        DetailInfoActivity detail = phone.waitFor(DetailInfoActivity.class);
        // The pages are indexed opposite to the tabs: tab 0 (brief) shows page 1 and tab 1 (full)
        // shows page 0. So 1 - currentItem picks the page on screen.
        return page(detail, 1 - ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem());
    }

    private void assertShowsBriefIntroduction() {
        View page = shownPage();
        // Current item 0 is the brief tab.
        assertEquals(0, ((ViewPager) phone.current().findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("INTRODUCTION", sectionTitle(page));
    }

    /** Home's notes or bookmarks button; the screen's list. */
    private ListView openList(int button, Class<? extends android.app.Activity> screen) {
        phone.current().findViewById(button).performClick();
        // Waiting for the screen class, then idling, lets the list fill before it is returned.
        phone.waitFor(screen);
        phone.idle();
        // Both the notes and bookmarks screens keep their list under this id.
        return phone.current().findViewById(R.id.drawerlistview);
    }

    private void filterBy(String guideline) {
        // The arrow opens the list of guidelines. Clicking the row that holds a title applies that
        // filter.
        phone.current().findViewById(R.id.filter_drowpdowarrow_parent).performClick();
        phone.idle();
        View row = (View) withText(phone.current().findViewById(R.id.filter_listview), guideline).getParent();
        row.performClick();
        phone.idle();
    }

    private void openNote(Note note) {
        // The row is found by the note's text, so the text should be unique among the shown rows.
        clickRow(phone, openList(R.id.notes, ViewNotesActivity.class), note.getText());
    }

    /** The titles of the list's rows, below its header. */
    private List<String> titles(ListView list) {
        // Idling first lets the list lay out again after a filter, delete or search.
        phone.idle();
        List<String> titles = new ArrayList<>();
        // Only the rows laid out on screen are read, not every item in the adapter.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        return titles;
    }

    // ---- setup rows, each dated some days back, on the guideline's first section

    private Section1Name firstSection(String guideline) {
        long glHtmlId = ADULTS.equals(guideline) ? 1 : 2;
        // The first section row the query returns for that guideline. The setup rows are attached
        // to it.
        return db.getSection1NameDao().queryBuilder().where(Section1NameDao.Properties.Gl_html_id.eq(glHtmlId)).limit(1).unique();
    }

    private void bookmark(String guideline, int brief, int daysAgo) {
        // brief is stored as has_brief, 1 for the brief version and 0 for the full one.
        AppUser.bookmark(firstSection(guideline), brief, daysAgo(daysAgo));
    }

    private Note note(String guideline, String text, int brief, int daysAgo) {
        return AppUser.note(firstSection(guideline), text, brief, daysAgo(daysAgo));
    }

    private static Date daysAgo(int days) {
        // The L suffix makes the multiplication use long, so large day counts cannot overflow int.
        // For example, 2 days is 172800000 ms back.
        return new Date(System.currentTimeMillis() - days * 86400000L);
    }
}
