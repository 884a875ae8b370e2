package gov.nih.aidsinfo.guidelines;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gov.nih.aidsinfo.dao.Bookmark;
import gov.nih.aidsinfo.dao.Note;
import gov.nih.aidsinfo.dao.Section1Name;
import gov.nih.aidsinfo.guidelines.activities.DetailInfoActivity;
import gov.nih.aidsinfo.guidelines.activities.HomeActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.stream.Stream;

import phone.Phone;

/**
 * The user's first steps, shared by the screen tests: start the app, accept the policy, reach Home;
 * and the server data that tests edit.
 */
public class AppUser {

    /** A phone running the app against the replacement server's shipped data, on the Home screen. */
    public static Phone atHome() throws Exception {
        return atHome(Paths.get("stubs/server/data"));
    }

    /**
     * A phone running the app against the server data in the folder, on the Home screen once the
     * guidelines' sections are stored: the sync still writes the last guideline's as Home shows.
     */
    public static Phone atHome(Path data) throws Exception {
        Phone phone = new Phone(data);
        phone.launch().findViewById(R.id.accept_btn).performClick();
        phone.waitFor(HomeActivity.class);
        phone.waitFor(() -> GuidelineApp.getDaoSession().getSection1NameDao().count() == 3);
        return phone;
    }

    /** A copy of the replacement server's shipped data in the folder, for a test that edits it. */
    public static Path serverDataIn(Path folder) throws IOException {
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator)
                if (!file.equals(source))
                    Files.copy(file, folder.resolve(source.relativize(file).toString()));
        }
        return folder;
    }

    /** Replaces text of a data file, which the server reads again on the next request. */
    public static void edit(Path data, String file, String from, String to) throws IOException {
        Path path = data.resolve(file);
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Files.write(path, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Taps the row of the list that shows the title. */
    public static void clickRow(Phone phone, ListView list, String title) {
        View row = rowOf(phone, list, title);
        list.performItemClick(row, list.getPositionForView(row), 0);
        phone.idle();
    }

    /** Deletes the row as the user does: a long press, its tick, then the toolbar's delete. */
    public static void deleteRow(Phone phone, ListView list, String title) {
        rowOf(phone, list, title).performLongClick();
        phone.idle();
        View delete = phone.current().findViewById(R.id.delete_btn);
        assertTrue(delete.isShown());
        rowOf(phone, list, title).findViewById(R.id.checkbox).performClick();
        delete.performClick();
        phone.idle();
        assertTrue(!delete.isShown());
    }

    private static View rowOf(Phone phone, ListView list, String title) {
        phone.idle();
        for (int i = 0; i < list.getChildCount(); i++)
            if (withText(list.getChildAt(i), title) != null)
                return list.getChildAt(i);
        throw new AssertionError("no row " + title);
    }

    /** The TextView below the view that shows exactly the text, or null. */
    public static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The shown page of a section's tab: 1 brief, 0 full. */
    public static View page(DetailInfoActivity detail, int brief) {
        for (Fragment page : detail.getSupportFragmentManager().getFragments())
            if (page.getArguments().getInt("has_brief") == brief)
                return page.getView();
        throw new AssertionError("no page " + brief);
    }

    public static String sectionTitle(View page) {
        return ((TextView) page.findViewById(R.id.section_title)).getText().toString();
    }

    /** A finger's drag of the bar's thumb from the middle to the end. */
    public static void dragToTheEnd(SeekBar bar) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
    }

    /** A finger's tap at the middle of the view as it shows, once what moves has come to rest: the window hands it to what is there. */
    public static void tapOnScreen(Phone phone, View view) {
        phone.waitAMoment();
        Rect shown = onScreen(view);
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        phone.idle();
    }

    /** The views of the page show, and no two of them overlap where they are drawn. */
    public static void assertApart(Phone phone, View page, int... views) {
        phone.waitAMoment();
        for (int i = 0; i < views.length; i++)
            for (int j = i + 1; j < views.length; j++) {
                Rect one = onScreen(page.findViewById(views[i])), other = onScreen(page.findViewById(views[j]));
                assertFalse(one + " over " + other, Rect.intersects(one, other));
            }
    }

    /** Where the view shows on the screen: its picture for an image, else its box. */
    private static Rect onScreen(View view) {
        assertTrue(view.isShown());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        RectF shown = new RectF(0, 0, view.getWidth(), view.getHeight());
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            shown.set(((ImageView) view).getDrawable().getBounds());
            ((ImageView) view).getImageMatrix().mapRect(shown);
            shown.offset(view.getPaddingLeft(), view.getPaddingTop());
        }
        shown.offset(at[0], at[1]);
        Rect rounded = new Rect();
        shown.round(rounded);
        return rounded;
    }

    /** A note on the level-1 section, stored as the note editor stores it. */
    public static Note note(Section1Name section, String text, int brief, Date date) {
        Note note = new Note(null, text, section.getSection_name(), section.getId(), 1, date, date, section.getGl_html_id(), brief);
        GuidelineApp.getDaoSession().getNoteDao().insert(note);
        return note;
    }

    /** A bookmark on the level-1 section, stored as the section page stores it. */
    public static void bookmark(Section1Name section, int brief, Date date) {
        GuidelineApp.getDaoSession().getBookmarkDao().insert(new Bookmark(null, section.getSection_name(), section.getId(), 1, date, section.getGl_html_id(), brief));
    }
}
