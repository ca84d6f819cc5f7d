/*
 * Routes the app's entry point by the stored login state. A saved user with a non-blank id starts
 * MainActivity for a result with request code 16; anyone else sees a five-page tour. When
 * MainActivity returns, onActivityResult reloads the session and either finishes or shows the tour
 * again. A notification payload of type MESSAGE in the extras opens MessagesActivity for that
 * thread and finishes the splash. onStart starts a Branch session from the current intent's data,
 * and onNewIntent only swaps in the new intent for that use.
 */
package com.drarevex.eventtus.android.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.TourPagerAdapter;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.models.NotificationType;
import com.drarevex.eventtus.android.models.Tag;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.viewpagerindicator.CirclePageIndicator;

import io.branch.referral.Branch;

import java.util.ArrayList;

import org.json.JSONObject;

public class SplashActivity extends TrackedActivity {

	EventtusApplication app;
	protected User session;
	ViewPager viewPager;
	CirclePageIndicator indicator;
	TextView tourTitle,tourText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		app = (EventtusApplication) this.getApplication();
		session = app.loadCurrentUser();

		// All three checks must pass. A stored user with a blank id counts as logged out and sees
		// the tour.
		if (session!=null && app.isLoggedIn() && AppUtils.isNotBlank(session.id)) 
		{
			startMainActivity();
		}
		else
		{
			showTour();
		}

		final Bundle extras= getIntent().getExtras();
		if (extras !=null)
		{
			try {
				// The type extra is a numeric string. If it is missing or not a number,
				// Integer.valueOf throws and the catch below keeps the screen chosen above.
				NotificationType type = NotificationType.fromCode(Integer.valueOf(extras.getString("type")));
				if (type.equals(NotificationType.MESSAGE)) {
					// The extras string must be JSON holding both messageThreadId and senderId; a
					// missing key throws JSONException, which is caught below.
					JSONObject json = new JSONObject(extras.getString("extras"));
					String messageThreadId = json.getString("messageThreadId");
					String senderId = json.getString("senderId");
					Intent messagesIntent = new Intent();
					// The class name is built from the package name plus ".activities." plus the
					// simple name. It resolves only while MessagesActivity sits in that package
					// under the app's package name.
					messagesIntent.setComponent(new ComponentName(this.getPackageName(), this.getPackageName()+".activities."+ MessagesActivity.class.getSimpleName()));
					messagesIntent.putExtra(getString(R.string.user), new User(senderId, ""));
					messagesIntent.putExtra(getString(R.string.thread_id), messageThreadId);
					startActivity(messagesIntent);
					// Finishing takes the splash off the back stack, so Back from the thread does
					// not return here.
					SplashActivity.this.finish();
				}
				// Any other type keeps what the session check above chose: MainActivity (already
				// started) for a stored session, the tour otherwise.
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Request code 16 is what onActivityResult checks. GetStartedClickListener uses the same value, and
	 * all of them must stay in step.
	 */
	private void startMainActivity()
	{
		// The splash stays under MainActivity and acts again only when MainActivity finishes and
		// onActivityResult runs.
		Intent activityIntent = new Intent(this, MainActivity.class);
		this.startActivityForResult(activityIntent, 16);
	}

	private void showTour(){
		// This can run a second time, from onActivityResult, and then inflates the layout afresh
		// and rebinds every view.
		setContentView(R.layout.splash_activity);
		viewPager = (ViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		tourTitle = (TextView) findViewById(R.id.tour_title);
		tourText = (TextView) findViewById(R.id.tour_txt);

		findViewById(R.id.getstarted_btn).setOnClickListener(new GetStartedClickListener(this));
		// Tag i gives the title and body text for page i and lines up with imageResources i, so
		// both lists must keep the same order and length.
		final ArrayList<Tag> tags =new ArrayList<Tag>();
		tags.add(new Tag(getString(R.string.tour1_item_title), getString(R.string.tour1_item_body)));
		tags.add(new Tag(getString(R.string.tour2_item_title), getString(R.string.tour2_item_body)));
		tags.add(new Tag(getString(R.string.tour3_item_title), getString(R.string.tour3_item_body)));
		tags.add(new Tag(getString(R.string.tour4_item_title), getString(R.string.tour4_item_body)));
		tags.add(new Tag(getString(R.string.tour5_item_title), getString(R.string.tour5_item_body)));

		// Page 0's text is set by hand because the change listener fires only when the page
		// changes.
		tourTitle.setText(tags.get(0).key);
		tourText.setText(tags.get(0).value);
		ArrayList<Integer> imageResources = new ArrayList<Integer>();
		imageResources.add(R.drawable.tour_home);
		imageResources.add(R.drawable.tour_event);
		imageResources.add(R.drawable.tour_agenda);
		imageResources.add(R.drawable.tour_card);
		imageResources.add(R.drawable.tour_timeline);

		TourPagerAdapter adapter = new TourPagerAdapter(SplashActivity.this, imageResources);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);

		// The listener goes on the indicator, not the pager: setViewPager makes the indicator the
		// pager's listener, and the indicator passes page changes on to this one.
		indicator.setOnPageChangeListener(new TourPageChangeListener(this, tags));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		new StringBuilder().append(requestCode == 16);

		if (requestCode == 16) 
		{
			session = app.loadCurrentUser();
			// The session is read again because MainActivity may have logged the user out; without
			// a valid session the tour replaces the blank screen.
			if (session!=null && app.isLoggedIn() && AppUtils.isNotBlank(session.id)) 
			{
				SplashActivity.this.finish();
			}
			else
			{
				showTour();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Branch branch = Branch.getInstance();
		if (branch !=null)
		{
			try
			{
				BranchInitListener initListener = new BranchInitListener(this);
				// Both Branch calls run on each start with the intent's current data; any
				// exception they throw is swallowed so the splash still shows.
				branch.initSessionWithData(getIntent().getData(), this);
				branch.initSession(initListener, this);
			}
			catch(Exception ex){
				ex.getMessage();
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Only the intent is replaced. The next onStart reads its data, but the notification
		// extras read in onCreate are not checked again.
		this.setIntent(intent);
	}
}
