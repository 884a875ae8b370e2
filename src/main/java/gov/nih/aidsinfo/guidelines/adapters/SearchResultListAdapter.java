/*
 * Backs a list of search results, showing each result's section title and its snippet rendered
 * from HTML markup into styled text. Rows are recycled through a holder kept in the view tag, and
 * each row's font size is scaled once, when it is first inflated.
 */
package gov.nih.aidsinfo.guidelines.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.classes.SearchResult;

import java.util.List;

public class SearchResultListAdapter extends BaseAdapter {
	private Fragment fragment;
	private List<SearchResult> data;
	private LayoutInflater inflater;

	/**
	 * Used only inside getView for the result being bound, and reset to null before it returns.
	 */
	private SearchResult searchResult;

	public SearchResultListAdapter(Fragment f, List<SearchResult> d) {
		fragment = f;
		data = d;
		inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SearchResult getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// A new row and holder are made only when no recycled view is offered; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listitem_leftmenu_searchresult, null);
			holder = new ViewHolder(vi);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		if (holder != null) {
			holder.itemView.setVisibility(View.VISIBLE);
			searchResult = data.get(position);
			if (searchResult != null) {
				holder.position = position;
				holder.section_title.setText(searchResult.getSection_tite());
				// Html.fromHtml turns the snippet's tags into spans, and the SPANNABLE buffer type
				// keeps them as styled text in the view.
				holder.result_snippet.setText(Html.fromHtml(searchResult.getResult_snippet()),
						TextView.BufferType.SPANNABLE);
			}

			searchResult = null;
		}
		return vi;
	}

	class ViewHolder {
		View itemView;
		TextView section_title;
		TextView result_snippet;
		int position;

		/**
		 * Font scaling runs here once per inflated row, from the font size setting at that moment,
		 * so recycled rows keep the size they got then.
		 */
		ViewHolder(View view) {
			changePageFontSize(view);
			itemView = view;
			section_title = (TextView) view.findViewById(R.id.section_title);
			result_snippet = (TextView) view.findViewById(R.id.result_snippet);
		}
	}

	private void changePageFontSize(View view) {
		float fontSizeIncrement = Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment);
		Helper.changeFontSize((ViewGroup) view, fontSizeIncrement);
	}
}
