/*
 * Shows one guideline as a menu of its sections and opens the chosen section in
 * DetailInfoActivity, starting it from onItemSelected. onCreate reads the guideline id and the
 * search, notes or deep-link extras, sets up the toolbar, and places GuidelineLeftMenuFragment
 * with those values in its arguments. It shows the guideline's popup message when the screen is
 * not opened from search. When the inflated layout has a detail container, the menu sits in a left
 * DrawerLayout and the detail container is shifted right by the drawer's width. openLeftMenu,
 * closeLeftMenu, the drawer callbacks and onBackPressed all keep the shared menuIsOpened flag in
 * step with the drawer.
 */
package gov.nih.aidsinfo.guidelines.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.fragments.GuidelineDetailFragment;
import gov.nih.aidsinfo.guidelines.fragments.GuidelineLeftMenuFragment;

import java.util.Date;

public class GuidelineActivity extends AppCompatActivity {


    /**
     * Drawer width in pixels, taken from the menu container's layout params on the first
     * openLeftMenu call; it stays 0 until then.
     */
    private int menuwidth;
    /**
     * True only when the inflated layout contains a detail container; every drawer call and
     * translation below depends on it.
     */
    private boolean twoPanels = false;
    private TranslateAnimation show_leftmenu;
    private TranslateAnimation hide_leftmenu;
    private Animation.AnimationListener animationListener;
    private FragmentManager fragmentManager;
    private GuidelineLeftMenuFragment guidelineLeftMenuFragment;
    private GuidelineDetailFragment guidelineDetailFragment;


    private static String _ID = "_id";
    /**
     * Key under which glHtmlId is put into the left menu fragment's arguments.
     */
    private static String GL_HTML_ID = "gl_html_id";

    private String title;
    /**
     * Guideline key from the launching intent, or -1 when that extra is absent.
     */
    private Long glHtmlId;
    private Long sectionnameid;
    private String sectionId;
    private int has_brief;
    private String querytext = "";
    private int leftmenu_width = 500;
    /**
     * Starts true to match the drawer that onResume opens on the first resume; openLeftMenu,
     * closeLeftMenu, the drawer callbacks and setMenuOpened update it afterwards.
     */
    private boolean menuIsOpened = true;
    /**
     * Cleared after the first resume so the drawer is forced open only once per activity instance.
     */
    private boolean firstActivtiyLaunch = true;
    /**
     * Guards the one-time read of the drawer width in openLeftMenu.
     */
    private boolean firstOpening = true;
    private LinearLayout layout_container;
    private FrameLayout leftmenufragment_container;
    private FrameLayout detailfragment_container;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private boolean deeplink;
    private boolean searchmode = false;
    private boolean comingFromNotes = false;
    private ListView drawerlistview;
    private DrawerLayout mDrawerLayout;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private ViewTreeObserver leftmenu_viewTreeObserver;
    private ViewTreeObserver detailview_viewTreeObserver;
    private int detailview_width;
    private View.OnClickListener onClickListener;
    /**
     * Refreshed with the current time on every onResume.
     */
    public Date lasttimeviewed;


///////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On devices that Helper does not report as tablets, the screen is locked to portrait.
        if(!Helper.isTablet())
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GuidelineApp app = GuidelineApp.getAppInstance();
        // Passes this screen's page name to the app's sendGAData.
        app.sendGAData("Guideline Page");
        setContentView(R.layout.activity_guideline);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");                             // Set the guideline's title in the toolbar
        glHtmlId = intent.getLongExtra("glHtmlId", -1L);
        deeplink = intent.getBooleanExtra("isdeeplink", false);
        sectionId = intent.getStringExtra("sectionid");
        sectionnameid = intent.getLongExtra("sectionname_id", -1L);
        has_brief = intent.getIntExtra("has_brief",0);



        // Set navigation button in toolbar
        ImageButton navigation_btn = (ImageButton) findViewById(R.id.navigation_btn);
        // The toolbar button goes through onBackPressed, so in two-panel mode with the menu closed
        // it reopens the menu instead of leaving the screen.
        navigation_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });




        // Check if the guideline view was called from search mode, and get the right parameters
        boolean searching = intent.getBooleanExtra("searching",false);
        // querytext stays null if the search intent carries no "querytext" extra, and that null is
        // passed on to the menu fragment.
        if(searching) {
            searchmode = true;
            querytext = intent.getStringExtra("querytext");
        }else{
            // If the call didn't come from search mode, check if there's a popupmsg to display, and display it
            Guideline gl = GuidelineApp.getDaoSession().getGuidelineDao().load(glHtmlId);
            if (gl != null)
                showPopUpMsg(gl);
        }

        layout_container = (LinearLayout) findViewById(R.id.layout_container);
        deeplink = getIntent().getBooleanExtra("isdeeplink", false);
        leftmenufragment_container = (FrameLayout) findViewById(R.id.leftmenufragment_container);
        detailfragment_container = (FrameLayout) findViewById(R.id.detailfragment_container);


        // Set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.title);
        toolbar_title.setText(title);
        // hide title in the action bar and allow to put custom ActionBar
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);


        fragmentManager = getSupportFragmentManager();


        // Display two panels if there's the left menu and the detail fragment container.
        if(detailfragment_container != null){
            twoPanels = true;

            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // A transparent scrim keeps the detail view undimmed while the drawer is open beside
            // it.
            mDrawerLayout.setScrimColor(Color.TRANSPARENT);


        }


        // Initialize the leftmenu fragment, and place it in its container.
        guidelineLeftMenuFragment = GuidelineLeftMenuFragment.newInstance();
        Bundle leftmnufragm_bundle = new Bundle();
        leftmnufragm_bundle.putLong(GL_HTML_ID, glHtmlId);
        leftmnufragm_bundle.putBoolean("twoPanels", twoPanels);
        leftmnufragm_bundle.putInt("has_brief",has_brief);
        if(searchmode) {
            leftmnufragm_bundle.putString("querytext", querytext);
            leftmnufragm_bundle.putBoolean("searchmode", searchmode);
        }else{
            // searchmode is always written, so the fragment gets an explicit false outside search.
            leftmnufragm_bundle.putBoolean("searchmode", false);
        }


        // Only the presence of the extra counts, so a "comingFromNotes" extra set to false still
        // yields true.
        if(intent.hasExtra("comingFromNotes")){
            leftmnufragm_bundle.putBoolean("comingFromNotes", true);
        }else{
            leftmnufragm_bundle.putBoolean("comingFromNotes",false);
        }
        guidelineLeftMenuFragment.setArguments(leftmnufragm_bundle);
        // commit() schedules the transaction instead of running it at once, so the fragment is
        // attached after onCreate continues.
        fragmentManager.beginTransaction().replace(R.id.leftmenufragment_container, guidelineLeftMenuFragment).commit();
        // Arriving from notes opens the noted section straight away; missing extras default to
        // level 1 and section id 1.
        if(intent.hasExtra("comingFromNotes")){
            comingFromNotes = true;
            int section_level = intent.getIntExtra("section_level", 1);
            long id = intent.getLongExtra("sectionname_id",1);
            String sectionname = intent.getStringExtra("sectionname");
            boolean has_subsection = intent.getBooleanExtra("has_subsection", false);

            onItemSelected(section_level,id,sectionname,has_subsection, has_brief);
        }

        // For a deep link, the section id falls back to sectionnameid (itself -1 if absent), and
        // the toolbar title doubles as the section name; this check runs separately from the notes
        // branch above.
        if(deeplink){
            long id = intent.getLongExtra("sectionname_id", sectionnameid);
            String sectionname = intent.getStringExtra("title");
            int section_level = intent.getIntExtra("section_level", 1);
            boolean has_subsection = intent.getBooleanExtra("has_subsection", false);
            onItemSelected(section_level,id,sectionname,has_subsection, has_brief);
        }

    }


    @Override
    protected void onResume() {

        super.onResume();


        lasttimeviewed = new Date();

        if(twoPanels) {


            // A fresh listener is installed on each resume and removed in onPause, so drawer
            // callbacks arrive only while this screen is in the foreground.
            mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                    // Moves the detail panel in step with the drawer: with a 500 px drawer at
                    // offset 0.5 the panel is shifted 250 px, and at offset 1 it is shifted the
                    // full 500 px.
                    detailfragment_container.setTranslationX(drawerView.getWidth() * slideOffset);

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Keeps the flag correct when the user opens the drawer by dragging instead of
                    // through openLeftMenu.
                    menuIsOpened = true;


                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // Keeps the flag correct when the user closes the drawer by dragging or
                    // tapping outside it.
                    menuIsOpened = false;


                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });


            // The menu opens by itself on the first resume only; later the user's choice stays.
            if(firstActivtiyLaunch) {
                openLeftMenu();
                firstActivtiyLaunch = false;
            }
        }
    }

    /**
     * Callable only in two-panel mode, because mDrawerLayout is assigned only there.
     */
    public void openLeftMenu(){
        menuIsOpened = true;
        mDrawerLayout.openDrawer(Gravity.LEFT);


        if(firstOpening) {
            // Uses the declared layout width rather than a measured width, read once and cached in
            // menuwidth.
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) leftmenufragment_container.getLayoutParams();
            menuwidth = params.width;
            firstOpening = false;
        }
        // Sets the same end position that onDrawerSlide reaches at offset 1, in case no slide
        // callback arrives.
        detailfragment_container.setTranslationX(menuwidth);
    }

    public void closeLeftMenu(){
        menuIsOpened = false;
        mDrawerLayout.closeDrawer(Gravity.LEFT);
        // Resets the shift so the detail panel fills its place again.
        detailfragment_container.setTranslationX(0);
    }

    /**
     * Changes only the flag; the drawer and the detail panel are not moved.
     */
    public void setMenuOpened(boolean isOpen){
        menuIsOpened = isOpen;
    }

    public boolean isLeftMenuOpened(){
        return menuIsOpened;
    }





    @Override
    protected void onPause() {
        super.onPause();
        // Drops the listener set in onResume so the paused activity gets no slide callbacks.
        if(twoPanels)
            mDrawerLayout.setDrawerListener(null);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////

    // Opens the detail view of the selected section; has_brief is always taken from this activity
    public void onItemSelected(int sectionlevel,long sectionnameid,String sectionname,boolean has_subsection, int has_brief) {

        // The intent carries the guideline id, the section's level, id and name, and the panel
        // mode to the detail screen.
        Intent intent = new Intent(GuidelineActivity.this, DetailInfoActivity.class);
        intent.putExtra("glHtmlId", glHtmlId);
        intent.putExtra("section_level",sectionlevel);
        intent.putExtra("sectionname_id", sectionnameid);
        intent.putExtra("sectionname",sectionname);
        intent.putExtra("glHtmlId", glHtmlId);
        intent.putExtra("twoPanels", twoPanels);
        intent.putExtra("has_brief",this.has_brief);
        startActivity(intent);

    }


///////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        // In two-panel mode, back first reopens a closed menu and moves focus to it; only a back
        // press with the menu already open leaves the screen.
        if(twoPanels){
            if(!menuIsOpened){
                openLeftMenu();
                leftmenufragment_container.requestFocus();
            }
            else {
                super.onBackPressed();
                // Called right after super.onBackPressed so the slide animation applies to this
                // exit.
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        }
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }

    }

///////////////////////////////////////////////////////////////////////////////////////////////////

    public void showPopUpMsg(Guideline gl){

        // If there's a popup message linked to this Guideline, and it's active, display it
        if(gl.getPopup_msg_title() != null && !gl.getPopup_msg_title().trim().isEmpty() && gl.getPopup_msg_text() != null && !gl.getPopup_msg_text().trim().isEmpty() && gl.getPopup_msg_visible()){

            // A translucent theme without a title bar lets the dialog layout, with its dark
            // background, cover the whole screen.
            final Dialog popupmsg_dialog = new Dialog(GuidelineActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            popupmsg_dialog.setContentView(R.layout.dialog_popupmsg);
            TextView title_txv = (TextView) popupmsg_dialog.findViewById(R.id.title);
            TextView msg_txv = (TextView) popupmsg_dialog.findViewById(R.id.msg);
            LinearLayout mainbox = (LinearLayout) popupmsg_dialog.findViewById(R.id.mainbox);
            LinearLayout darkbackground = (LinearLayout) popupmsg_dialog.findViewById(R.id.darkbackground);
            Button dismisspopup_btn = (Button) popupmsg_dialog.findViewById(R.id.dismisspopup_btn);

            // Lets the back key dismiss the popup as well.
            popupmsg_dialog.setCancelable(true);

            // Consume clicks on the box itself so they don't dismiss the dialog
            mainbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // One listener is shared by the dark background and the button, and both just dismiss
            // the dialog.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupmsg_dialog.dismiss();
                }
            };
            darkbackground.setOnClickListener(onClickListener);
            dismisspopup_btn.setOnClickListener(onClickListener);

            title_txv.setText(gl.getPopup_msg_title());
            msg_txv.setText(gl.getPopup_msg_text());
            popupmsg_dialog.show();

        }
    }
}
