/*
 * Runs the interest-picking step of signup: it lists every category with some interests already
 * marked, saves the user's picks to the server and then opens the friends step. The marked keys
 * come from the launching intent or, failing that, a fixed default set, and the fb flag from the
 * same intent is passed on to the next step. Step 3 is started with request code 5, and when it
 * comes back with RESULT_OK and a true flag this activity forwards that result to its own caller
 * and finishes, so the signup chain closes together. Skipping or pressing back opens the main
 * screen and returns the same flag result.
 */
package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.InterestsAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.EditInterestsRequest;
import com.drarevex.eventtus.android.models.Category2;
import com.drarevex.eventtus.android.models.Subcategory;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignupStep2Activity extends KitkatStatusBarActivity {
    private ListView interestsListView;
    TextView skipText;
    ProgressBar progressBar;
    Button nextButton;
    /**
     * Interest keys to show as already chosen, filled from the intent extra or the five-key
     * default in onCreate and handed to the adapter.
     */
    private ArrayList<String> interests;
    private InterestsAdapter interestsAdapter;
    /**
     * Read from the intent's fb extra and forwarded unchanged to step 3; stays false when the
     * extra is absent.
     */
    boolean fromFacebook = false;
    /**
     * True until the first failed save, which lets saveInterests retry once; nothing sets it back,
     * so a second failure in the same activity goes on to step 3 without another retry.
     */
    boolean validationPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar(false);

        getSupportActionBar().setBackgroundDrawable(resources.getDrawable(R.drawable.white_rect_bk));
        getSupportActionBar().setIcon(android.R.color.transparent);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // The custom action bar view carries the step title in place of the standard title.
        View header = LayoutInflater.from(this).inflate(R.layout.signup_actionbar_layout, null);
        getSupportActionBar().setCustomView(header);

        TextView sTitle = (TextView) header.findViewById(R.id.actionbartitle);
        sTitle.setText(getString(R.string.pick_interests));

        setContentView(R.layout.signup_2);

        //Check whether facebook signup
        Bundle extras = getIntent().getExtras();
        // Either extra may be missing; interests stays null when the suggestion list is absent,
        // which triggers the default set below.
        if(extras != null){
            if(extras.containsKey(getString(R.string.fb))){
                fromFacebook = extras.getBoolean(getString(R.string.fb));
            }
            if(extras.containsKey(getString(R.string.suggested_interests))) {
                interests = (ArrayList<String>) extras.getStringArrayList(getString(R.string.suggested_interests));
            }
        }

        nextButton = (Button)findViewById(R.id.next);

        interestsListView = (ListView) findViewById(R.id.interests_listview);

        View headerView = LayoutInflater.from(this).inflate(R.layout.step2_top_text, null);
        // The header is added before setAdapter, which ListView requires on platforms older than
        // KitKat.
        interestsListView.addHeaderView(headerView);
        // Without suggested interests, five fixed subcategory keys are marked so the list never
        // starts with nothing chosen.
        if(interests==null) {
            interests = new ArrayList<String>();
            interests.add(Subcategory.ART.key);
            interests.add(Subcategory.MUSIC.key);
            interests.add(Subcategory.PARTY.key);
            interests.add(Subcategory.TECHNOLOGY.key);
            interests.add(Subcategory.BUSINESS.key);
        }
        // The adapter lists every category from Category2.getAll() along with the marked keys;
        // next() later reads the user's picks from its selectedIds.
        interestsAdapter = new InterestsAdapter(SignupStep2Activity.this, Category2.getAll(), interests);
        interestsListView.setAdapter(interestsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_skip, menu);

        // skipText and progressBar live inside the menu item's action view, so they stay null
        // until this method runs, and saveInterests depends on them.
        RelativeLayout rl = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_filter));
		skipText = (TextView) rl.findViewById(R.id.skip_text);
        progressBar = (ProgressBar)rl.findViewById(R.id.progressBar);
        // Both branches tint the spinner with the white color: on KitKat and later the lighting
        // filter multiplies every channel by black (zero) and then adds white, and earlier
        // versions use a plain SRC_IN tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(android.graphics.Color.BLACK, resources.getColor(R.color.white)));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Analytics
                FlurryAgent.logEvent(getString(R.string.event_skip_step2));

                // Skipping leaves this step and opens the main screen without saving any picks.
                finishWithMainActivity();
            }
        });

        skipText.setTextColor(resources.getColor(R.color.main_txt_color));
        return true;
    }


    public void next(View v){
        // At least one interest must be picked; with none a toast asks for a selection and nothing
        // is sent. The analytics event records the count (three picks log Count 3), and any
        // exception from logging is swallowed so it cannot disturb the save already started.
        if(interestsAdapter.selectedIds.size()>0) {
            saveInterests();
            //Flurry
            try {
                Map<String,String> map = new HashMap<String,String>();
                map.put("Count",String.valueOf(interestsAdapter.selectedIds.size()));
                FlurryAgent.logEvent(getString(R.string.event_signup_interests), map);
            } catch(Exception e){}
        } else {
            Toast.makeText(this,getString(R.string.interests_validation),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the main screen and returns RESULT_OK with the flag extra set to true, to the parent
     * activity when this one is embedded, so the caller can close itself as well.
     */
    final void finishWithMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        //Finish the calling activity using result flag
        Intent intent = new Intent();
        intent.putExtra(getString(R.string.flag), true);
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            getParent().setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Sends the selected ids to the server, hiding skip and next while the request runs so it
     * cannot be fired twice. Success and a second failure both open step 3 and restore the
     * controls; a first failure restores them and calls this method again once. Without a network
     * only a toast is shown.
     */
    final void saveInterests(){
        if(AppUtils.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.GONE);

            AppUtils.hideView(nextButton);
            nextButton.setEnabled(false);

            EditInterestsRequest interestsRequest = new EditInterestsRequest(SignupStep2Activity.this, interestsAdapter.selectedIds);
            interestsRequest.setListener(new BooleanCallback() {
                @Override
                public void onResult(boolean status) {
                    if (status) {
                        Intent intent = new Intent(SignupStep2Activity.this, SignupStep3Activity.class);
                        intent.putExtra(getString(R.string.fb), fromFacebook);
                        // Request code 5 is what onActivityResult matches to close this step when
                        // step 3 ends the flow.
                        startActivityForResult(intent, 5);

                        progressBar.setVisibility(View.GONE);
                        skipText.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(true);
                        AppUtils.showView(nextButton);
                    } else if(validationPending) {
                        //Retry the request once before moving on
                        validationPending = false;
                        progressBar.setVisibility(View.GONE);
                        skipText.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(true);
                        AppUtils.showView(nextButton);
                        // The controls are restored first because the second call hides them
                        // again; if the network is gone by then, that call only shows the
                        // no-internet toast.
                        saveInterests();
                    } else {
                        // Once the retry has also failed, the picks are dropped and signup moves
                        // on to step 3 anyway.
                        Intent intent = new Intent(SignupStep2Activity.this, SignupStep3Activity.class);
                        intent.putExtra(getString(R.string.fb), fromFacebook);
                        startActivityForResult(intent, 5);

                        progressBar.setVisibility(View.GONE);
                        skipText.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(true);
                        AppUtils.showView(nextButton);
                    }
                }
            });
            interestsRequest.editInterests2();
        } else {
            AppUtils.showNoInternetToast(SignupStep2Activity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from step 3 with the flag set closes this step; the same intent
        // is passed up unchanged, so the flag keeps travelling back to earlier steps.
        if(resultCode == RESULT_OK && requestCode==5){
            Bundle extras = data.getExtras();
            boolean flag = extras.getBoolean(getString(R.string.flag));
            if(flag) {
                if(getParent()==null){
                    setResult(Activity.RESULT_OK, data);
                } else {
                    getParent().setResult(Activity.RESULT_OK,data);
                }
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rows are redrawn so they use resources for the new configuration.
        if(interestsAdapter != null)
            interestsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like skip: it opens the main screen and sets the flag result before the
        // default back handling runs.
        finishWithMainActivity();
        super.onBackPressed();
    }
}
