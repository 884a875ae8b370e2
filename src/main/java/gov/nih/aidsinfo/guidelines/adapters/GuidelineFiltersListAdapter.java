/*
 * Lists guidelines as checkable filter rows, one per guideline, each showing its document title.
 * The ticked state is kept as a list of guideline html ids rather than positions, and getView
 * ticks a row whenever its id is in filter_glhtmlids. Each tick or untick updates that list and
 * hands it to the owning fragment's refreshFiltering, which requires the fragment to be a
 * NoteBookMarkLMParentFragment. A tap anywhere on a row is forwarded to its checkbox.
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

import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.fragments.NoteBookMarkLMParentFragment;

import java.util.ArrayList;
import java.util.List;

public class GuidelineFiltersListAdapter extends BaseAdapter {
	
	private Fragment fragment;
	private List<Guideline> data;
	private LayoutInflater inflater = null;
	
	private Guideline guideline;	
	/**
	 * Public, so callers can preset the ticked ids before binding or read them afterwards.
	 */
	public List<Long> filter_glhtmlids;
	
	public GuidelineFiltersListAdapter(Fragment fragment, List<Guideline> objects) {

		this.fragment = fragment;
		this.data = objects;
		filter_glhtmlids = new ArrayList<Long>();
		inflater = (LayoutInflater) fragment.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);	

		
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
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;

		if (view == null) {
			
			view = inflater.inflate(R.layout.listitem_filter_guidelines, null);
			holder = new ViewHolder(view);
			
			view.setTag(holder);
			
		} else
			holder = (ViewHolder) view.getTag();

		if (holder != null) {
				
			holder.itemView.setVisibility(View.VISIBLE);
			guideline =  data.get(position);				
			if(guideline!=null){
				
				holder.position = position;			

				holder.title.setText(guideline.getDocument_title());					
				// The box is set in both directions because a recycled row may still carry a tick
				// from another guideline.
				if(filter_glhtmlids.contains(guideline.getGl_html_id()))
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);
				
				guideline = null;
			}			
		}			
		return view;
	}	
	
	
	class ViewHolder {

		View itemView;		
		TextView title;		
		CheckBox checkBox;
		int position;

		ViewHolder(View itemView) {
			changePageFontSize(itemView);
			this.itemView = itemView;
			title = (TextView) itemView.findViewById(R.id.title);			
			checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
			
			View.OnClickListener checkBoxClickListener = new View.OnClickListener() {				
				@Override
				public void onClick(View v) {					
					// isChecked already holds the new state here. remove is given an id object, so
					// it removes that value rather than the element at an index. Both paths then
					// pass the updated list to the fragment.
					if (checkBox.isChecked() == false){	
						if( filter_glhtmlids!=null && filter_glhtmlids.size()>0 && filter_glhtmlids.contains(data.get(position).getGl_html_id()))
							filter_glhtmlids.remove(data.get(position).getGl_html_id());
					} else{
						filter_glhtmlids.add(data.get(position).getGl_html_id());							
					}

					((NoteBookMarkLMParentFragment) fragment).refreshFiltering(filter_glhtmlids);
					
				}
			};
			checkBox.setOnClickListener(checkBoxClickListener);
			
			itemView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// performClick toggles the box and runs its listener, so a row tap and a box
					// tap update the filter in the same way.
					checkBox.performClick();
				}
			});
		}
	}

	private void changePageFontSize(View parentView) {
		Helper.changeFontSize((ViewGroup) parentView,
				Helper.getFontSizeIncrementForNewPage(
						GuidelineApp.settings.getFont_size(),
						Constants.default_fontsize_increment));
	}

	
}
