/*
 * Shows the bookmark detail layout inside ViewBookmarksActivity and scales its text to the user's
 * font size setting. The scaling runs when the view is created, either the first time or when the
 * font setting changed after the activity last recorded a view. onResume clears the first-launch
 * flag so that later recreations rely only on the date check.
 */
package gov.nih.aidsinfo.guidelines.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.activities.ViewBookmarksActivity;

public class BookmarkDetailFragment extends Fragment {
    protected View rootView;
    protected Toolbar toolbar;
    private boolean firstLaunch = true;

    public static BookmarkDetailFragment newInstance() {
        BookmarkDetailFragment fragment = new BookmarkDetailFragment();
        return fragment;
    }

    public BookmarkDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_detail_bookmarks, container, false);
        // Taken from the host activity rather than from rootView, so the host layout must contain
        // R.id.toolbar.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        changePageFontSize();
        return rootView;
    }

    /**
     * Scaling applies when firstLaunch is still true or when the settings' update date is after
     * the activity's lasttimeviewed. The cast means the host must be a ViewBookmarksActivity. The
     * increment comes from the stored font size and the default increment.
     */
    private void changePageFontSize() {
        //on first launch or if font_size changed
        if (firstLaunch || ((ViewBookmarksActivity) getActivity()).lasttimeviewed.before(GuidelineApp.settings.getDate_updated())) {
            int font_size_increment = Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment);
            Helper.changeFontSize((ViewGroup) rootView, font_size_increment);
        }
    }

    /**
     * Once the fragment has resumed, only a newer settings date can trigger scaling again on the
     * next onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        firstLaunch = false;
    }


}
