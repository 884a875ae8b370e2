/*
 * Supplies dropdown rows that show guideline titles with quotes removed. The first row is styled
 * as a gray, single-line entry with its left blue line hidden. Every other row shows the blue line
 * and blue text, with up to four lines. Views are recycled through a ViewHolder, which applies the
 * font-size setting once and caches the blue colour.
 */
package gov.nih.aidsinfo.guidelines.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class HomeDropdownListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<Guideline> data;
	private LayoutInflater inflater = null;
	

	public HomeDropdownListAdapter(Activity activity, ArrayList<Guideline> objects) {
		this.activity = activity;
		this.data = objects;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Guideline getItem(int position) {
		return data.get(position);
	}
	
	public int getPositionOfBookmark(Bookmark item){
	    // indexOf returns -1 when no element equals the item.
	    return data.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = convertView;

		if (view == null) {			
			
			view = inflater.inflate(R.layout.listitem_search_dropdown, null);
			
			holder = new ViewHolder(view);
			
			view.setTag(holder);

		} else
			holder = (ViewHolder) view.getTag();		
		

		if (holder != null) {			
			
			// Every style property is set in both branches, because a recycled view may come from
			// the other kind of row.
			if(position==0){
				holder.leftblueline.setVisibility(View.GONE);
				holder.title.setTextColor(Color.GRAY);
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

		return view;
	}
	
	class ViewHolder {
		
		TextView title;
		LinearLayout leftblueline;
		int color_blue;

		ViewHolder(View view) {
			changePageFontSize(view);
			title = (TextView) view.findViewById(R.id.title);
			leftblueline = (LinearLayout) view.findViewById(R.id.leftblueline);
			// Resolved once per holder, so binding a row does not look up the colour resource
			// again.
			color_blue = activity.getResources().getColor(R.color.blue);

		}
	}
	
	/**
	 * Passes the row's views to Helper.changeFontSize with an increment derived from the stored
	 * font-size setting and the default increment.
	 */
	private void changePageFontSize(View parentView) {
		Helper.changeFontSize((ViewGroup) parentView,
				Helper.getFontSizeIncrementForNewPage(
						GuidelineApp.settings.getFont_size(),
						Constants.default_fontsize_increment));
	}
}
