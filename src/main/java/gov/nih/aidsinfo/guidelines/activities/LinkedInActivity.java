/*
 * Lets the user edit a prefilled share message and posts it, with the link from the intent, as
 * JSON through the app's shared Volley queue to the share address in Constants. The text and link
 * come from intent extras in onCreate, and the toolbar and text listeners are attached in
 * onResume. The post button follows whether the trimmed text is empty. sharePost shows a progress
 * overlay, closes the screen when the post succeeds and hides the overlay when it fails.
 */
package gov.nih.aidsinfo.guidelines.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkedInActivity extends AppCompatActivity {

    // UI references.
    private Toolbar toolbar;
    private ImageButton navigation_btn;
    private ImageButton post_btn;
    private LinearLayout progressbar_container;
    private EditText post_txv;

    /**
     * Holds the prefilled text until sharePost overwrites it with the trimmed edited text.
     */
    private String text;
    /**
     * The link sent as submitted-url in the share payload.
     */
    private String linkurl;


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-tablet devices are locked to portrait.
        if(!Helper.isTablet())
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GuidelineApp app = GuidelineApp.getAppInstance();
        app.sendGAData("LinkedIn Share Page");
        setContentView(R.layout.activity_linkedin);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        navigation_btn = (ImageButton) toolbar.findViewById(R.id.navigation_btn);

        // Overlay shown while a post is in flight.
        progressbar_container = (LinearLayout) findViewById(R.id.progressbar_container);

        Intent intent = getIntent();
        text = intent.getStringExtra("text");
        linkurl = intent.getStringExtra("linkurl");


        post_txv = (EditText) findViewById(R.id.post_txv);
        post_txv.setText(text);
        // Puts the cursor after the prefilled text so typing continues from its end.
        post_txv.setSelection(post_txv.getText().length());
        post_btn = (ImageButton) toolbar.findViewById(R.id.post_btn);
        // Starts enabled even if the prefilled text is empty; sharePost checks the text again
        // before sending.
        post_btn.setEnabled(true);


    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();

        // Click listeners are attached here and cleared in onPause, so taps are handled only while
        // the screen is resumed.
        navigation_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    onBackPressed();
            }
        });

        post_txv.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and disables the button.
                if (!post_txv.getText().toString().trim().isEmpty()) {
                    post_btn.setEnabled(true);
                } else {
                    post_btn.setEnabled(false);
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }


        });

        post_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePost();
            }
        });


    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onPause() {
        super.onPause();
        // Clears the handlers set in onResume.
        post_btn.setOnClickListener(null);
        navigation_btn.setOnClickListener(null);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    private void sharePost(){

        // Trimmed before the check and before it goes into the payload, so leading and trailing
        // blanks are never posted.
        text = post_txv.getText().toString().trim();
        // Empty text sends nothing and leaves the overlay hidden.
        if(!text.isEmpty()){
            progressbar_container.setVisibility(View.VISIBLE);

            // Build the share payload and post it to the share address; the screen closes once it is
            // sent, and a failed post hides the progress so the user can try again.
            try {
                // Text and url are quoted as JSON strings, so quotes and backslashes in them stay
                // part of the text.
                JSONObject post = new JSONObject("{\"comment\": " + JSONObject.quote(text) + "," +
                        "\"visibility\": { \"code\": \"anyone\" }," +
                        "\"content\": { " +
                        "\"title\": \"HIV Guidelines\"," +
                        "\"description\": \"HIV Guidelines\"," +
                        "\"submitted-url\": " + JSONObject.quote(linkurl) + "," +
                        "\"submitted-image-url\": \"" + this.getString(R.string.app_icon_url) + "\"" +
                        "}}");
                // The request runs on the app's shared queue; the success and error listeners
                // below decide whether the screen closes or stays for another try.
                GuidelineApp.getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, Constants.LINKEDIN_SHARE_URL, post,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                finish();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressbar_container.setVisibility(View.GONE);
                            }
                        }));
            }catch(JSONException j){

            }

        }
    }
}
