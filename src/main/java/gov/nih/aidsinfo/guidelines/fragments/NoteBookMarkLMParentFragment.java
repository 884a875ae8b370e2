package gov.nih.aidsinfo.guidelines.fragments;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Base type for fragments whose note or bookmark lists can be filtered by guideline.
 */
public class NoteBookMarkLMParentFragment extends Fragment{


	/**
	 * make updates to the listview filtering
	 * @param glHtmlIdList: guideline ids are sent in the form of a list to accommodate
	 *  a fragment having both a notes listview and a bookmarks listview
	 */

	public void refreshFiltering(List<Long> glHtmlIdList){
		// do nothing; subclasses override this
	}
}
