/*
 * Backs a dropdown of guidelines, drawing each title after a helper removes its quotes. The first
 * entry is styled apart from the rest: dark text on one line cut with an ellipsis and no blue left
 * bar. Every other entry shows the bar, blue text and up to four lines. Rows are recycled through
 * a holder kept in the view tag, and each row's font is scaled once, when it is inflated.
 */
package gov.nih.aidsinfo.guidelines.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.nih.aidsinfo.dao.Bookmark;
import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;

import java.util.ArrayList;

public class SettingsDropdownListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Guideline> data;
	private LayoutInflater inflater;

	public SettingsDropdownListAdapter(Activity a, ArrayList<Guideline> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Guideline getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Looks the argument up by equals and returns its index, or -1 when no guideline equals it.
	 */
	public int getPositionOfBookmark(Bookmark bookmark) {
		return data.indexOf(bookmark);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listitem_settings_dropdown, null);
			holder = new ViewHolder(vi);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		if (holder != null) {
			// Both branches set the bar, colour, ellipsis and line limit, so a recycled row that
			// once showed position 0 is fully restyled for any other position, and back again.
			if (position == 0) {
				holder.leftblueline.setVisibility(View.GONE);
				holder.title.setTextColor(holder.almostblack_blue);
				holder.title.setEllipsize(TextUtils.TruncateAt.END);
				holder.title.setMaxLines(1);
			} else {
				holder.leftblueline.setVisibility(View.VISIBLE);
				holder.title.setTextColor(holder.color_blue);
				holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.title.setMaxLines(4);
			}
			holder.title.setText(Helper.removeQuotes(data.get(position).getDocument_title()));
		}
		return vi;
	}

	class ViewHolder {
		TextView title;
		LinearLayout leftblueline;
		int color_blue;
		int almostblack_blue;

		ViewHolder(View view) {
			changePageFontSize(view);
			title = (TextView) view.findViewById(R.id.title);
			leftblueline = (LinearLayout) view.findViewById(R.id.leftblueline);
			// Both colours are resolved once per holder, so binding a row only assigns stored
			// ints.
			color_blue = activity.getResources().getColor(R.color.blue);
			almostblack_blue = activity.getResources().getColor(R.color.almostblack_blue);
		}
	}

	private void changePageFontSize(View view) {
		float fontSizeIncrement = Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment);
		Helper.changeFontSize((ViewGroup) view, fontSizeIncrement);
	}
}
