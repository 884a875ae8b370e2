package gov.nih.aidsinfo.guidelines.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.GuidelineBox;
import gov.nih.aidsinfo.dao.Section1Json;
import gov.nih.aidsinfo.dao.Section1JsonDao;
import gov.nih.aidsinfo.dao.Section1Name;
import gov.nih.aidsinfo.dao.Section1NameDao;
import gov.nih.aidsinfo.dao.Section2Json;
import gov.nih.aidsinfo.dao.Section2JsonDao;
import gov.nih.aidsinfo.dao.Section2Name;
import gov.nih.aidsinfo.dao.Section2NameDao;
import gov.nih.aidsinfo.dao.Section3Json;
import gov.nih.aidsinfo.dao.Section3JsonDao;
import gov.nih.aidsinfo.dao.Section3Name;
import gov.nih.aidsinfo.dao.Section3NameDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.classes.Section;
import gov.nih.aidsinfo.guidelines.classes.SectionJson;
import gov.nih.aidsinfo.guidelines.fragments.GuidelineDetailFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
shows all tables or all recommendations of a guideline in one page, in section order. Clicking on an app:// link opens that section in GuidelineActivity
 */
public class TablesOrRecomActivity extends AppCompatActivity {

    /**
     * Values of the "tableOrRecomm" extra; the loader adds 2 to this value to pick the HTML block
     * type, so tables use type 2 and recommendations type 3.
     */
    private static final int TABLES = 0;
    private static final int RECOMMENDATIONS = 1;
    private TextView tablesorrecomms;
    private WebView guidelinedetail_webview;
    private int tableOrRecomm;
    private GuidelineDetailFragment detailpage;
    private DaoSession daoSession;
    private GuidelineDetailFragment guidelineDetailFragment;
    private TextView guidelinetitle;
    private ImageButton navigationbtn;
    /**
     * Guideline whose sections are shown; a clicked link overwrites it with the guideline id from
     * the URL before GuidelineActivity is launched.
     */
    private long glHtmlId;
    private Intent intent;
    protected View rootView;
    /**
     * Flat, depth-first list of sections at levels 1 to 3; its order sets the order of content on
     * the page.
     */
    private List<Section> sectionsList ;
    /**
     * Shared by the loader and the link handler, and each overwrites it.
     */
    private int currentsection_level = 1;
    private long currentsectionname_id = 0;
    private String sectionname;
    private boolean twoPanels = false;
    public Date lasttimeviewed;
    private FragmentManager fragmentManager;
    /**
     * Cursor into sectionsList shared by loadAllTablesOrRecommInOrder, nextIsAvailable and
     * increaseCurrentIndex; starts at the first entry.
     */
    private int currentIndex = 0;

    private Toolbar toolbar;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!Helper.isTablet()){
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_tables_recommendations);
        daoSession = GuidelineApp.getDaoSession();

        Intent intent = getIntent();
        // Falls back to guideline id 1 and tables mode when the extras are missing.
        glHtmlId = intent.getLongExtra("glHtmlId", 1);
        tableOrRecomm = intent.getIntExtra("tableOrRecomm",TABLES);

        guidelinedetail_webview = findViewById(R.id.guidedetail_webview);
        toolbar = findViewById(R.id.toolbar);;

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Zero start and end insets let the custom button and title reach the toolbar edges.
        toolbar.setContentInsetsAbsolute(0,0);

        navigationbtn = toolbar.findViewById(R.id.navigation_btn);
        guidelinetitle = toolbar.findViewById(R.id.guidelinetitle);
        tablesorrecomms = findViewById(R.id.tablesorrecomms);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // Loaded by primary key only to show the guideline title.
        GuidelineBox gb = daoSession.getGuidelineBoxDao().load(glHtmlId);
        guidelinetitle.setText(gb.getDocument_title());

        sectionsList = new ArrayList<>();

        // start by tables
        if(tableOrRecomm == TABLES) {
            GuidelineApp.getAppInstance().sendGAData("Tables Page");

            tablesorrecomms.setText("TABLES ONLY");
        }else{
            GuidelineApp.getAppInstance().sendGAData("Recommendations Page");

            tablesorrecomms.setText("RECOMMENDATIONS ONLY");
        }

        sectionsList =  new ArrayList<>();
        // load all section1Name of this guideline, then the section2Name of each section1 with has_subsection = true, then the section3Name of each such section2
        List<Section1Name> section1NameList = daoSession.getSection1NameDao().queryBuilder().where(Section1NameDao.Properties.Gl_html_id.eq(glHtmlId)).list();
        // Each parent is added before its children. Example: level-1 A with children B (which has
        // child C) and D, followed by level-1 E, gives the list A, B, C, D, E.
        for(Section1Name section1Name: section1NameList){

            Section section1 = new Section(section1Name.getId(),section1Name.getSection_name(),"",1,section1Name.getHas_subsection(),section1Name.getGl_html_id(),section1Name.getHas_brief());
            sectionsList.add(section1);

            //check if this sectionHead has hasSubSection =true / then check its section2 else do nothing
            if(section1Name.getHas_subsection()){

                // load all section2Name under this sectionHead
                List<Section2Name> section2NameList = daoSession.getSection2NameDao().queryBuilder().where(Section2NameDao.Properties.ParentSectionId.eq(section1Name.getId())).list();
                for(Section2Name section2Name: section2NameList) {

                    Section section2 = new Section(section2Name.getId(), section2Name.getSection_name(), "", 2, section2Name.getHas_subsection(), section2Name.getGl_html_id(),section2Name.getHas_brief());
                    sectionsList.add(section2);

                    //check if this section2 has hasSubSection =true / then check its section3 else do nothing
                    if(section2Name.getHas_subsection()) {
                        // load all section3Name under this section2
                        List<Section3Name> section3NameList = daoSession.getSection3NameDao().queryBuilder().where(Section3NameDao.Properties.ParentSectionId.eq(section2Name.getId())).list();
                        for (Section3Name section3Name : section3NameList) {

                            Section section3 = new Section(section3Name.getId(), section3Name.getSection_name(), "", 3, section3Name.getHas_subsection(), section3Name.getGl_html_id(),section3Name.getHas_brief());
                            sectionsList.add(section3);
                        }
                    }
                }
            }

        }

        loadAllTablesOrRecommInOrder();
    }


    @Override
    protected void onResume() {
        super.onResume();
        lasttimeviewed = new Date();

        // close the activity once clicked on navigation button
        navigationbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        guidelinedetail_webview .setWebViewClient(  new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // if user clicked in app://
                if (url.contains("app://")) {
                    String guideline_section = url.replace("app://", "");
                    String[] gl_sec = guideline_section.split("/");
                    String guidelineid = gl_sec[1];
                    String sectionid = gl_sec[3];

                    // The guideline segment must be numeric for parseLong.
                    glHtmlId = Long.parseLong(guidelineid);
                    // The section id is looked up at level 1, then 2, then 3, so the shallowest
                    // match wins and its level is passed on as section_level.
                    Section1Name section1Name = daoSession.getSection1NameDao().queryBuilder().where(Section1NameDao.Properties.Gl_html_id.eq(guidelineid), Section1NameDao.Properties.Section_id.eq(sectionid)).unique();
                    if (section1Name == null) {
                        Section2Name section2Name = daoSession.getSection2NameDao().queryBuilder().where(Section2NameDao.Properties.Gl_html_id.eq(guidelineid), Section2NameDao.Properties.Section_id.eq(sectionid)).unique();
                        if (section2Name == null) {
                            Section3Name section3Name = daoSession.getSection3NameDao().queryBuilder().where(Section3NameDao.Properties.Gl_html_id.eq(guidelineid), Section3NameDao.Properties.Section_id.eq(sectionid)).unique();
                            // A section found at no level opens nothing.
                            if (section3Name == null)
                                return true;
                            currentsectionname_id = section3Name.getId();
                            currentsection_level = 3;
                            sectionname = section3Name.getSection_name();
                        } else {
                            currentsectionname_id = section2Name.getId();
                            currentsection_level = 2;
                            sectionname = section2Name.getSection_name();
                        }
                    } else {
                        currentsectionname_id = section1Name.getId();
                        currentsection_level = 1;
                        sectionname = section1Name.getSection_name();
                    }

                    Bundle arguments = new Bundle();
                    arguments.putLong("GL_HTML_ID", glHtmlId);


                    // The launch carries the matched level, section-name row id and title, with
                    // isdeeplink set true.
                    Intent guidelineactivityintent = new Intent(TablesOrRecomActivity.this, GuidelineActivity.class);
                    guidelineactivityintent.putExtra("glHtmlId",glHtmlId);
                    guidelineactivityintent.putExtra("section_level", currentsection_level);
                    guidelineactivityintent.putExtra("sectionid", sectionid);
                    guidelineactivityintent.putExtra("title",sectionname );
                    guidelineactivityintent.putExtra("twoPanels", twoPanels);
                    guidelineactivityintent.putExtra("isdeeplink", true);
                    guidelineactivityintent.putExtra("sectionname_id", currentsectionname_id);
                    startActivity(guidelineactivityintent);

                    // This page finishes after launching, so Back from the section does not return
                    // here.
                    finish();
                    return true;

                } else {
                    // Any other URL is left to the WebView to load.
                    return false;
                }

               }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner once the joined HTML has rendered.
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onPause(){
        super.onPause();
        // Clearing the listener and client here pairs with setting them in onResume, so clicks are
        // not handled while paused.
        navigationbtn.setOnClickListener(null);
        guidelinedetail_webview.setWebViewClient(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super, which finishes the activity: no enter animation, and this page
        // slides out downward.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    private void loadAllTablesOrRecommInOrder() {

        JsonParser parser = new JsonParser();
        String docHtml = "";
        SectionJson sectionJson = null;

        sections:
        while( nextIsAvailable()){
            Section section = sectionsList.get(currentIndex);
            currentsection_level = section.getLevel();

            // Sections with subsections add no content themselves; the loop moves on to the next
            // entry, which is their first child, and ends when the list does.
            while(section.getHas_subsection()){
                increaseCurrentIndex();
                if (!nextIsAvailable())
                    break sections;
                section = sectionsList.get(currentIndex);
            }

            currentsection_level = section.getLevel();
            currentsectionname_id =  section.getId();
            // Each level reads its own JSON table, matching the row by section-name id and
            // guideline id; unique expects at most one row.
            if (section.getLevel() == 1) {
                if(tableOrRecomm == TABLES) {
                    Section1JsonDao.Properties.Has_tables.eq(1) ;
                }else{
                    Section1JsonDao.Properties.Has_recommendations.eq(1) ;
                }

                Section1Json json = daoSession.getSection1JsonDao().queryBuilder().where(Section1JsonDao.Properties.Section_name_id.eq(section.getId()),Section1JsonDao.Properties.Gl_html_id.eq(section.getGl_html_id())).orderAsc(Section1JsonDao.Properties.Id).unique();

                // The section name comes from the list entry, while the id, JSON and review date
                // come from the row.
                sectionJson = new SectionJson(json.getId(),json.getSection_name_id(), section.getSection_name(), json.getJson(),  1, json.getGl_html_id(),json.getDate_reviewed_updated());
                sectionJson.setHas_tables(json.getHas_tables());
                sectionJson.setHas_recommendations(json.getHas_recommendations());
            } else if (section.getLevel() == 2) {

                if(tableOrRecomm == TABLES) {
                    Section2JsonDao.Properties.Has_tables.eq(1) ;
                }else{
                    Section2JsonDao.Properties.Has_recommendations.eq(1) ;
                }
                Section2Json json = daoSession.getSection2JsonDao().queryBuilder().where(Section2JsonDao.Properties.Section_name_id.eq(section.getId()),Section2JsonDao.Properties.Gl_html_id.eq(section.getGl_html_id())).orderAsc(Section2JsonDao.Properties.Id).unique();
                sectionJson = new SectionJson(json.getId(),json.getSection_name_id(), section.getSection_name(), json.getJson(),  2, json.getGl_html_id(),json.getDate_reviewed_updated());

                sectionJson.setHas_tables(json.getHas_tables());
                sectionJson.setHas_recommendations(json.getHas_recommendations());
            }else if (section.getLevel() == 3) {

                if(tableOrRecomm == TABLES) {

                    Section3JsonDao.Properties.Has_tables.eq(1) ;
                }else{
                    Section3JsonDao.Properties.Has_recommendations.eq(1) ;

                }
                Section3Json json = daoSession.getSection3JsonDao().queryBuilder().where(Section3JsonDao.Properties.Section_name_id.eq(section.getId()),Section3JsonDao.Properties.Gl_html_id.eq(section.getGl_html_id())).orderAsc(Section3JsonDao.Properties.Id).unique();
                sectionJson = new SectionJson(json.getId(),json.getSection_name_id(), section.getSection_name(), json.getJson(), 3, json.getGl_html_id(),json.getDate_reviewed_updated());
                sectionJson.setHas_tables(json.getHas_tables());

                sectionJson.setHas_recommendations(json.getHas_recommendations());

            }
            // check if a given sections has tables then display them
            if(sectionJson != null) {

                // load the JSonObject
                JsonObject jobj = parser.parse(sectionJson.getJson()).getAsJsonObject();
                // The section's JSON holds an array "lvl_NodeDocHtml" of blocks, each with a type
                // id and its HTML.
                JsonArray lvl_nodeDoc = jobj.get("lvl_NodeDocHtml").getAsJsonArray();

                for (JsonElement j : lvl_nodeDoc) {
                    // In tables mode 0 + 2 = 2, so only blocks of type 2 are kept; recommendations
                    // mode keeps type 3. Kept blocks are appended in array order after the HTML of
                    // earlier sections.
                    if (j.getAsJsonObject().get("htmlDocTypeID").getAsInt() == (tableOrRecomm + 2)) {
                        //take html and append to the bottom of the guidelineSection
                        docHtml = docHtml + j.getAsJsonObject().get("htmlDoc").getAsString();
                    }
                }
            }
            // Moves past the leaf just handled.
            increaseCurrentIndex();
        }
        // Renames the table-body span class and turns absolute positioning into relative, so those
        // elements take part in normal layout instead of sitting at fixed offsets.
        docHtml = docHtml.replace("<span class=\"Table_Body\"","<span class=\"table\"");
        docHtml = docHtml.replace("style=\"position: absolute; cursor:","style=\"position: relative; cursor:");

        docHtml = Helper.addStyletoHTML(docHtml);// add app default css file

        // The extra CSS is inserted just before each closing style tag; if the styled HTML has
        // none, nothing is added.
        docHtml = docHtml.replace("</style>","html{margin:0px;padding:0px;border: 0px;} body {margin:0px;padding:0px;border: 0px;text-align:left;background:rgb(245,245,245) !important;}"+".heading_h2 {font-size: 15px;font-weight: bold;padding: 10px 0px 0px;}"+".heading_h3 {font-size: 14px;font-weight: bold;font-style: italic;padding: 10px 0px 0px;}"+"</style>");

        // Two line breaks put space above the first block.
        docHtml = "</br></br>"+docHtml;
        // The asset base URL makes relative references resolve against the app's assets; the last
        // argument is the history URL.
        guidelinedetail_webview.loadDataWithBaseURL("file:///android_asset/",docHtml, "text/html", "utf-8",  "https://clinicalinfo.hiv.gov/");
    }


    /**
     * Steps the cursor by one while it is within the list and resets it to 0 once it is already
     * past the end. Example: with 5 sections, 4 becomes 5, which makes nextIsAvailable false.
     */
    private void increaseCurrentIndex(){
        if (currentIndex + 1 <= sectionsList.size()){
            currentIndex ++;
        }else {
            currentIndex = 0;
        }
    }
    /**
     * Same test as currentIndex < size.
     */
    private boolean nextIsAvailable(){
        return currentIndex + 1 <= sectionsList.size();
    }
}
