/*
 * Shows guidelines as a grid built from list rows: each row holds several GuidelineBoxFrame boxes,
 * and row p shows the guidelines at indices p*numColumns onward. getView fills each box from its
 * guideline, enables or disables its two tab buttons, shows or hides a pop-up indicator and hides
 * boxes that fall past the end of the data. Each holder records in positions the data index every
 * box shows. The click listeners, built once per box, read that array at click time to launch
 * GuidelineActivity or to show the single pop-up dialog the constructor builds.
 */
package gov.nih.aidsinfo.guidelines.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.activities.GuidelineActivity;
import gov.nih.aidsinfo.guidelines.activities.TablesOrRecomActivity;
import gov.nih.aidsinfo.guidelines.classes.GuidelineBoxFrame;

import java.util.List;

public class GuidelineBoxAdapter extends BaseAdapter {

	protected Activity activity;

	protected List<Guideline> data;

	protected LayoutInflater inflater = null;

	protected Intent intent;
	protected Dialog dialog;
    public LinearLayout dialog_list;
	public ListView dialog_list_listView;
	public List<String> dialoglistitems;
	public ArrayAdapter<String> dialoglistitemsadapter;
	protected View.OnClickListener clickListener;
	private Dialog popupmsg_dialog;
	private TextView popupmsg_dialog_title;
	private TextView popupmsg_dialog_text;
	private LinearLayout popupmainbox;
	private Button dismisspopup_btn;
	private LinearLayout popupmsg_dialog_darkbackground;
	Guideline guideline;
	/**
	 * Boxes per row. getView inflates the three-box row layout only when this is 3 and the two-box
	 * layout for any other value.
	 */
	int numColumns =2;


	public GuidelineBoxAdapter(Activity activity, List<Guideline> objects) {
		this.activity = activity;
		this.data = objects;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// create pop-up message alert for home view
		popupmsg_dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		// The pop-up dialog is built once and reused; showPopUpMsg only swaps its title and text
		// before showing it.
		popupmsg_dialog.setContentView(R.layout.dialog_popupmsg);
		popupmsg_dialog_title = (TextView) popupmsg_dialog
				.findViewById(R.id.title);
		popupmsg_dialog_text = (TextView) popupmsg_dialog
				.findViewById(R.id.msg);
		popupmainbox = (LinearLayout) popupmsg_dialog
				.findViewById(R.id.mainbox);
		dismisspopup_btn = (Button) popupmsg_dialog
				.findViewById(R.id.dismisspopup_btn);
		popupmsg_dialog_darkbackground = (LinearLayout) popupmsg_dialog
				.findViewById(R.id.darkbackground);
		// Lets the back key close the dialog as well as the dark background and the dismiss button
		// wired below.
		popupmsg_dialog.setCancelable(true);
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// do nothing, just for capturing inner click
			}
		};
		popupmainbox.setOnClickListener(clickListener);
		// dismiss pop-up alert
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupmsg_dialog.dismiss();
			}
		};
		// One listener closes the dialog from both the dark background and the dismiss button.
		popupmsg_dialog_darkbackground.setOnClickListener(clickListener);
		dismisspopup_btn.setOnClickListener(clickListener);

	}

	@Override
	public int getCount() {
		// Row count is the guideline count divided by numColumns, rounded up. For example, 5
		// guidelines in 2 columns give 5/2 = 2 plus 1 for the remainder, which makes 3 rows, and
		// the last row shows one box.
		return (data.size() % numColumns > 0) ? data.size()/numColumns+1 : data.size()/numColumns;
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
	 * getCount, getView and each new ViewHolder read this value. The layout choice and the box
	 * width use whatever value is current when a row view is inflated.
	 */
	public void setNumColumns(int numColumns){
		 this.numColumns = numColumns;
	}
	
	public int getNumColumns(){
		return numColumns;
	}
	

	public View getView(int position, View convertView, ViewGroup parent) {		

		ViewHolder holder = null;
		View view = convertView;

		if (view == null) {
						
			if(numColumns==3){
				view = inflater.inflate(R.layout.listitem_3guidelinebox, null);
			}else {
				view = inflater.inflate(R.layout.listitem_2guidelinebox, null);
			}
			holder = new ViewHolder(view);
			
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (holder != null) {				

			// childCount comes from the inflated row layout, so the loop visits every box in the
			// row for either layout.
			for(int i=0; i<holder.childCount; i++){
				
				
				holder.guidelineBoxFrame = holder.getChildAt(i);
				
				// Box i of row p shows data index numColumns*p+i. With 5 guidelines in 2 columns,
				// row 2 maps to indices 4 and 5; 5 is past the end, so that box gets null and is
				// hidden.
				if((numColumns*position+i)<data.size())
					this.guideline =  data.get(numColumns*position+i);
				else
					this.guideline = null;
				
				if (guideline!=null) {					
					
					// Recorded so that the listeners built in the ViewHolder open this guideline,
					// even after the row view is recycled for another row.
					holder.positions[i] = numColumns*position+i;
					// After the loop this holds the guideline of the row's last box, or null if
					// that box is empty.
					holder.guideline = this.guideline;

					// Visibility, text and button states are set in both directions, because a
					// recycled box may still show the states of the guideline it displayed before.
					holder.guidelineBoxFrame.setVisibility(View.VISIBLE);
					holder.guidelineBoxFrame.boxtitle
					.setText(Helper.removeQuotes(guideline.getDocument_title()));
					// disable the "Tables" tab button if corresponding series
					// doesn't have tables to show
					if (guideline.getBrief_gl() == false) {
						holder.guidelineBoxFrame.box_table_tab.setEnabled(false);
					} else {
						holder.guidelineBoxFrame.box_table_tab.setEnabled(true);
					}

					// disable the "Recommendations" tab button if corresponding
					// series doesn't have recommendations to show
					if (guideline.getFull_gl() == false) {
						holder.guidelineBoxFrame.box_recommendations_tab.setEnabled(false);
					} else {
						holder.guidelineBoxFrame.box_recommendations_tab
								.setEnabled(true);
					}

					// popup indicator button
					if (guideline.getPopup_msg_title() == null
							|| guideline.getPopup_msg_title().trim().isEmpty()
							|| guideline.getPopup_msg_text() == null
							|| guideline.getPopup_msg_text().trim().isEmpty()
							|| guideline.getPopup_msg_visible() == false) {
						// The indicator stays visible only when the pop-up title and text are both
						// non-null and not blank after trimming and the visible flag is true;
						// failing any one check hides it.
						holder.guidelineBoxFrame.box_popup_indicator.setVisibility(View.GONE);
					} else {
						holder.guidelineBoxFrame.box_popup_indicator
								.setVisibility(View.VISIBLE);
					}
				} else {
					holder.guideline = null;
					holder.guidelineBoxFrame.setVisibility(View.GONE);
				}
			}
		}

		return view;
	}

	class ViewHolder {

		DialogInterface.OnDismissListener onDismissListener;

		GuidelineBoxFrame guidelineBoxFrame;
		Guideline guideline;
		View.OnClickListener clickListener;
		View.OnLongClickListener onLongClickListener;
		
		int[] positions;
		int childCount;
		View baseview;		
		
		ViewHolder(View view) {

			// One slot per column, which getView fills with the data index each box currently
			// shows.
			positions = new int[numColumns];
			
			baseview=view;

			
			ViewGroup row = (ViewGroup) view;
		    childCount = row.getChildCount();
		    for (int i = 0; i < childCount; ++i) {
		    	
		    	// Copied into a final local so that each listener keeps track of which box it
		    	// belongs to.
		    	final int index = i;
		        GuidelineBoxFrame frame = (GuidelineBoxFrame) row.getChildAt(i);
		        changePageFontSize(frame);
		        
				frame.initView();

				
				// open Guideline activity
				clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The guideline is looked up at click time through positions, so a
						// recycled row opens the one it shows now. A title tap passes 0 as
						// has_brief.
						Guideline guideline = data.get(positions[index]);		
						startGuidelineActivity(Helper.removeQuotes(guideline.getDocument_title()), guideline.getGl_html_id(), 0);
					}
				};
				frame.boxtitle.setOnClickListener(clickListener);
				clickListener = null;
				
				// Each box gets an equal share of the screen width; for example, 1080 pixels
				// across 2 columns gives 540 per box.
				int width  = GuidelineApp.screenSize.x / numColumns;	 		        
		        
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame.getLayoutParams();
		     	params.width = width;		     	
		     	frame.setLayoutParams(params);
				
				// "Tables" tab button
				clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Guideline guideline = data.get(positions[index]);
						// The tables tab opens the same activity as the title but passes 1 as
						// has_brief, while the recommendations tab passes 0.
						startGuidelineActivity(Helper.removeQuotes(guideline.getDocument_title()),
											   guideline.getGl_html_id(),
											   1);
					}
				};
				frame.box_table_tab.setOnClickListener(clickListener);

				// "Recommendations" tab button
				clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Guideline guideline = data.get(positions[index]);
						startGuidelineActivity(Helper.removeQuotes(guideline.getDocument_title()),
											   guideline.getGl_html_id(),
											   0);
					}
				};
				frame.box_recommendations_tab.setOnClickListener(clickListener);

				// popup message indicator button
				clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Guideline guideline = data.get(positions[index]);

						showPopUpMsg(guideline);
					}
				};
				frame.box_popup_indicator.setOnClickListener(clickListener);
				clickListener = null;
		        
		    }			
		}
	
		
		/**
		 * Returns box i of the row view this holder was built for; getView reaches each box in
		 * turn through it.
		 */
		public GuidelineBoxFrame getChildAt(int i) {
	        
			ViewGroup row = (ViewGroup) baseview;
	    	
	        return (GuidelineBoxFrame) row.getChildAt(i);
	    }
	}

	/**
	 * Opens GuidelineActivity with title, glHtmlId and has_brief extras. The default animation is
	 * turned off and replaced by a slide in from the right.
	 */
	private void startGuidelineActivity(String doc_title,
			Long gl_html_id, int has_brief) {
		// invoke GuidelineActivity
		Intent intent = new Intent(this.activity, GuidelineActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("title", doc_title);
		intent.putExtra("glHtmlId", gl_html_id);
		intent.putExtra("has_brief", has_brief);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);

	}

	private void startTablesOrRecomActivity(String doc_title,
			Long gl_html_id, int tablesOrRecomLoadingStatus) {
		Intent intent = new Intent(this.activity, TablesOrRecomActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("title", doc_title);
		intent.putExtra("glHtmlId", gl_html_id);
		intent.putExtra("tableOrRecomm", tablesOrRecomLoadingStatus);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
	}

	/**
	 * Puts this guideline's pop-up title and text into the shared dialog and shows it.
	 */
	private void showPopUpMsg(Guideline guideline) {
		popupmsg_dialog_title.setText(guideline.getPopup_msg_title());
		popupmsg_dialog_text.setText(guideline.getPopup_msg_text());
		popupmsg_dialog.show();
	}

	private void changePageFontSize(View parentView) {
		Helper.changeFontSize((ViewGroup) parentView,
				Helper.getFontSizeIncrementForNewPage(
						GuidelineApp.settings.getFont_size(),
						Constants.default_fontsize_increment));
	}

}
