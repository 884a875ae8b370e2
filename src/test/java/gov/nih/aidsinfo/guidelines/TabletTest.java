/*
 * Runs the app as an extra-large landscape device, where each screen keeps a second panel in a
 * DrawerLayout beside its main content. Before each test the phone is at Home and the Introduction
 * section row is looked up by name. The tests check drawer open state, lock mode, widths and
 * content translation as the user clicks, taps and goes back. Notes and bookmarks are created
 * through AppUser before their lists open, and deleteRow is checked against the database row
 * counts.
 */
package gov.nih.aidsinfo.guidelines;

import static gov.nih.aidsinfo.guidelines.AppUser.clickRow;
import static gov.nih.aidsinfo.guidelines.AppUser.deleteRow;
import static gov.nih.aidsinfo.guidelines.AppUser.page;
import static gov.nih.aidsinfo.guidelines.AppUser.sectionTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Section1Name;
import gov.nih.aidsinfo.dao.Section1NameDao;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.activities.CreateNoteActivity;
import gov.nih.aidsinfo.guidelines.activities.DetailInfoActivity;
import gov.nih.aidsinfo.guidelines.activities.GuidelineActivity;
import gov.nih.aidsinfo.guidelines.activities.ViewBookmarksActivity;
import gov.nih.aidsinfo.guidelines.activities.ViewNotesActivity;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Phone;

/** The same app on a tablet: each screen with its second panel in a drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletTest {

    private Phone phone;
    private DaoSession db;
    /**
     * Found by exact name. unique() requires a single match, and the note and bookmark tests
     * attach their rows to it.
     */
    private Section1Name introduction;

    @Before
    public void start() throws Exception {
        phone = AppUser.atHome();
        db = GuidelineApp.getDaoSession();
        introduction = db.getSection1NameDao().queryBuilder().where(Section1NameDao.Properties.Section_name.eq("Introduction")).unique();
    }

    @After
    public void shutDown() {
        phone.shutDown();
    }

    @Test
    public void homeOpensSettingsBesideTheBoxesWhereTheFontSizeChangesBoth() {
        Activity home = phone.current();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        View boxes = home.findViewById(R.id.guidelineboxes_fragment_container);
        View settings = home.findViewById(R.id.settings_fragment_container);
        TextView title = home.findViewById(R.id.toolbar_title);
        float titleSize = title.getTextSize();
        // With settings closed, the boxes fill the whole drawer layout.
        assertEquals(drawer.getWidth(), boxes.getWidth());
        assertFalse(drawer.isDrawerVisible(settings));

        home.findViewById(R.id.opensettings_btn).performClick();
        phone.waitFor(() -> drawer.isDrawerOpen(settings));
        // Opening settings slides the boxes left by the panel's width instead of covering them.
        // The 0.5 tolerance allows for float rounding of the translation.
        assertEquals(-settings.getWidth(), boxes.getTranslationX(), 0.5);
        AppUser.dragToTheEnd(settings.findViewById(R.id.seekbar));
        float step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Constants.default_fontsize_increment, title.getResources().getDisplayMetrics());
        assertEquals(titleSize + step, title.getTextSize(), 0.01);

        // The same button closes the panel, and the boxes return to no offset.
        home.findViewById(R.id.opensettings_btn).performClick();
        phone.waitFor(() -> !drawer.isDrawerVisible(settings));
        assertEquals(0, boxes.getTranslationX(), 0);
        // Back stays on the same Home activity instead of leaving it, and the settings panel opens
        // again.
        assertSame(home, phone.back());
        phone.waitFor(() -> drawer.isDrawerOpen(settings));
    }

    @Test
    public void aGuidelineOpensWithItsSectionListWhichTheNavigationButtonAndBackBringBack() {
        ListView boxes = phone.current().findViewById(R.id.listview);
        ((ViewGroup) boxes.getChildAt(0)).getChildAt(0).findViewById(R.id.boxtitle).performClick();
        GuidelineActivity guideline = phone.waitFor(GuidelineActivity.class);
        DrawerLayout drawer = guideline.findViewById(R.id.drawer_layout);
        View sections = guideline.findViewById(R.id.leftmenufragment_container);
        View navigation = guideline.findViewById(R.id.navigation_btn);
        assertTrue(drawer.isDrawerOpen(sections));
        // Here the detail panel moves right by the section list's width, the opposite direction
        // from Home's settings panel.
        assertEquals(sections.getWidth(), guideline.findViewById(R.id.detailfragment_container).getTranslationX(), 0.5);

        // The navigation button toggles the list: first closed, then open again.
        navigation.performClick();
        phone.waitFor(() -> !drawer.isDrawerVisible(sections));
        navigation.performClick();
        phone.waitFor(() -> drawer.isDrawerOpen(sections));

        clickRow(phone, guideline.findViewById(R.id.drawerlistview), "Introduction");
        // page(..., 0) is the detail screen's first page. Its next button moves that same page on
        // to the following section.
        View full = page(phone.waitFor(DetailInfoActivity.class), 0);
        assertEquals("INTRODUCTION", sectionTitle(full));
        AppUser.tapOnScreen(phone, full.findViewById(R.id.next));
        assertEquals("VIRAL LOAD", sectionTitle(full));

        // The detail screen's navigation button returns to the same guideline activity, which
        // opens its list again.
        phone.current().findViewById(R.id.navigation_btn).performClick();
        assertSame(guideline, phone.idle());
        phone.waitFor(() -> drawer.isDrawerOpen(sections));
        navigation.performClick();
        phone.waitFor(() -> !drawer.isDrawerVisible(sections));
        // With the list closed, Back stays on the guideline and opens the list instead of leaving.
        assertSame(guideline, phone.back());
        phone.waitFor(() -> drawer.isDrawerOpen(sections));
    }

    @Test
    public void notesShowBesideTheListWhereTheyAreEditedMailedAndDeleted() {
        AppUser.note(introduction, "Repeat the viral load", 0, new Date());
        phone.current().findViewById(R.id.notes).performClick();
        ViewNotesActivity notes = phone.waitFor(ViewNotesActivity.class);
        DrawerLayout drawer = notes.findViewById(R.id.drawer_layout);
        View list = notes.findViewById(R.id.leftmenufragment_container);
        ViewGroup detail = notes.findViewById(R.id.detailfragment_container);
        // Before a note is chosen, the list is open, the Home button shows and the empty detail
        // panel shows the greyed-out logo.
        assertTrue(drawer.isDrawerOpen(list));
        assertTrue(notes.findViewById(R.id.home).isShown());
        assertTrue(notes.findViewById(R.id.grayedout_logo_text).isShown());

        // Choosing a note fills the detail panel within the same activity, and the panel's width
        // is the layout's width less the list's.
        clickRow(phone, notes.findViewById(R.id.drawerlistview), "Repeat the viral load");
        assertSame(notes, phone.current());
        assertEquals(drawer.getWidth() - list.getWidth(), detail.getChildAt(0).getWidth());
        assertTrue(phone.screenText().contains("Introduction\nNote\n"));

        // The editor opens as its own activity. Saving returns to the same notes activity, whose
        // panel shows the new text without choosing the note again.
        notes.findViewById(R.id.edit_btn).performClick();
        CreateNoteActivity editor = (CreateNoteActivity) phone.idle();
        EditText text = editor.findViewById(R.id.note_text);
        assertEquals("Repeat the viral load", text.getText().toString());
        text.setText("Repeat it monthly");
        editor.findViewById(R.id.save).performClick();
        assertSame(notes, phone.idle());
        assertEquals("Repeat it monthly", ((TextView) detail.findViewById(R.id.note_text)).getText().toString());

        // A tap on the page closes the list first, and the Back arrow takes Home's place.
        AppUser.tapOnScreen(phone, detail.findViewById(R.id.ic_circle_plus));
        phone.waitFor(() -> !drawer.isDrawerVisible(list));
        assertFalse(notes.findViewById(R.id.home).isShown());
        assertTrue(notes.findViewById(R.id.navigation_btn).isShown());
        // With the list closed, a tap on the plus icon shows its options. The mail option hands on
        // a chooser whose inner intent has the note text as its body.
        AppUser.tapOnScreen(phone, detail.findViewById(R.id.ic_circle_plus));
        AppUser.tapOnScreen(phone, detail.findViewById(R.id.sendemail_option_btn));
        Intent mail = phone.handedOn.get(phone.handedOn.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Repeat it monthly", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The edit option, reached from the page, opens the editor. Cancel returns to the same
        // notes activity.
        AppUser.tapOnScreen(phone, detail.findViewById(R.id.editnote_option_btn));
        assertTrue(phone.current() instanceof CreateNoteActivity);
        phone.current().findViewById(R.id.cancel).performClick();
        assertSame(notes, phone.idle());

        // The list must be opened again before a row can be deleted from it.
        notes.findViewById(R.id.navigation_btn).performClick();
        phone.waitFor(() -> drawer.isDrawerOpen(list));
        deleteRow(phone, notes.findViewById(R.id.drawerlistview), "Repeat it monthly");
        assertEquals(0, db.getNoteDao().count());
    }

    @Test
    public void bookmarksStayListedBesideTheirPageAndOpenTheirSection() {
        AppUser.bookmark(introduction, 0, new Date());
        phone.current().findViewById(R.id.bookmarks).performClick();
        ViewBookmarksActivity bookmarks = phone.waitFor(ViewBookmarksActivity.class);
        DrawerLayout drawer = bookmarks.findViewById(R.id.drawer_layout);
        View list = bookmarks.findViewById(R.id.leftmenufragment_container);
        ViewGroup detail = bookmarks.findViewById(R.id.detailfragment_container);
        assertTrue(drawer.isDrawerOpen(list));
        // Unlike the notes list, the bookmark list is locked open, so user gestures cannot close
        // it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawer.getDrawerLockMode(list));
        assertEquals(drawer.getWidth() - list.getWidth(), detail.getChildAt(0).getWidth());

        // A bookmark opens its section page. The detail screen's navigation button then goes to
        // the guideline, and Back from there returns to the same bookmarks activity.
        clickRow(phone, bookmarks.findViewById(R.id.drawerlistview), "Introduction");
        assertEquals("INTRODUCTION", sectionTitle(page(phone.waitFor(DetailInfoActivity.class), 0)));
        phone.current().findViewById(R.id.navigation_btn).performClick();
        assertTrue(phone.idle() instanceof GuidelineActivity);
        assertSame(bookmarks, phone.back());
        deleteRow(phone, bookmarks.findViewById(R.id.drawerlistview), "Introduction");
        assertEquals(0, db.getBookmarkDao().count());
    }
}
