/*
 * Backs a list of section names, showing each title with an arrow that is visible only when the
 * section has subsections. Rows are recycled through a holder kept in the view tag, and each row's
 * font is scaled once, when it is inflated.
 */
package gov.nih.aidsinfo.guidelines.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gov.nih.aidsinfo.dao.Section1Name;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.classes.Section;

import java.util.List;

public class SectionNamesListAdapter extends BaseAdapter {
	private Fragment fragment;
	private List<Section> data;
	private LayoutInflater inflater;

	private Section section;

	public SectionNamesListAdapter(Fragment f, List<Section> d) {
		fragment = f;
		data = d;
		inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Section getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the index of the first element equal to the argument by equals, or -1 when no
	 * element is equal.
	 */
	public int getPositionOfSection1Name(Section1Name section1Name) {
		return data.indexOf(section1Name);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listitem_leftmenu_section, null);
			holder = new ViewHolder(vi);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		if (holder != null) {
			holder.itemView.setVisibility(View.VISIBLE);
			section = data.get(position);
			// A null entry sets nothing, so a recycled row keeps its earlier title and arrow.
			if (section != null) {
				holder.position = position;
				holder.title.setText(section.getSection_name());
				if (section.getHas_subsection()) {
					holder.rightarrow.setVisibility(View.VISIBLE);
				} else {
					holder.rightarrow.setVisibility(View.INVISIBLE);
				}
			}

			section = null;
		}
		return vi;
	}

	class ViewHolder {
		View itemView;
		TextView title;
		ImageView rightarrow;
		int position;
		DialogInterface.OnDismissListener onDismissListener;

		/**
		 * Font scaling runs once per inflated row, from the current font size setting.
		 */
		ViewHolder(View view) {
			changePageFontSize(view);
			itemView = view;
			title = (TextView) view.findViewById(R.id.title);
			rightarrow = (ImageView) view.findViewById(R.id.rightarrow);
		}
	}

	private void changePageFontSize(View view) {
		float fontSizeIncrement = Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment);
		Helper.changeFontSize((ViewGroup) view, fontSizeIncrement);
	}
}
