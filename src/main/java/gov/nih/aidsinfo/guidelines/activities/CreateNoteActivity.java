/*
 * Screen for writing a note against a guideline section, either creating a new one or editing an
 * existing one chosen by the existingNote intent extra. onCreate reads the intent and, when
 * editing, loads the note from the DAO; onResume wires the save and cancel buttons and onPause
 * unhooks them. saveNote updates or inserts through NoteDao and then closes the screen, setting
 * RESULT_OK for the caller only after an edit.
 */
package gov.nih.aidsinfo.guidelines.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Note;
import gov.nih.aidsinfo.dao.NoteDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;

import java.util.Date;

public class CreateNoteActivity extends AppCompatActivity{
	
	private EditText note_text;
	private TextView save_btn,cancel_btn;
	private DaoSession daoSession;
	private Intent intent;
	private int section_level,brieforfull;
	private long glHtmlId;
	public Date lasttimeviewed;

	private long section_name_id;
	private String section_name;
	private boolean existingNote; // this activity updates an existing note
	private Note note;
	private TextView note_date;
	private NoteDao noteDao;
	private View.OnClickListener clickListener;
	private Toolbar toolbar;
	private TextView isbrieforfull;
	private long noteId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Phones are locked to portrait; tablets keep free rotation.
		if(!Helper.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	GuidelineApp.getAppInstance().sendGAData("Create Note Page");
        setContentView(R.layout.activity_createnote);
		
		daoSession= GuidelineApp.getDaoSession();
		noteDao = daoSession.getNoteDao();
		intent = getIntent();
		// Editing needs only the note id, since the section data is already stored in the note; a
		// new note takes its section context from the extras instead.
		if(intent.getBooleanExtra("existingNote", false)){
			existingNote = true;
			noteId = intent.getLongExtra("noteId", 0);
			note = noteDao.load(noteId);
			brieforfull = intent.getIntExtra("has_brief", 0);
		}
		else{
			existingNote = false;
			glHtmlId = intent.getLongExtra("glHtmlId", 0);
			section_name_id = intent.getLongExtra("section_name_id", 0);
			section_name = intent.getStringExtra("section_name");
			section_level = intent.getIntExtra("section_level", 0);
			brieforfull = intent.getIntExtra("has_brief", 0);
		}
			
    	toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0,0);

		note_date = (TextView) findViewById(R.id.note_date);
		isbrieforfull = (TextView) findViewById(R.id.isbrieforfull);
		// Shows today's date in both modes, not the stored date of an edited note.
		note_date.setText(Helper.formatDateToMdyyyy(new Date()));
		
		note_text = (EditText) findViewById(R.id.note_text);
		if(existingNote){
			note_text.setText(note.getText());
			// Puts the cursor after the existing text.
			note_text.setSelection(note_text.getText().length());
		}			
		
		save_btn = (TextView) findViewById(R.id.save);
		cancel_btn = (TextView) findViewById(R.id.cancel);


	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		lasttimeviewed = new Date();
		
		// Listeners are attached here and detached in onPause, so taps do nothing while the
		// activity is not in the foreground.
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Editing returns RESULT_CANCELED explicitly; a new note leaves through
				// onBackPressed to get the slide-down exit animation.
				if(existingNote){
					Intent intent = new Intent();
					CreateNoteActivity.this.setResult(Activity.RESULT_CANCELED, intent);
					finish();					
				}
				else
					onBackPressed();
			}
		};
		
		cancel_btn.setOnClickListener(clickListener);
		

		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveNote();
			}
		};
		
		save_btn.setOnClickListener(clickListener);
		clickListener=null;
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		cancel_btn.setOnClickListener(null);
		save_btn.setOnClickListener(null);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after finishing, so the screen leaves by sliding down with no enter animation
		// for the one beneath.
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}
	
	/**
	 * Blank text shows a toast and saves nothing. An edit keeps the note's creation date and
	 * refreshes its text, brief flag and update date; a new note copies the section context
	 * gathered in onCreate and stamps both dates.
	 */
	private void saveNote(){
		String notetext = note_text.getText().toString();
		if(!Helper.isEmptyString(notetext)){
			if(existingNote){
				note.setText(notetext);
				note.setHas_brief(brieforfull);
				note.setDate_updated(new Date());
				noteDao.update(note);
				Toast.makeText(CreateNoteActivity.this, "Note Saved", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				CreateNoteActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();	
			}	
			else{
				Note note = new Note();
				note.setGl_html_id(glHtmlId);
				note.setSection_name_id(section_name_id);
				note.setSection_name(section_name);
				note.setSection_level(section_level);
				note.setText(notetext);
				note.setHas_brief(brieforfull);
				note.setDate_created(new Date());
				note.setDate_updated(new Date());
				noteDao.insert(note);
				Toast.makeText(CreateNoteActivity.this, "Note Saved", Toast.LENGTH_SHORT).show();
				// Leaves without setting a result, so the caller gets Android's default
				// RESULT_CANCELED after an insert.
				onBackPressed();
			}			
			
		}
		else{
			Toast.makeText(CreateNoteActivity.this, "Please fill out every fields before saving", Toast.LENGTH_LONG).show();
		}
	}

}
