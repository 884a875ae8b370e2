/*
 * Checks how guidelines are read: Home's boxes and popups, the three-level section tree, the brief
 * and full tabs with next and previous, in-page links, search from a guideline and from Home, and
 * the tables or recommendations views. Each test starts its own phone. Most call atHome(), but one
 * first copies the server data into a temporary folder, edits it and starts from that. Helpers tap
 * with real touch events, read and close the latest popup, and read the HTML that each WebView was
 * last given through Robolectric's shadow.
 */
package gov.nih.aidsinfo.guidelines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static gov.nih.aidsinfo.guidelines.AppUser.atHome;
import static gov.nih.aidsinfo.guidelines.AppUser.clickRow;
import static gov.nih.aidsinfo.guidelines.AppUser.page;
import static gov.nih.aidsinfo.guidelines.AppUser.sectionTitle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.tabs.TabLayout;

import gov.nih.aidsinfo.guidelines.activities.DetailInfoActivity;
import gov.nih.aidsinfo.guidelines.activities.GuidelineActivity;
import gov.nih.aidsinfo.guidelines.activities.TablesOrRecomActivity;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import phone.Phone;

/** Reading guidelines: Home, the section tree, brief and full, links, search. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    private static final String ADULT = "Sample Guideline for the Care of Adults";
    /**
     * The popup message of the first guideline box.
     */
    private static final String POPUP = "The drug resistance section was revised.";

    /**
     * Holds a copy of the server data that a test edits before the app starts. JUnit deletes it
     * after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Phone phone;

    @After
    public void shutDown() {
        phone.shutDown();
    }

    @Test
    public void homeBoxesOpenTheGuidelineShowItsPopupAndLeadToMoreGuidelines() throws Exception {
        phone = atHome();
        Activity home = phone.current();
        tap(box(0).findViewById(R.id.box_popup_indicator));
        assertEquals(POPUP, popupText());
        // The second box has no popup, so its indicator is GONE.
        assertEquals(View.GONE, box(1).findViewById(R.id.box_popup_indicator).getVisibility());

        // Each of the box's three openers opens the guideline with its popup, and back returns to
        // the same Home screen.
        for (int opener : new int[] {R.id.boxtitle, R.id.box_table_tab, R.id.box_recommendations_tab}) {
            tap(box(0).findViewById(opener));
            phone.waitFor(GuidelineActivity.class);
            assertTrue(phone.screenText().startsWith(ADULT + "\n"));
            assertEquals(POPUP, popupText());
            assertEquals(home, phone.back());
        }

        ListView boxes = home.findViewById(R.id.listview);
        boxes.setSelection(boxes.getCount() - 1); // scrolled down to the list's foot
        phone.idle();
        // The button sits at the list's foot, which is why the list is scrolled first.
        tap(home.findViewById(R.id.viewmoreguidelines_btn));
        // The first intent the app handed on carries the guidelines web page.
        assertEquals("https://clinicalinfo.hiv.gov/en/guidelines", phone.handedOn.get(0).getDataString());
    }

    @Test
    public void theSectionTreeDrillsDownGoesBackAndDownAgainThenOpensASection() throws Exception {
        phone = atHome();
        tap(box(0).findViewById(R.id.boxtitle));
        GuidelineActivity guideline = phone.waitFor(GuidelineActivity.class);
        // The tree's three levels are separate lists on one screen, and only one of them shows at
        // a time.
        ListView level1 = guideline.findViewById(R.id.drawerlistview);
        ListView level2 = guideline.findViewById(R.id.listview2);
        ListView level3 = guideline.findViewById(R.id.listview3);
        clickRow(phone, level1, "Laboratory testing");
        assertTrue(level2.isShown() && !level1.isShown());
        assertTrue(text(level2), text(level2).contains("Monitoring tests\nDrug resistance\n"));
        clickRow(phone, level2, "Monitoring tests");
        assertTrue(level3.isShown() && !level2.isShown());

        // Back steps up one level at a time while staying on the guideline screen, which back()
        // returns.
        phone.back();
        assertTrue(level2.isShown() && !level3.isShown());
        assertEquals(guideline, phone.back());
        assertTrue(level1.isShown() && !level2.isShown());

        // Drilling down again after going back must still work.
        clickRow(phone, level1, "Laboratory testing");
        assertTrue(level2.isShown() && !level1.isShown());
        clickRow(phone, level2, "Monitoring tests");
        assertTrue(level3.isShown() && !level2.isShown());
        clickRow(phone, level3, "Viral load");
        DetailInfoActivity detail = phone.waitFor(DetailInfoActivity.class);
        assertEquals("VIRAL LOAD", sectionTitle(page(detail, 0)));
    }

    @Test
    public void aSectionShowsInBriefAndFullAndStepsToTheNextAndPreviousSection() throws Exception {
        phone = atHome();
        // The tables tab opens the section with tab 0 (brief) selected, whose content is on page
        // 1.
        tap(box(0).findViewById(R.id.box_table_tab));
        clickRow(phone, phone.waitFor(GuidelineActivity.class).findViewById(R.id.drawerlistview), "Introduction");
        DetailInfoActivity detail = phone.waitFor(DetailInfoActivity.class);
        TabLayout tabs = detail.findViewById(R.id.tab_layout);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(html(page(detail, 1)).contains("In brief: test, treat, monitor."));

        tap(tabs.getTabAt(1).view);
        View full = page(detail, 0);
        assertTrue(html(full).contains("This sample guideline covers first care."));
        tap(full.findViewById(R.id.next));
        // Next moves the full page to the following section in place.
        assertEquals("VIRAL LOAD", sectionTitle(full));
        assertTrue(html(full).contains("Measure plasma RNA"));
        // Viral load has a brief version, so the tab is labelled plainly.
        assertEquals("Brief Version", tabs.getTabAt(0).getText());
        // The options open apart around More and clear of the one Prev and one Next.
        AppUser.tapOnScreen(phone, full.findViewById(R.id.ic_circle_plus));
        AppUser.assertApart(phone, full, R.id.search_btn, R.id.addnotes_btn, R.id.addbookmark_btn, R.id.ic_circle_plus, R.id.previous, R.id.next);
        // These older arrows carry no image, so only previous and next show as arrows.
        assertNull(((ImageView) full.findViewById(R.id.previoussection)).getDrawable());
        assertNull(((ImageView) full.findViewById(R.id.nextsection)).getDrawable());
        AppUser.tapOnScreen(phone, full.findViewById(R.id.next));
        assertEquals("DRUG RESISTANCE", sectionTitle(full));
        // Drug resistance has no brief version, so the tab says N/A.
        assertEquals("Brief Version(N/A)", tabs.getTabAt(0).getText());
        AppUser.tapOnScreen(phone, full.findViewById(R.id.previous));
        assertEquals("VIRAL LOAD", sectionTitle(full));
    }

    @Test
    public void theFirstSectionToReadAfterGroupingSectionsHasNoPrevious() throws Exception {
        Path data = AppUser.serverDataIn(folder.getRoot().toPath());
        // The brief guideline then starts with "Laboratory testing" and "Monitoring tests", which group "Viral load".
        AppUser.edit(data, "guidelines/1-adult-care.json", "\"briefGl\": 1, \"htmlDoc\": \"<h2>Introduction", "\"briefGl\": 0, \"htmlDoc\": \"<h2>Introduction");
        phone = atHome(data);
        tap(box(0).findViewById(R.id.box_table_tab));
        GuidelineActivity guideline = phone.waitFor(GuidelineActivity.class);
        clickRow(phone, guideline.findViewById(R.id.drawerlistview), "Laboratory testing");
        clickRow(phone, guideline.findViewById(R.id.listview2), "Monitoring tests");
        clickRow(phone, guideline.findViewById(R.id.listview3), "Viral load");
        // Page 1 is the brief page, because the tables tab selects tab 0.
        View brief = page(phone.waitFor(DetailInfoActivity.class), 1);
        assertEquals("VIRAL LOAD", sectionTitle(brief));
        // The grouping headings are not sections to read, so Viral load comes first and has
        // nothing before it.
        assertFalse(brief.findViewById(R.id.previous).isShown());
    }

    @Test
    public void aLinkInASectionOpensTheLinkedSection() throws Exception {
        phone = atHome();
        tap(box(0).findViewById(R.id.boxtitle));
        clickRow(phone, phone.waitFor(GuidelineActivity.class).findViewById(R.id.drawerlistview), "Introduction");
        View full = page(phone.waitFor(DetailInfoActivity.class), 0);
        Matcher link = Pattern.compile("href=\"(app://[^\"]+)\"").matcher(html(full));
        assertTrue(link.find());

        WebView web = full.findViewById(R.id.guidedetail_webview);
        // A link to a section that no guideline has leaves the page as it is.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://guideline/2/section/9.9"));
        assertEquals("INTRODUCTION", sectionTitle(full));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        phone.idle();
        assertEquals("VIRAL LOAD", sectionTitle(full));
        assertTrue(html(full).contains("Measure plasma RNA"));
    }

    @Test
    public void searchInAGuidelineFindsSynonymsSuggestsASpellingAndOpensAResult() throws Exception {
        phone = atHome();
        tap(box(0).findViewById(R.id.boxtitle));
        GuidelineActivity guideline = phone.waitFor(GuidelineActivity.class);
        ListView results = guideline.findViewById(R.id.searchResultsListview);
        TextView suggestion = guideline.findViewById(R.id.correctedquery_txv);
        TextView statistics = guideline.findViewById(R.id.results_statistics);
        tap(guideline.findViewById(R.id.searchview_hint_overlay));
        SearchView search = guideline.findViewById(R.id.searchView);

        // "VL" is found as another name for viral load.
        search.setQuery("VL", true);
        phone.idle();
        assertTrue(results.isShown());
        assertEquals("Viral load\n", titles(results));

        // The misspelt query finds nothing, and a corrected spelling is offered.
        search.setQuery("viral lod", true);
        phone.idle();
        assertEquals("", titles(results));
        assertEquals("0 results for viral lod in " + ADULT, statistics.getText().toString());
        // The suggestion appears some time after the results, so the test waits until it is shown.
        phone.waitFor(suggestion::isShown);
        assertEquals(" viral load", suggestion.getText().toString());

        // Tapping the suggestion runs the search again with the corrected spelling.
        tap(suggestion);
        assertEquals("Viral load\n", titles(results));
        clickRow(phone, results, "Viral load");
        assertEquals("VIRAL LOAD", sectionTitle(page(phone.waitFor(DetailInfoActivity.class), 0)));
    }

    @Test
    public void searchFromHomeAsksForAGuidelineAndATermThenShowsTheResults() throws Exception {
        phone = atHome();
        Activity home = phone.current();
        // Searching with no guideline picked shows a popup. With a guideline but no term, it shows
        // a second one.
        tap(home.findViewById(R.id.searchview_btn));
        assertEquals("Please select a Guideline first.", popupText());
        // The pick in the dropdown (this form runs Android's own selection under Robolectric).
        ((Spinner) home.findViewById(R.id.search_dropdown)).setSelection(1, false);
        phone.idle();
        tap(home.findViewById(R.id.searchview_btn));
        assertEquals("Please enter a search term.", popupText());

        tap(home.findViewById(R.id.searchview_hint_overlay));
        ((SearchView) home.findViewById(R.id.searchView)).setQuery("plasma", true);
        // Submitting the query opens the chosen guideline with its results already listed.
        GuidelineActivity guideline = phone.waitFor(GuidelineActivity.class);
        assertTrue(phone.screenText().startsWith(ADULT + "\n"));
        ListView results = guideline.findViewById(R.id.searchResultsListview);
        assertTrue(results.isShown());
        assertEquals("Viral load\n", titles(results));
        // The first row below the headers shows a snippet of the text around the match.
        TextView snippet = results.getChildAt(results.getHeaderViewsCount()).findViewById(R.id.result_snippet);
        assertTrue(snippet.getText().toString(), snippet.getText().toString().contains("and record it"));
    }

    @Test
    public void tablesOrRecommendationsShowOnlyThoseParts() throws Exception {
        phone = atHome();
        // Opened directly. glHtmlId 1 is the adult guideline, and tableOrRecomm 0 asks for tables
        // only, 1 for recommendations only.
        phone.current().startActivity(new Intent(phone.app, TablesOrRecomActivity.class)
                .putExtra("title", ADULT).putExtra("glHtmlId", 1L).putExtra("tableOrRecomm", 0));
        Activity tables = phone.idle();
        assertTrue(phone.screenText().contains(ADULT + "\nTABLES ONLY\n"));
        assertTrue(html(tables).contains("<th>Week</th>") && !html(tables).contains("Recommendation:"));

        // Back to Home before the second screen is started from it.
        phone.back();
        phone.current().startActivity(new Intent(phone.app, TablesOrRecomActivity.class)
                .putExtra("title", ADULT).putExtra("glHtmlId", 1L).putExtra("tableOrRecomm", 1));
        Activity recommendations = phone.idle();
        assertTrue(phone.screenText().contains("RECOMMENDATIONS ONLY"));
        assertTrue(html(recommendations).contains("Recommendation:") && !html(recommendations).contains("<table>"));
    }

    /** A guideline box of the first row on Home. */
    private View box(int index) {
        ListView boxes = phone.current().findViewById(R.id.listview);
        // Home's first row holds the boxes side by side, and index picks one. Box 0 is the adult
        // guideline.
        return ((ViewGroup) boxes.getChildAt(0)).getChildAt(index);
    }

    /** A finger's tap: the view gets the touch, and clicks only if it is enabled. */
    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same instant, one pixel in, go through the view's own touch handling
        // instead of performClick().
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling lets the work the click started run before the test looks again.
        phone.idle();
    }

    /** The message of the popup shown, which the user then closes. */
    private String popupText() {
        Dialog popup = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is not showing, so an old popup cannot pass for a new one.
        assertTrue(popup.isShowing());
        String text = ((TextView) popup.findViewById(R.id.msg)).getText().toString();
        // Closing the popup leaves the screen clear for the next tap.
        tap(popup.findViewById(R.id.dismisspopup_btn));
        return text;
    }

    /** The section titles of the search result rows shown. */
    private static String titles(ListView results) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView title = results.getChildAt(i).findViewById(R.id.section_title);
            // Rows without a section title, such as headers, are skipped. Only rows laid out on
            // screen are read.
            if (title != null)
                titles.append(title.getText()).append('\n');
        }
        return titles.toString();
    }

    private static String html(Activity activity) {
        return html(activity.getWindow().getDecorView());
    }

    private static String html(View page) {
        // The HTML passed in the page WebView's last loadDataWithBaseURL call.
        return shadowOf((WebView) page.findViewById(R.id.guidedetail_webview)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * The text of every TextView under the view, depth-first in child order, each followed by a
     * newline. Other views add nothing.
     */
    private static String text(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(text(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }
}
