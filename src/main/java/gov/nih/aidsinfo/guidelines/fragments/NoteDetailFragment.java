/*
 * Shows one saved note in detail, chosen by the "noteId" and "twoPanels" arguments. onCreate loads
 * the note through the NoteDao, and onCreateView fills the guideline title, section name, text and
 * date, then resizes fonts. onResume wires the listeners, and onPause clears some of them. A plus
 * button shows or hides two option buttons, one to email the note and one to edit it. Editing
 * opens CreateNoteActivity with request code 0, and onActivityResult reloads the note after a
 * successful edit. The firstLaunch and options_opened fields carry state across these callbacks.
 */
package gov.nih.aidsinfo.guidelines.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.dao.Note;
import gov.nih.aidsinfo.dao.NoteDao;
import gov.nih.aidsinfo.dao.Section1Name;
import gov.nih.aidsinfo.dao.Section2Name;
import gov.nih.aidsinfo.dao.Section3Name;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.activities.CreateNoteActivity;
import gov.nih.aidsinfo.guidelines.activities.GuidelineActivity;
import gov.nih.aidsinfo.guidelines.activities.ViewNotesActivity;
import gov.nih.aidsinfo.guidelines.classes.Section;

public class NoteDetailFragment extends Fragment
{   
	//=======================
	// ACTIVITY'S VARIABLES
	//=======================	
	private ImageButton navigation_btn, gotoguideline_arrow, home_btn;	
	private Animation from_plus_to_x, from_x_to_plus;
	private LinearLayout note_header;
	private FrameLayout section_options;
    private TextView edit_btn, toolbar_title, guideline_name_txv, guideline_subtitle_txv, 
    		note_title_txv, note_text_txv, note_date_txv;
    private ImageView next_btn, previous_btn, grayedout_logo_text, toggle_options_btn, 
    		sendemail_option_btn, editnote_option_btn;
    private ScrollView parentview;
    protected View rootView;
    protected Toolbar toolbar; 
    
    private ImageView previoussection_btn, nextsection_btn;
    private int currentsection_level;
    private long glHtmlId, noteId, currentsectionname_id = 0;
	/**
	 * Read from the arguments. In two-panel mode onResume puts a touch listener on the scroll
	 * view; in single-panel mode it wires the toolbar navigation button and the toolbar edit
	 * button.
	 */
	boolean twoPanels = false; 
	/**
	 * Whether the email and edit option buttons are shown. Each click of the toggle button flips
	 * it and picks the opening or closing animation.
	 */
	private boolean options_opened = false;
	/**
	 * Stays true until the first onResume finishes, so the first onCreateView always resizes
	 * fonts.
	 */
	private boolean firstLaunch = true;
	private Guideline guideline;    
	private Fragment fragment;
	private Note note;
	private Section section;    
	private ViewNotesActivity activity;
	private OnTouchListener onTouchListener;
	private OnClickListener clickListener;
	private Section1Name section1Name;
	private Section2Name section2Name;
	private Section3Name section3Name;    
	private DaoSession daoSession;
	private NoteDao noteDao;
	
	/**
	 * Returns a fragment with no arguments. The caller must attach a Bundle holding "noteId" and
	 * "twoPanels", because onCreate reads getArguments() with no null check.
	 */
	public static NoteDetailFragment newInstance() 
    {
	    NoteDetailFragment fragment = new NoteDetailFragment();
	
		return fragment;
    }
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	    
		super.onCreate(savedInstanceState);
				
        GuidelineApp.getAppInstance().sendGAData("Notes Detail Page");
        
	    fragment = this;
	    
		// The host must be a ViewNotesActivity. Its left menu and start methods are used by the
		// listeners and intents below.
		activity = (ViewNotesActivity) fragment.getActivity();   
		
		daoSession = GuidelineApp.getDaoSession();
		
		noteDao = daoSession.getNoteDao();

		final Bundle arguments = getArguments();
	    
		// Bundle.getLong returns 0 for a missing key, so only an explicit -1 skips loading.
		noteId = arguments.getLong("noteId");
	    twoPanels = arguments.getBoolean("twoPanels");
	    
	    if(noteId != -1 ) // -1 means there is no note to show
	    {	    	
			// When noteId is -1, note stays null. Every action method below checks for null before
			// using it.
			note = noteDao.load(noteId);
	    } 		
	}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        super.onCreateView(inflater, container, savedInstanceState);
        
        // The view is not attached here because the fragment manager adds it to the container.
        rootView = inflater.inflate(R.layout.fragment_detail_notes, container, false);
               
		//=======================
		// SINGLE OR TWO PANELS
		//======================= 		
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		home_btn = (ImageButton) toolbar.findViewById(R.id.home);
		navigation_btn = (ImageButton) toolbar.findViewById(R.id.navigation_btn); 	
		parentview = (ScrollView) rootView.findViewById(R.id.parentview);
        edit_btn = (TextView) toolbar.findViewById(R.id.edit_btn);
        edit_btn.setVisibility(View.VISIBLE);
        section_options = (FrameLayout) rootView.findViewById(R.id.section_options);
        
		//=======================
		// VIEW THE NOTE!!
		//=======================       
        
        guideline_name_txv = (TextView) rootView.findViewById(R.id.guideline_name);
        guideline_subtitle_txv = (TextView) rootView.findViewById(R.id.guideline_subtitle); 
        note_title_txv = (TextView) rootView.findViewById(R.id.note_title); 
        note_text_txv = (TextView) rootView.findViewById(R.id.note_text);
        note_date_txv = (TextView) rootView.findViewById(R.id.note_date);
        note_header = (LinearLayout) rootView.findViewById(R.id.detail_header);
        gotoguideline_arrow = (ImageButton) rootView.findViewById(R.id.gotoguideline_arrow);
		grayedout_logo_text = (ImageView) rootView.findViewById(R.id.grayedout_logo_text); 
		sendemail_option_btn = (ImageView) rootView.findViewById(R.id.sendemail_option_btn);
		editnote_option_btn = (ImageView) rootView.findViewById(R.id.editnote_option_btn);
		toggle_options_btn = (ImageView) rootView.findViewById(R.id.ic_circle_plus);
		
		from_plus_to_x = AnimationUtils.loadAnimation(getActivity(), R.anim.from_plus_to_x);
		from_x_to_plus = AnimationUtils.loadAnimation(getActivity(), R.anim.from_x_to_plus);
					
		// With no note, the option buttons and the grayed-out logo keep their layout visibility,
		// and the edit button is not enabled here.
		if(note != null)
        {
        	section_options.setVisibility(View.VISIBLE);
        	grayedout_logo_text.setVisibility(View.GONE);
        	
        	// Getting the guideline
        	
        	guideline = note.getGuideline();
        	
        	guideline_name_txv.setText(guideline.getDocument_title());
        	
        	int sectionlevel = note.getSection_level();
        	long sectionname_id = note.getSection_name_id();
        	
        	// The level picks which section-name table to read. For example, a level 2 note loads
        	// its name from Section2Name using the note's section name id.
        	if(sectionlevel == 1)
    		{
    			section1Name = daoSession.getSection1NameDao().load(sectionname_id);
    			
    			section = new Section(sectionname_id, section1Name.getSection_name(), "", 1, false, guideline.getGl_html_id(), section1Name.getHas_brief());
    		}
    		else if(sectionlevel == 2)
    		{
				section2Name = daoSession.getSection2NameDao().load(sectionname_id);
				
				section = new Section(sectionname_id, section2Name.getSection_name(), "", 2, false, guideline.getGl_html_id(), section2Name.getHas_brief());
    		}
    		else if(sectionlevel == 3)
    		{
				section3Name = daoSession.getSection3NameDao().load(sectionname_id);
				
				section = new Section(sectionname_id, section3Name.getSection_name(), "", 3, false, guideline.getGl_html_id(), section3Name.getHas_brief());
    		}        
        	
        	// The subtitle comes from the section table, while startGuidelineActivity sends the
        	// name stored on the note.
        	guideline_subtitle_txv.setText(section.getSection_name());        	        	        
        	
        	note_text_txv.setText(note.getText());
        	
        	note_date_txv.setText(Helper.formatDateToMdyyyy(note.getDate_updated()));        	
        	        	       
        	edit_btn.setEnabled(true);
        }		
		
		// Changing page font size
		
		changePageFontSize();		
		
		return rootView;
    }
    
    private void changePageFontSize()
    {
    	// This resizes on the first launch, or when the settings were updated after the host's
    	// lasttimeviewed. While firstLaunch is true, the short-circuit skips reading the host's
    	// timestamp.
    	if(firstLaunch || ((ViewNotesActivity) getActivity()).lasttimeviewed.before(GuidelineApp.settings.getDate_updated()))
    	{
			// The increment is worked out from the saved font size and the default increment, then
			// applied to the views under rootView.
			int fontsize_increment = Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment);
			
			ViewGroup parentContainer = (ViewGroup) rootView;
			
			Helper.changeFontSize(parentContainer, fontsize_increment);
    	}
    }
    
    public void onResume()
    {
        super.onResume();        
         
        	// A new listener is set on each resume, but open or closed state lives in the
        	// options_opened field, so it survives pause and resume.
        	toggle_options_btn.setOnClickListener(new OnClickListener()
	        {	
				@Override
				public void onClick(View v) 
				{
					// Opening makes both buttons visible and moves them together in 200 ms. They
					// go from yFraction 1.5 to 0.8 and grow from scale 0.5 to 1. The email button
					// slides its xFraction from 1.0 to 0.15, and the edit button from 1.0 to 2.
					if(!options_opened)
					{
						sendemail_option_btn.setVisibility(View.VISIBLE);
						editnote_option_btn.setVisibility(View.VISIBLE);
						
						toggle_options_btn.setAlpha(1.0f);
						toggle_options_btn.startAnimation(from_plus_to_x);
						
						AnimatorSet set = new AnimatorSet();
					    set.playTogether(ObjectAnimator.ofFloat(sendemail_option_btn, "yFraction", 1.5f, 0.8f),
					    		ObjectAnimator.ofFloat(sendemail_option_btn, "xFraction", 1.0f, .15f),
					    		ObjectAnimator.ofFloat(sendemail_option_btn, "scaleX", .5f, 1.0f),
					    		ObjectAnimator.ofFloat(sendemail_option_btn, "scaleY", .5f, 1.0f),
					    		ObjectAnimator.ofFloat(editnote_option_btn, "yFraction", 1.5f, 0.8f),
					    		ObjectAnimator.ofFloat(editnote_option_btn, "xFraction", 1.0f, 2f),
					    		ObjectAnimator.ofFloat(editnote_option_btn, "scaleX", .5f, 1.0f),
					    		ObjectAnimator.ofFloat(editnote_option_btn, "scaleY", .5f, 1.0f)
					    		);
					    set.setDuration(200);
					    set.start();
					    
					    options_opened = true;
					}
					else
					{
						// Closing runs the same paths in reverse and shrinks the scale to 0. The
						// buttons are not set invisible, so they stay VISIBLE at zero size.
						AnimatorSet set = new AnimatorSet();
					    set.playTogether(ObjectAnimator.ofFloat(sendemail_option_btn, "yFraction", 0.8f, 1.5f),
					    		ObjectAnimator.ofFloat(sendemail_option_btn, "xFraction", .15f, 1.0f),
					    		ObjectAnimator.ofFloat(sendemail_option_btn, "scaleX", 1.0f, 0.0f),
					    		ObjectAnimator.ofFloat(sendemail_option_btn, "scaleY", 1.0f, 0.0f),
					    		ObjectAnimator.ofFloat(editnote_option_btn, "yFraction", 0.8f, 1.5f),
					    		ObjectAnimator.ofFloat(editnote_option_btn, "xFraction", 2f, 1.0f),
					    		ObjectAnimator.ofFloat(editnote_option_btn, "scaleX", 1.0f, 0.0f),
					    		ObjectAnimator.ofFloat(editnote_option_btn, "scaleY", 1.0f, 0.0f)
					    		);
					    set.setDuration(200);
					    set.start();
				    	
						toggle_options_btn.startAnimation(from_x_to_plus);					
					    
					    options_opened = false;
					}
				}
	        });
		
        	if(twoPanels) // Activity started on a two panels layout
        	{       
        		// Tracks whether a gesture was a plain tap, so that only a tap closes the host's
        		// open left menu. Any ACTION_MOVE counts as a drag, so scrolling leaves the menu
        		// alone.
        		onTouchListener = new OnTouchListener() 
        		{
        			private static final int DRAG = 1;
        			private static final int CLICK = 0;
        			
        			private int mode = CLICK;        			
        			private double oldDistance = 1f;
        			
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						switch (event.getAction() & MotionEvent.ACTION_MASK) 
						{
							case MotionEvent.ACTION_DOWN:
			        			mode = CLICK;
								break;
							case MotionEvent.ACTION_POINTER_DOWN:	            	          	
								// A second finger more than 10 px from the first starts a drag.
								// Pointers at (0,0) and (6,8) are exactly 10 apart, so the mode
								// stays CLICK.
								oldDistance = spacing(event);	
								if (oldDistance > 10f) 
								{						
									mode = DRAG;					
								}
								else
								{
									mode = CLICK;
								}
								break;
							case MotionEvent.ACTION_POINTER_UP:
								mode = CLICK;
								break;
							case MotionEvent.ACTION_UP:		    
								if(mode == CLICK && activity.isLeftMenuOpened())
								{
									activity.closeLeftMenu();
								}
								mode = CLICK;		      				
								break;
							case MotionEvent.ACTION_MOVE:
								mode = DRAG;
								break;
						}
						
						// Returning false lets the ScrollView still handle the event and scroll.
						return false;
					}         
        		};       		
        		
        		parentview.setOnTouchListener(onTouchListener);
        		
        		// Only the field is cleared. The scroll view keeps its own reference to the
        		// listener until onPause removes it.
        		onTouchListener = null;
        	}
        	else // Activity started in a single panel layout
        	{		
				// In single-panel mode the toolbar shows the navigation button in place of home,
				// and tapping it sends a back key press.
				home_btn.setVisibility(View.GONE);
				navigation_btn.setVisibility(View.VISIBLE);
				
				clickListener = new OnClickListener()
				{            
					@Override
					public void onClick(View v) 
					{
						simulateBackButton();
					}
				};
				
				navigation_btn.setOnClickListener(clickListener);
        	}
        	
        	
    		// The clickListener field is reused for each listener. Each button keeps the object it
    		// was given, so reassigning the field does not change earlier buttons.
    		clickListener = new OnClickListener()
	        {	
				@Override
				public void onClick(View v) 
				{
					shareNote();
				}
	        };
	        
	        sendemail_option_btn.setOnClickListener(clickListener);
	        
        	
        	onTouchListener = new OnTouchListener()
			{	
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					return true;
				}
			};
        	
        	onTouchListener = null;   
        	        	
			// Tapping the header or the arrow opens the note's guideline at its section.
			clickListener = new OnClickListener()
        	{            
				@Override
				public void onClick(View v) 
				{
					startGuidelineActivity();					
				}
        	};
        	        	
        	note_header.setOnClickListener(clickListener);
			gotoguideline_arrow.setOnClickListener(clickListener);        	
        	
			clickListener = new OnClickListener()
        	{            
				@Override
				public void onClick(View v) 
				{
					editNote();
				}
        	}; 
        	
        	// In two-panel mode edit_btn is visible, but this fragment gives it no listener. Only
        	// the floating edit option opens the editor there.
        	if(!twoPanels)
        	{   		
        		edit_btn.setOnClickListener(clickListener);
        	}
        	
        	editnote_option_btn.setOnClickListener(clickListener);
    		
    		// From now on, a recreated view resizes fonts only if the settings date is newer than
    		// the host's lasttimeviewed.
    		firstLaunch = false;
    }    
    
    @Override
    public void onPause()
    {    	
    	super.onPause();
			
		// This clears the header, arrow, email and scroll-view listeners, which onResume sets
		// again. The toggle, edit and toolbar listeners stay in place.
		note_header.setOnClickListener(null);
		gotoguideline_arrow.setOnClickListener(null);            			
    					    			      			
		sendemail_option_btn.setOnClickListener(null);
				    	    			      			
		parentview.setOnTouchListener(null);
    }
    
    private void startGuidelineActivity()
    {
    	if(note != null)
		{
			// The extras tell GuidelineActivity to open at the note's section: "comingFromNotes"
			// is true and "has_subsection" is always false.
			Intent intent = new Intent(activity, GuidelineActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Guideline guideline = note.getGuideline();
			intent.putExtra("title", guideline.getDocument_title());
			intent.putExtra("glHtmlId", guideline.getGl_html_id());
			intent.putExtra("comingFromNotes", true); // The GuidelineActivity is opened from a note
			intent.putExtra("section_level", note.getSection_level());
			intent.putExtra("sectionname_id", note.getSection_name_id());
			intent.putExtra("sectionname", note.getSection_name());
			intent.putExtra("has_brief", note.getHas_brief());
			intent.putExtra("has_subsection", false);
			activity.startActivity(intent);			
			// This replaces the transition with a slide; the intent also carries
			// FLAG_ACTIVITY_NO_ANIMATION.
			activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}   	
    }        
    
	/**
	 * Returns the straight-line distance between the first two pointers, or 0 when fewer than two
	 * are down.
	 */
	private double spacing(MotionEvent event) {
		if(event.getPointerCount() >= 2)
		{
			float x = event.getX(0) - event.getX(1);
		    float y = event.getY(0) - event.getY(1);
		    return Math.sqrt(x * x + y * y);
		}
		else
		{
			return 0.0;
		}
	}
	
	private void simulateBackButton()
	{
		// Instrumentation's sync key methods cannot run on the main thread, so the key events are
		// sent from a new thread. It sends soft-left and then back, each as a down and up pair.
		Thread thread = new Thread(new Runnable() 
        {
          public void run() 
          {
              Instrumentation inst = new Instrumentation();
              inst.sendKeyDownUpSync(KeyEvent.KEYCODE_SOFT_LEFT);
              inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
          }
        });
		
        thread.start();
	}
    
    private void editNote() 
	{    	
		if(note != null)
		{		
			Intent intent = new Intent(activity, CreateNoteActivity.class);
			intent.putExtra("existingNote", true); 
			intent.putExtra("noteId", noteId); 			
			intent.putExtra("has_brief", note.getHas_brief());
			// Calling the fragment's startActivityForResult sends the result back to this
			// fragment's onActivityResult, which checks for request code 0.
			startActivityForResult(intent, 0); // REQUEST CODE = 0
			activity.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
		}
	}
    
    private void shareNote() 
    {
    	if(note != null)
		{    
	    	Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type asks for apps that handle email. The subject comes from a
			// string resource and the body is the note text; the chooser has no title.
			i.setType("message/rfc822");			
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));			
			i.putExtra(Intent.EXTRA_TEXT, note.getText());
	
			startActivity(Intent.createChooser(i, null));
		}
    }        
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{	
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful result for request 0 reloads the note by the stored noteId. Just the
		// text and date are refreshed, not the guideline or section headers.
		if (resultCode == Activity.RESULT_OK && requestCode == 0)
		{			
			note = noteDao.load(noteId);
			
			note_text_txv.setText(note.getText());

        	note_date_txv.setText(Helper.formatDateToMdyyyy(note.getDate_updated())); 	
		}
	}    	
}
