/*
 * Runs the settings screen: the page font size, picking a guideline to download as a PDF or share
 * as a link, sharing the app, and two tracking consents. onCreate loads settings row 1 and starts
 * shortening the app link. onCreateView fills both spinners from one list whose first entry is a
 * placeholder and sets the seek bar from the stored size. onViewCreated wires the consent
 * checkboxes and onResume wires the buttons, spinners and seek bar, which onPause detaches.
 * Shortened URLs arrive later in onSuccess, and the sharing_guideline flag decides how each one is
 * used.
 */
package gov.nih.aidsinfo.guidelines.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bugsnag.android.Bugsnag;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.dao.Settings;
import gov.nih.aidsinfo.dao.SettingsDao;
import gov.nih.aidsinfo.dao.privacyPolicy;
import gov.nih.aidsinfo.dao.privacyPolicyDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.Helpers.bitly.BitlyCallback;
import gov.nih.aidsinfo.guidelines.Helpers.bitly.BitlyUtility;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.activities.HomeActivity;
import gov.nih.aidsinfo.guidelines.activities.LinkedInActivity;
import gov.nih.aidsinfo.guidelines.adapters.SettingsDropdownListAdapter;

import java.util.ArrayList;
import java.util.Date;

public class SettingsFragment extends Fragment implements BitlyCallback{
	private Activity activity;
	private View rootView;
	private Settings settings;
	private SettingsDao settingsDao;
	private privacyPolicyDao privacy_PolicyDao;
	/**
	 * True from a Share Guideline tap until the next share action; onSuccess reads it to choose
	 * between opening the share popup and storing the app link, and each share method sets it back
	 * to false.
	 */
	private boolean sharing_guideline = false;
	private SeekBar seekbar;
	/**
	 * Reused while building many listeners; each value is handed to one view before being
	 * replaced, so the field keeps no lasting state.
	 */
	private View.OnClickListener clickListener;
	private AdapterView.OnItemSelectedListener onItemSelectedListener;
	/**
	 * Backs both spinners through one adapter; index 0 is the placeholder and real guidelines
	 * start at index 1, so spinner positions index this list directly.
	 */
	private ArrayList<Guideline> guidelinesList;
	private SettingsDropdownListAdapter guidelinesDropDownAdapter;
	private Spinner downloadguideline_dropdown, shareguideline_dropdown;
	private ImageView downloadguideline_dropdown_arrow, shareguideline_dropdown_arrow, shareappon_email_btn, shareappon_fb_btn, shareappon_twitter_btn, shareappon_linkedin_btn;
	private Button downloadguideline_btn, shareguideline_btn, privacypolicy_btn;
	/**
	 * The two guideline URLs are set by spinner selection, with an empty string meaning the
	 * placeholder is selected; share_app_appurl is filled in when the shortener replies.
	 */
	private String guideline_pdfurl, guideline_onlineurl, share_guideline_text, share_app_text, share_app_appurl;
	/**
	 * Read from the arguments; when true, font changes are also applied to HomeActivity's
	 * guideline boxes page, and the seek bar controls the drawer lock while it is touched.
	 */
	private boolean twoPanels = false;
	private UiLifecycleHelper mUiHelper;
	private Fragment fragment;
	private int mShareType;
	private ProgressDialog mProgressDialog;

	private CheckBox ga_tracking_checkbox,bugsnag_tracking_checkbox;

	/**
	 * Cache of the last privacy-policy row read, so a checkbox listener can rewrite the whole row
	 * while changing one flag; with no row, id stays 1 and the flags stay false.
	 */
	private long id = 1;
	boolean isPrivacyAccepted= false;
	boolean isgoogleAccepted= false;
	boolean isBugsnagAccepted= false;
	Date privacyPolicyDate;

	private privacyPolicy privacy_Policy;

	/**
	 * Sets no arguments bundle, so instances made here keep twoPanels false.
	 */
	public static SettingsFragment newInstance() {
		SettingsFragment f = new SettingsFragment();
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GuidelineApp.sendGAData("Settings Page");
		fragment = this;
	    // The helper must get the same lifecycle calls as the fragment (create, resume, pause,
	    // save, destroy, activity result) so Facebook dialogs tracked in shareOnFacebook can be
	    // matched to their results.
	    mUiHelper = new UiLifecycleHelper(getActivity(), null);
	    mUiHelper.onCreate(savedInstanceState);
        share_app_text = getString(R.string.share_app_text);
        // Starts shortening the app link early so share_app_appurl is ready before a share-the-app
        // button is tapped; its own callback stores the result, whatever reply comes first.
        new BitlyUtility(getString(R.string.share_app_appurl), new BitlyCallback() {
            @Override
            public void onSuccess(String url) {
                share_app_appurl = url;
            }
        }).getBitlyURL();
        share_guideline_text = getString(R.string.share_guideline_text);
		settingsDao = GuidelineApp.getDaoSession().getSettingsDao();
		// Settings live in row 1; initFontSizeBar and changePageFontSize read its font size, and
		// the seek bar listener writes back to this same object.
		settings = settingsDao.loadByRowId(1);
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("twoPanels") ) {
			twoPanels = bundle.getBoolean("twoPanels");
		}


	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		activity = getActivity();
		privacy_PolicyDao = GuidelineApp.getDaoSession().getPrivacyPolicyDao();

		// unique() gives the single privacy-policy row, or null when the table is empty.
		privacyPolicy p = privacy_PolicyDao.queryBuilder().unique();

		seekbar = (SeekBar) rootView.findViewById(R.id.seekbar);
		downloadguideline_dropdown = (Spinner) rootView.findViewById(R.id.downloadguideline_dropdown);
		downloadguideline_dropdown_arrow = (ImageView) rootView.findViewById(R.id.downloadguideline_dropdown_arrow);
		shareguideline_dropdown = (Spinner) rootView.findViewById(R.id.shareguideline_dropdown);
		shareguideline_dropdown_arrow = (ImageView) rootView.findViewById(R.id.shareguideline_dropdown_arrow);
		downloadguideline_btn = (Button) rootView.findViewById(R.id.downloadguideline_btn);
		shareguideline_btn = (Button) rootView.findViewById(R.id.shareguideline_btn);
		shareappon_email_btn = (ImageView) rootView.findViewById(R.id.shareappon_email_btn);
		shareappon_fb_btn = (ImageView) rootView.findViewById(R.id.shareappon_fb_btn);
		shareappon_twitter_btn = (ImageView) rootView.findViewById(R.id.shareappon_twitter_btn);
		shareappon_linkedin_btn = (ImageView) rootView.findViewById(R.id.shareappon_linkedin_btn);
		privacypolicy_btn = (Button)rootView.findViewById(R.id.privacypolicy_btn);
		ga_tracking_checkbox= (CheckBox)rootView.findViewById(R.id.ga_tracking_checkbox);
		bugsnag_tracking_checkbox= (CheckBox)rootView.findViewById(R.id.bugsnag_tracking_checkbox);

		// Boxes are only switched on here, never off, so with no row both keep their layout
		// defaults; no listeners exist yet, so this writes nothing to the database.
		if (p != null) {
			if (p.getAllow_bugsnag_tracking()) {
				bugsnag_tracking_checkbox.setChecked(true);
			}
			if (p.getAllow_google_tracking()) {
				ga_tracking_checkbox.setChecked(true);
		}

		}
		guidelinesList = new ArrayList<Guideline>();
		guidelinesDropDownAdapter = new SettingsDropdownListAdapter(getActivity(), guidelinesList);

		// Placeholder shown as the first selection; the selection listeners treat position 0 as
		// "no guideline" and clear the matching URL.
		Guideline defaultguideline = new Guideline();
		defaultguideline.setDocument_title("Guideline");
		guidelinesList.add(defaultguideline);
		downloadguideline_dropdown.setAdapter(guidelinesDropDownAdapter);
		// Both spinners share one adapter and list, so a single notify in fetchGuidelines
		// refreshes both.
		shareguideline_dropdown.setAdapter(guidelinesDropDownAdapter);
		
		// The bar gets its snapped position from the stored size, and the page text is then scaled
		// from its inflated default up or down to that size.
		initFontSizeBar();
		changePageFontSize();

		// Must run after the placeholder is added, because fetchGuidelines inserts at index 1.
		fetchGuidelines();
		return rootView;
	}
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		bugsnag_tracking_checkbox= (CheckBox)rootView.findViewById(R.id.bugsnag_tracking_checkbox);
		ga_tracking_checkbox= (CheckBox)rootView.findViewById(R.id.ga_tracking_checkbox);

		// Primes the cached fields from the stored row before the listeners below can write it
		// back.
		final privacyPolicy p = privacy_PolicyDao.queryBuilder().unique();
		// Clears any listener before the row is read and new listeners are attached, so nothing
		// fires against stale fields.
		bugsnag_tracking_checkbox.setOnCheckedChangeListener(null);
	if (p != null) {
		id = p.getId();
		isPrivacyAccepted = p.getAccept_privacypolicy();
		isgoogleAccepted = p.getAllow_google_tracking();
		isBugsnagAccepted = p.getAllow_bugsnag_tracking();
		privacyPolicyDate = p.getDate_updated();
	}

    // Re-reads the row on every change, so the other flags written back are the stored ones, then
    // updates the whole row by id with only the Bugsnag flag changed. Example: stored (policy
    // accepted, Google on, Bugsnag off) and the box is checked, giving (accepted, on, on).
    bugsnag_tracking_checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			final privacyPolicy p = privacy_PolicyDao.queryBuilder().unique();
			privacyPolicy privacyPolicy = new privacyPolicy();
			if (p != null) {
				id = p.getId();
				isPrivacyAccepted = p.getAccept_privacypolicy();
				isgoogleAccepted = p.getAllow_google_tracking();
				isBugsnagAccepted = p.getAllow_bugsnag_tracking();
				privacyPolicyDate = p.getDate_updated();
			}
			if (isChecked) {
				privacyPolicy.setId(id);
				privacyPolicy.setAllow_bugsnag_tracking(true);
				privacyPolicy.setAccept_privacypolicy(isPrivacyAccepted);
				privacyPolicy.setDate_updated(privacyPolicyDate);
				privacyPolicy.setAllow_google_tracking(isgoogleAccepted);

				privacy_PolicyDao.update(privacyPolicy);

			} else {
				privacyPolicy.setId(id);
				privacyPolicy.setAllow_bugsnag_tracking(false);
				privacyPolicy.setAccept_privacypolicy(isPrivacyAccepted);
				privacyPolicy.setDate_updated(privacyPolicyDate);
				privacyPolicy.setAllow_google_tracking(isgoogleAccepted);
				privacy_PolicyDao.update(privacyPolicy);
			}

		}
	}); ga_tracking_checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {



			// Same rewrite as the Bugsnag listener with only the Google flag changed; for example,
			// unchecking with stored (accepted, on, on) writes (accepted, off, on).
			final privacyPolicy p = privacy_PolicyDao.queryBuilder().unique();
			privacyPolicy privacyPolicy = new privacyPolicy();
			if (p != null) {

				id = p.getId();
				isPrivacyAccepted = p.getAccept_privacypolicy();
				isgoogleAccepted = p.getAllow_google_tracking();
				isBugsnagAccepted = p.getAllow_bugsnag_tracking();
				privacyPolicyDate = p.getDate_updated();
			}

			if (isChecked) {
				privacyPolicy.setId(id);
				privacyPolicy.setAllow_bugsnag_tracking(isBugsnagAccepted);
				privacyPolicy.setAccept_privacypolicy(isPrivacyAccepted);
				privacyPolicy.setDate_updated(privacyPolicyDate);
				privacyPolicy.setAllow_google_tracking(true);
				privacy_PolicyDao.update(privacyPolicy);
			} else {
				privacyPolicy.setId(id);
				privacyPolicy.setAllow_bugsnag_tracking(isBugsnagAccepted);
				privacyPolicy.setAccept_privacypolicy(isPrivacyAccepted);
				privacyPolicy.setDate_updated(privacyPolicyDate);
				privacyPolicy.setAllow_google_tracking(false);
				privacy_PolicyDao.update(privacyPolicy);
			}

		}

    });}

	private void changePageFontSize() {
		// Turns the stored size into an increment relative to the default and applies it to the
		// first child of the root layout, where the page text lives.
		Helper.changeFontSize((ViewGroup) ((ViewGroup) rootView).getChildAt(0), Helper.getFontSizeIncrementForNewPage(settings.getFont_size(), Constants.default_fontsize_increment));
	}

	private void initFontSizeBar() {
		// Maps "small", "normal" and "big" to 0, 50 and 100; any other value leaves the bar at its
		// layout position.
		String font_size = settings.getFont_size();
		if (font_size.equals("small"))
			seekbar.setProgress(0);
		else if (font_size.equals("normal"))
			seekbar.setProgress(50);
		else if (font_size.equals("big"))
			seekbar.setProgress(100);
	}

	private void fetchGuidelines() {
		// Inserting at index 1 keeps the placeholder first and needs it to be in the list already,
		// since addAll at index 1 on an empty list throws.
		guidelinesList.addAll(1, GuidelineApp.getDaoSession().getGuidelineDao().loadAll());
		if (guidelinesList != null && guidelinesList.size() > 0)
			guidelinesDropDownAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Forwarded so the Facebook helper's lifecycle matches the fragment's.
		mUiHelper.onResume();
		
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the arrow image opens the spinner's dropdown, as if the spinner itself
				// were tapped.
				downloadguideline_dropdown.performClick();
			}
		};
		downloadguideline_dropdown_arrow.setOnClickListener(clickListener);
		
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareguideline_dropdown.performClick();
			}
		};
		shareguideline_dropdown_arrow.setOnClickListener(clickListener);
		
		// Download Guideline button click
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On API 23 and up without write-storage permission, asks for it with request code
				// 1 and stops; the download resumes in onRequestPermissionsResult. Lower API
				// levels grant it at install, so the download starts at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& ActivityCompat.checkSelfPermission(SettingsFragment.this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
							PackageManager.PERMISSION_GRANTED) {
					requestPermissions(
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				} else {
					// Permission is granted or not needed
					if (!guideline_pdfurl.isEmpty())
						downloadGuideline(guideline_pdfurl);
					else
						Toast.makeText(GuidelineApp.context, "Please select a Guideline first.", Toast.LENGTH_LONG).show();
				}
			}
		};
		downloadguideline_btn.setOnClickListener(clickListener);
		
		// Share Guideline button click
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets the flag before shortening so that onSuccess opens the share popup with the
				// short link instead of replacing the app link.
				if(!guideline_onlineurl.isEmpty()){
					sharing_guideline = true;
					shortentURL(guideline_onlineurl);
				}else{
					Toast.makeText(GuidelineApp.context, "Please select a Guideline first.", Toast.LENGTH_LONG).show();
				}
			}
		};
		shareguideline_btn.setOnClickListener(clickListener);
		
		// "Share the app on" email button
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The body is the share text, two spaces, then the shortened app link.
				shareByEmail(getString(R.string.email_subject), share_app_text + "  " + share_app_appurl);
			}
		};
		shareappon_email_btn.setOnClickListener(clickListener);
		
		// "Share the app on" facebook button
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareOnFacebook(share_app_text, share_app_appurl);
			}
		};
		shareappon_fb_btn.setOnClickListener(clickListener);

		// "Share the app on" twitter button
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareOnTwitter(share_app_text, share_app_appurl);
			}
		};
		shareappon_twitter_btn.setOnClickListener(clickListener);
		
		// "Share the app on" linkedin button
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoLinkedInPage(share_app_text, share_app_appurl);
			}
		};
		shareappon_linkedin_btn.setOnClickListener(clickListener);

		// Privacy Policy button click
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://guidelines.example/privacy-policy"));
				startActivity(intent);
			}
		};
		privacypolicy_btn.setOnClickListener(clickListener);
		
		// Drops the reference to the last listener; each view keeps its own.
		clickListener = null;
		
		// Download Guideline dropdown item select
		onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            	// Position 0 is the placeholder and clears the URL; when the selected view is null
            	// the previous URL is kept.
            	if (position > 0) {
	            	if (v != null) {
	            		TextView title = (TextView) v.findViewById(R.id.title);
	            		if (title != null)
	            			title.setSingleLine(true);
	            		// Indexes guidelinesList directly because the adapter shows that same list
	            		// in the same order.
	            		guideline_pdfurl = guidelinesList.get(position).getPdf_url();
	            	}
            	} else {
	            	guideline_pdfurl = "";
	            }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        downloadguideline_dropdown.setOnItemSelectedListener(onItemSelectedListener);
		
        // Share Guideline dropdown item select
  		onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
              
              @Override
              public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            	  if (position > 0) {
	              	if (v != null) {
	              		TextView title = (TextView) v.findViewById(R.id.title);
	              		if (title != null)
	              			title.setSingleLine(true);
	              		// The share link is built from the guideline's HTML id, not from its PDF
	              		// URL.
	              		guideline_onlineurl = "https://guidelines.example/en/guidelines/" + guidelinesList.get(position).getGl_html_id() + "/aaa/0";
	              	}
            	  } else {
  	            	guideline_onlineurl = "";
  	              }
              }
              
              @Override
              public void onNothingSelected(AdapterView<?> parent) {
              }
        };
        shareguideline_dropdown.setOnItemSelectedListener(onItemSelectedListener);
		
        
        if (twoPanels) {
			// While the bar is pressed the drawer is locked open, so dragging the thumb is not
			// taken as a drawer swipe, and it is unlocked on release; returning false lets the
			// seek bar still handle the touch.
			seekbar.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						((HomeActivity)activity).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
		    			((HomeActivity)activity).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
					}
					return false;
				}
			});
		}
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Both start at 50, the "normal" position; previousprogress is refreshed at the start
            // of each drag.
            int newprogress = 50;
            int previousprogress = 50;
            
        	@Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // snap the progress to
                // 0 - 24 = 0
                // 25 - 75 = 50
                // 76 - 100 = 100
            	newprogress = seekBar.getProgress();
            	// Example: releasing at 10 snaps to 0, at 30 to 50, and at 80 to 100.
            	if (newprogress >= 0 && newprogress < 25) {
            		newprogress = 0;
            	} else if (newprogress >= 25 && newprogress <= 75) {
            		newprogress = 50;
            	} else if (newprogress > 75 && newprogress <= 100) {
            		newprogress = 100;
            	}
            	
                // Moves the thumb to the snapped value so the bar always rests at 0, 50 or 100.
                seekBar.setProgress(newprogress);
                
                
                float incr_value = 0;
                // Each 50-point step is one default increment: 0 to 50 gives +1, 0 to 100 gives
                // +2, 100 to 50 gives -1, 100 to 0 gives -2, and no step changes nothing.
                if (newprogress != previousprogress) {
	                if ((newprogress - previousprogress > 0) && (newprogress - previousprogress) <= 50)
	                	incr_value = Constants.default_fontsize_increment;
	                else if ((newprogress - previousprogress) > 50)
	                	incr_value = 2 * Constants.default_fontsize_increment;
	                else if ((newprogress - previousprogress) < 0 && (newprogress - previousprogress) >= -50)
	                	incr_value = -1 * Constants.default_fontsize_increment;
	                else if ((newprogress - previousprogress) < -50)
	                	incr_value = -2 * Constants.default_fontsize_increment;
	                
	                // changeFontSize adjusts the current sizes by a relative amount, so it must be
	                // applied exactly once per snapped step to keep the text in line with the
	                // stored size.
	                Helper.changeFontSize((ViewGroup) ((ViewGroup) rootView).getChildAt(0), incr_value);
	                
	                if (twoPanels) {
	                	// In two-panel mode the guideline boxes page beside this one is resized by
	                	// the same amount.
	                	Helper.changeFontSize((ViewGroup) ((ViewGroup) ((HomeActivity)activity).guidelineBoxesFragment.rootView).getChildAt(0), incr_value);
	                }
	                
	                if (newprogress == 0) {
	                	settings.setFont_size("small");
	                } else if (newprogress == 50) {
	                	settings.setFont_size("normal");
	                } else if (newprogress == 100) {
	                	settings.setFont_size("big");
	                }
	                // Stores the new size and copies the object to GuidelineApp.settings so other
	                // screens use it.
	                settings.setDate_updated(new Date());
	        		settingsDao.update(settings);
	        		GuidelineApp.settings = settings;
            	}
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            	// Records the snapped position at the start of the drag, giving
            	// onStopTrackingTouch its starting point.
            	previousprogress = seekBar.getProgress();
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mUiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mUiHelper.onPause();
		// Detaches the listeners attached in onResume, so that no callbacks reach the views while
		// the fragment is paused; the checkbox listeners, set once in onViewCreated, stay.
		downloadguideline_dropdown_arrow.setOnClickListener(null);
		shareguideline_dropdown_arrow.setOnClickListener(null);
		downloadguideline_btn.setOnClickListener(null);
		shareguideline_btn.setOnClickListener(null);
		shareappon_fb_btn.setOnClickListener(null);
		shareappon_twitter_btn.setOnClickListener(null);
		shareappon_linkedin_btn.setOnClickListener(null);
		downloadguideline_dropdown.setOnItemSelectedListener(null);
		shareguideline_dropdown.setOnItemSelectedListener(null);
		seekbar.setOnSeekBarChangeListener(null);
		if (twoPanels) {
			seekbar.setOnTouchListener(null);
		}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUiHelper.onDestroy();
    }
    
    @Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0	&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (!guideline_pdfurl.isEmpty())
	    				downloadGuideline(guideline_pdfurl);
	    			else
	    				Toast.makeText(GuidelineApp.context, "Please select a Guideline first.", Toast.LENGTH_LONG).show();
			}
				return;
			}
		}
	}
    
    /* Show Share Guideline chooser popup */
	public void showShareGuidelinePopup(final String shorturl) {
		// Full-screen translucent dialog; darkbackground covers the area around the options so
		// tapping outside them closes it.
		final Dialog popupmsg_dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		popupmsg_dialog.setContentView(R.layout.dialog_shareguideline_chooser);
		LinearLayout darkbackground = (LinearLayout) popupmsg_dialog.findViewById(R.id.darkbackground);

		final LinearLayout shareguidelineon_fb_btn = (LinearLayout)popupmsg_dialog.findViewById(R.id.shareguidelineon_fb_btn);
		final LinearLayout shareguidelineon_twitter_btn = (LinearLayout)popupmsg_dialog.findViewById(R.id.shareguidelineon_twitter_btn);
		final LinearLayout shareguidelineon_linkedin_btn = (LinearLayout)popupmsg_dialog.findViewById(R.id.shareguidelineon_linkedin_btn);
		final LinearLayout shareguidelineon_email_btn = (LinearLayout)popupmsg_dialog.findViewById(R.id.shareguidelineon_email_btn);

		popupmsg_dialog.setCancelable(true);

		// tapping the dark background closes the popup
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupmsg_dialog.dismiss();
			}
		};
		darkbackground.setOnClickListener(clickListener);
		
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareByEmail(getString(R.string.email_subject), share_guideline_text + "  " + shorturl);
				popupmsg_dialog.dismiss();
			}
		};
		shareguidelineon_email_btn.setOnClickListener(clickListener);
		
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareOnFacebook(share_guideline_text, shorturl);
				popupmsg_dialog.dismiss();
			}
		};
		shareguidelineon_fb_btn.setOnClickListener(clickListener);
		
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareOnTwitter(share_guideline_text, shorturl);
				popupmsg_dialog.dismiss();
			}
		};
		shareguidelineon_twitter_btn.setOnClickListener(clickListener);
		
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoLinkedInPage(share_guideline_text, shorturl);
				popupmsg_dialog.dismiss();
			}
		};
		shareguidelineon_linkedin_btn.setOnClickListener(clickListener);

		popupmsg_dialog.show();
		// Once dismissed, the option buttons lose their listeners, which hold the dialog and the
		// short URL.
		popupmsg_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				shareguidelineon_fb_btn.setOnClickListener(null);
				shareguidelineon_twitter_btn.setOnClickListener(null);
				shareguidelineon_linkedin_btn.setOnClickListener(null);
				shareguidelineon_email_btn.setOnClickListener(null);
			}
		});
	}
	
	private void shareOnFacebook(String title, String link) {
		try {
			FacebookDialog fbshareDialog;
			// Sharing the app adds the app icon picture; a guideline share, still flagged true
			// when a popup option is tapped, sends only link, name and app name.
			if (!sharing_guideline) {
				fbshareDialog = new FacebookDialog.ShareDialogBuilder(getActivity())
						 .setPicture(getString(R.string.app_icon_url))
						 .setLink(link)
						 .setName(title)
						 .setApplicationName(getString(R.string.app_name))
						 .build();
			} else {
				fbshareDialog = new FacebookDialog.ShareDialogBuilder(getActivity())
						 .setLink(link)
						 .setName(title)
						 .setApplicationName(getString(R.string.app_name))
						 .build();
			}
            // present() returns a pending call that the helper tracks, so onActivityResult can
            // pass its result to the callback.
            mUiHelper.trackPendingDialogCall(fbshareDialog.present());
        } catch (Exception e) {
			// Any failure building or showing the dialog is reported to Bugsnag instead of thrown,
			// and the flag below is reset either way.
			Bugsnag.notify(e);
        }
		// Reset so a later shortened URL is treated as the app link, not as a new guideline share.
		sharing_guideline = false;
	}
	
	private void shareOnTwitter(String title, String link) {
		TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
        .text(title + " " + link);
		builder.show();
		sharing_guideline = false;
	}
	
	private void gotoLinkedInPage(String title, String link) {
		// Opens LinkedInActivity without a transition, passing the message as "text" and the link
		// as "linkurl".
		Intent i = new Intent(activity, LinkedInActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.putExtra("text", title);
		i.putExtra("linkurl", link);
		activity.startActivity(i);
	}
	
	private void shareByEmail(String emailsubject, String emailbody) {
		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type makes the chooser offer apps that handle email; the chooser is
		// created with no title.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_SUBJECT, emailsubject);
		i.putExtra(Intent.EXTRA_TEXT   , emailbody);
		startActivity(Intent.createChooser(i, null));
		sharing_guideline = false;
	}
	
	/* Generate Shorten URL from Bitly API */
	private void shortentURL(String longurl) {
		// This fragment is passed in as the callback, so the short URL arrives later through
		// onSuccess rather than being returned here.
		BitlyUtility bitly = new BitlyUtility(longurl, this);
		bitly.getBitlyURL();
	}

	@Override
	public void onSuccess(String shorturl) {
		// The early app-link request in onCreate has its own callback. After a Share Guideline tap
		// the flag is true and the share popup opens with the short link; with the flag cleared
		// the link is kept as share_app_appurl.
		if (sharing_guideline)
			showShareGuidelinePopup(shorturl);
		else
			share_app_appurl = shorturl;	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passes results to the Facebook helper so tracked share dialogs reach this callback,
	    // which only logs the error or the success.
	    mUiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	            Log.e("Activity", String.format("Error: %s", error.toString()));
	        }

	        @SuppressWarnings("deprecation")
			@Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	            Log.i("Activity", "Success!");
	        }
	    });
	}
	
	/*
	 * Function to Download Guideline
	 */
	private void downloadGuideline(String pdfURL) {
		// Callers check for an empty URL too; this guard keeps an empty string from reaching
		// Uri.parse and the request.
		if (!pdfURL.isEmpty()) {
			Uri uri = Uri.parse(pdfURL);
	  		DownloadManager.Request request = new DownloadManager.Request(uri);
	  		// The file name taken from the URL is the notification title and the saved file name
	  		// in the public Downloads folder.
	  		String filename = Helper.getFileNameFromURL(pdfURL);
	  		request.setTitle(filename);
	  		request.setDescription("Downloading " + filename);
	  		
	  		request.allowScanningByMediaScanner();
	  		// The notification stays visible after the download finishes, so the user can open the
	  		// file from it.
	  		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	  		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
	  		DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
	  		// enqueue hands the request to the system download service and returns at once; the
	  		// download runs outside this fragment, so leaving the screen does not stop it.
	  		manager.enqueue(request); 
	  		Toast.makeText(getActivity().getApplicationContext(), "Downloading Guideline", Toast.LENGTH_LONG).show();
		}
	}
}
