/*
 * Supplies one list row per bookmark, showing its section name, its guideline's title, its
 * creation date and a brief or full label. Rows are recycled through a ViewHolder kept in the
 * view's tag, and getView refreshes the holder's position on every bind. A delete-mode flag
 * controls whether each row's checkbox is visible, and ticking or unticking a box adds or removes
 * that bookmark in a selection list that callers read through getSelectedBookmarks.
 */
package gov.nih.aidsinfo.guidelines.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gov.nih.aidsinfo.dao.Bookmark;
import gov.nih.aidsinfo.dao.BookmarkDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;

import java.util.ArrayList;
import java.util.List;

public class BookmarksListAdapter extends BaseAdapter {

	private Fragment fragment;

	private List<Bookmark> data;

	private LayoutInflater inflater = null;

	/**
	 * Scratch reference used only inside getView, and set back to null once the row's text fields
	 * are filled.
	 */
	private Bookmark bookmark;

	private BookmarkDao bookmarkDao;

	private boolean inDeleteMode = false;
	/**
	 * Bookmarks ticked in delete mode. It starts empty and getSelectedBookmarks returns this same
	 * list, so a caller's changes show up in the next bind.
	 */
	private List<Bookmark> selectedBookmarks;

	public BookmarksListAdapter(Fragment fragment, List<Bookmark> objects) {

		this.fragment = fragment;
		data = objects;

		inflater = (LayoutInflater) fragment.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		bookmarkDao = GuidelineApp.getDaoSession().getBookmarkDao();

		selectedBookmarks = new ArrayList<Bookmark>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Bookmark getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so an id shifts whenever the data list is reordered or shrinks.
		return position;
	}

	public void setInDeleteMode(boolean flag) {
		inDeleteMode = flag;
	}

	public boolean isInDeleteMode() {
		return inDeleteMode;
	}

	public List<Bookmark> getSelectedBookmarks() {
		return selectedBookmarks;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = convertView;

		// A new view gets the font-size adjustment once, in the ViewHolder constructor; a recycled
		// view reuses its tagged holder and keeps the size it was given then.
		if (view == null) {

			view = inflater.inflate(R.layout.listitem_leftmenu_bookmark, null);
			holder = new ViewHolder(view);
			view.setTag(holder);

		} else
			holder = (ViewHolder) view.getTag();

		if (holder != null) {

			holder.itemView.setVisibility(View.VISIBLE);
			bookmark = data.get(position);
			if (bookmark != null) {

				// The checkbox listener is created once per holder and reads this field, so a
				// click acts on the bookmark bound now, not the one the view first showed.
				holder.position = position;

				holder.title.setText(bookmark.getSection_name());
				holder.guideline_name.setText(bookmark.getGuideline()
						.getDocument_title());
				holder.date
						.setText(Helper.formatDateToMdyyyy(bookmark
								.getDate_created()));
				// Only a has_brief value of 1 is labelled brief; every other value is labelled
				// full.
				if (bookmark.getHas_brief() == 1)
					holder.isbrieforfull.setText("Brief Version");
				else
					holder.isbrieforfull.setText("Full Version");

				bookmark = null;

				// show the selection checkbox only while in delete mode, ticked for a selected
				// bookmark
				holder.checkBox.setChecked(selectedBookmarks.contains(data.get(position)));
				if (inDeleteMode)
					holder.checkBox.setVisibility(View.VISIBLE);
				else
					holder.checkBox.setVisibility(View.GONE);
			}
		}

		return view;
	}

	class ViewHolder {

		View itemView;
		TextView title;
		TextView guideline_name;
		TextView date;
		TextView isbrieforfull;
		CheckBox checkBox;
		int position;

		ViewHolder(View itemView) {
			changePageFontSize(itemView);
			this.itemView = itemView;
			title = (TextView) itemView.findViewById(R.id.title);
			guideline_name = (TextView) itemView
					.findViewById(R.id.guideline_name);
			date = (TextView) itemView.findViewById(R.id.date);
			checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
			isbrieforfull = (TextView) itemView.findViewById(R.id.isbrieforfull);

			View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs after the click has toggled the box, so isChecked is the
					// new state: unticked removes the bookmark if it is present, and ticked
					// appends it.
					if (checkBox.isChecked() == false) {
						if (selectedBookmarks != null
								&& selectedBookmarks.size() > 0
								&& selectedBookmarks
										.contains(data.get(position)))
							selectedBookmarks.remove(data.get(position));
					} else
						selectedBookmarks.add(data.get(position));
				}
			};
			checkBox.setOnClickListener(checkBoxClickListener);
		}
	}

	private void changePageFontSize(View parentView) {
		Helper.changeFontSize((ViewGroup) parentView,
				Helper.getFontSizeIncrementForNewPage(
						GuidelineApp.settings.getFont_size(),
						Constants.default_fontsize_increment));
	}

}
