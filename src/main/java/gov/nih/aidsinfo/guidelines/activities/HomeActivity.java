/*
 * Hosts the home screen: GuidelineBoxesFragment always fills the main container, and
 * SettingsFragment goes into a right-hand DrawerLayout when the layout has a settings container.
 * In that two-panel mode, openRightMenu, closeRightMenu, the drawer callbacks and onBackPressed
 * share the menuIsOpened flag, and the boxes slide left by the drawer's width. In single-panel
 * mode settings appear through switchToSettingsFragment, which replaces the boxes and adds the
 * change to the back stack. An UpdateMessageReceiver is registered on each resume and unregistered
 * on each pause.
 */
package gov.nih.aidsinfo.guidelines.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.classes.UpdateMessageReceiver;
import gov.nih.aidsinfo.guidelines.fragments.GuidelineBoxesFragment;
import gov.nih.aidsinfo.guidelines.fragments.SettingsFragment;

import java.util.Date;

public class HomeActivity extends AppCompatActivity {


    public GuidelineBoxesFragment guidelineBoxesFragment;
    private SettingsFragment settingsFragment;
    private FragmentManager fragmentManager;

    private FrameLayout guidelineboxes_fragment_container;
    private FrameLayout settings_fragment_container;
    private LinearLayout layout_container;

    public DrawerLayout mDrawerLayout;
    /**
     * Drawer width from the settings container's layout params, cached on the first openRightMenu
     * call; it is 0 before that.
     */
    private int menuwidth;

    /**
     * True only when the inflated layout has a settings container; mDrawerLayout is set only in
     * that case.
     */
    private boolean twoPanels = false;
    // The settings drawer starts closed, beside the boxes that fill the screen.
    private boolean menuIsOpened = false;
    private boolean firstOpening = true;
    public boolean firstLaunch = true;
    public Date lasttimeviewed;
    /**
     * Bound to this activity; the onResume and onPause calls keep it registered only while the
     * screen is in the foreground.
     */
    private final UpdateMessageReceiver updateMessageReceiver = new UpdateMessageReceiver(this);


///////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-tablet devices are locked to portrait, as in the other activities.
        if(!Helper.isTablet())
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GuidelineApp app = GuidelineApp.getAppInstance();
        app.sendGAData("Home Page");
        setContentView(R.layout.activity_home);



        layout_container = (LinearLayout) findViewById(R.id.layout_container);
        guidelineboxes_fragment_container = (FrameLayout) findViewById(R.id.guidelineboxes_fragment_container);
        settings_fragment_container = (FrameLayout) findViewById(R.id.settings_fragment_container);




        fragmentManager = getSupportFragmentManager();


        // Display two panels if the layout has a settings fragment container.
        if(settings_fragment_container != null){
            twoPanels = true;
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // Transparent scrim so the boxes are not dimmed while settings are open.
            mDrawerLayout.setScrimColor(Color.TRANSPARENT);

        }



        // Create GuidelineBoxes fragment
        guidelineBoxesFragment = GuidelineBoxesFragment.newInstance();


        // bundle section
        Bundle arguments_onevent = new Bundle();
        // Tells the boxes fragment which layout mode it is in.
        arguments_onevent.putBoolean("twoPanels", twoPanels);
        guidelineBoxesFragment.setArguments(arguments_onevent);
        fragmentManager.beginTransaction().replace(R.id.guidelineboxes_fragment_container, guidelineBoxesFragment).commit();


        // Create Settings fragment
        settingsFragment = SettingsFragment.newInstance();

        // bundle section
        arguments_onevent = new Bundle();
        arguments_onevent.putBoolean("twoPanels",twoPanels);
        settingsFragment.setArguments(arguments_onevent);
        // The settings fragment is placed at startup only in two-panel mode; otherwise it waits
        // for switchToSettingsFragment.
        if(twoPanels)
            fragmentManager.beginTransaction().replace(R.id.settings_fragment_container, settingsFragment).commit();



    }


    @Override
    protected void onResume() {

        super.onResume();

        lasttimeviewed = new Date();
        // Paired with unregister in onPause.
        updateMessageReceiver.register();


        if(twoPanels) {


            mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                    // The sign is negative because the drawer comes from the right: a 400 px
                    // drawer at offset 0.5 moves the boxes 200 px to the left.
                    guidelineboxes_fragment_container.setTranslationX(-drawerView.getWidth() * slideOffset);

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    menuIsOpened = true;



                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    menuIsOpened = false;


                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });

        }
    }

    /**
     * Requires two-panel mode, since mDrawerLayout is null otherwise.
     */
    public void openRightMenu(){
        menuIsOpened = true;
        mDrawerLayout.openDrawer(Gravity.RIGHT);


        if(firstOpening) {
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) settings_fragment_container.getLayoutParams();
            menuwidth = params.width;
            firstOpening = false;
        }
        // Sets the same end position that onDrawerSlide reaches at offset 1.
        guidelineboxes_fragment_container.setTranslationX(-menuwidth);
    }

    public void closeRightMenu(){
        menuIsOpened = false;
        mDrawerLayout.closeDrawer(Gravity.RIGHT);

        guidelineboxes_fragment_container.setTranslationX(0);
    }

    public void setMenuOpened(boolean isOpen){
        menuIsOpened = isOpen;
    }

    public boolean isRightMenuOpened(){
        return menuIsOpened;
    }





    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the register call in onResume.
        updateMessageReceiver.unregister();
        if(twoPanels)
            mDrawerLayout.setDrawerListener(null);
    }


    public void switchToSettingsFragment(){

            // The replace is added to the back stack, so the next back press pops it and plays the
            // pop animations, bringing the boxes back.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_from_right,  // enter
                            R.anim.slide_out_to_left,  // exit
                            R.anim.slide_in_from_left,   // popEnter
                            R.anim.slide_out_to_right  // popExit
                    )
                    .replace(R.id.guidelineboxes_fragment_container, settingsFragment)
                    .addToBackStack(null)
                    .commit();

    }



    @Override
    public void onBackPressed() {

        // In two-panel mode, back with settings closed opens the settings drawer; a second press,
        // with it open, leaves the screen.
        if(twoPanels){
            if(!menuIsOpened){
                openRightMenu();
                settings_fragment_container.requestFocus();
            }
            else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        }
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }

    }


/////////////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only delegates to the superclass; no request code is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

}
