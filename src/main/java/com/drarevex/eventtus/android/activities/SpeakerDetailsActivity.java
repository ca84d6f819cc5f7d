/*
 * Shows one speaker's page for an event: a header, a bio, social icons and the speaker's sessions.
 * onCreate reads the event and speaker from the launching Intent, binds speaker fields to views,
 * wires the tap handlers, and starts an AgendaLoader whose results showSessions draws into
 * sessionsLayout. The options menu and the loader callback share sessionsLoaded and progressBar,
 * so the spinner ends hidden whichever of the two runs first. onStart logs an analytics event, and
 * mention and openProfile open the post composer or a profile screen.
 */
package com.drarevex.eventtus.android.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.models.UserProfile;
import com.drarevex.eventtus.android.loaders.AgendaLoader;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;
import com.drarevex.eventtus.android.utils.SocialLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SpeakerDetailsActivity extends KitkatStatusBarActivity {
    UserProfile speaker;
    Event2 event;
    TextView nameView;
    TextView titleView;
    TextView companyView;
    TextView linkView;
    TextView linkedinView;
    TextView facebookView;
    TextView twitterView;
    TextView bioView;
    TextView shadowView;
    ImageView userImage;
    ProgressBar progressBar;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    LinearLayout actionsLayout;
    /**
     * Current line cap of bioView, where 10 means collapsed. If the bio lays out to 25 lines, it
     * starts at 10 with the shadow shown, a tap sets it to 25, and the next tap sets it back to
     * 10. If the bio fits, for example 6 lines, onGlobalLayout sets it to 6, so each tap keeps 6
     * and nothing visibly changes.
     */
    int maxLines = 10;
    int avatarSize;
    TextView mentionIcon;
    /**
     * Set only in onCreate, and only when speaker.jobTitle is not blank; otherwise it stays false.
     * It picks the screen openProfile opens and hides the actions row.
     */
    boolean loggedUser;
    RelativeLayout bioContainer;
    LinearLayout sessionsLayout;
    RelativeLayout rootLayout;
    Typeface iconFont;
    User dataCache;
    /**
     * Set true by the loader callback whether or not loading succeeded. onCreateOptionsMenu reads
     * it in case the menu is built after the callback has already run.
     */
    boolean sessionsLoaded;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.drarevex.eventtus.android.R.menu.menu2, menu);
        // The action_filter item's action view must be a RelativeLayout that holds both the
        // progressBar and done_icon children looked up below.
        RelativeLayout layout = (RelativeLayout)MenuItemCompat.getActionView(menu.findItem(com.drarevex.eventtus.android.R.id.action_filter));
        progressBar = (ProgressBar)layout.findViewById(com.drarevex.eventtus.android.R.id.progressBar);
        // With a black multiplier and a white add, the LightingColorFilter turns every pixel's
        // colour white but keeps its alpha. Older versions tint with SRC_IN instead.
        if (Build.VERSION.SDK_INT >= 19) {
            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, resources.getColor(com.drarevex.eventtus.android.R.color.white)));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(com.drarevex.eventtus.android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
        layout.findViewById(com.drarevex.eventtus.android.R.id.done_icon).setVisibility(View.GONE);
        // The spinner is visible only until the loader callback has run. The done icon is hidden
        // here and never shown in this class.
        progressBar.setVisibility(sessionsLoaded ? View.GONE : View.VISIBLE);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= 19) {
            // Reapplies the inherited contentLayoutParams after a configuration change, the same
            // step onCreate takes on API 19 and up.
            rootLayout.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event sits under a string-resource key and the speaker under the literal "speaker".
        // Both must be present, because event.name and the speaker fields are dereferenced later
        // without null checks.
        event = (Event2)getIntent().getSerializableExtra(getString(com.drarevex.eventtus.android.R.string.event_basic));
        speaker = (UserProfile) getIntent().getSerializableExtra("speaker");
        dataCache = ((EventtusApplication)getApplication()).loadCurrentUser();
        avatarSize = resources.getDimensionPixelSize(com.drarevex.eventtus.android.R.dimen.event_card_user_size);
        imageLoader = ImageLoader.getInstance();
        this.iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        // The corner radius is half the avatar size, for example 48 for a 96 px avatar, so a
        // square image stretched to the view size is drawn as a circle.
        displayImageOptionsBuilder.displayer(new RoundedBitmapDisplayer(avatarSize / 2));
        displayImageOptionsBuilder.cacheInMemory(true);
        displayImageOptionsBuilder = displayImageOptionsBuilder.cacheOnDisk(true);
        displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        displayImageOptionsBuilder.considerExifParams(true);
        // RGB_565 stores two bytes per pixel and no alpha, which halves memory compared with
        // ARGB_8888.
        imageOptions = displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
        // The layout must be set before any of the findViewById calls below, or they return null.
        setContentView(com.drarevex.eventtus.android.R.layout.speaker_details_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(com.drarevex.eventtus.android.R.string.speaker));
        this.mentionIcon = ((TextView)findViewById(com.drarevex.eventtus.android.R.id.icon_mention));
        rootLayout = ((RelativeLayout)findViewById(com.drarevex.eventtus.android.R.id.parent));
        actionsLayout = ((LinearLayout)findViewById(com.drarevex.eventtus.android.R.id.actions));
        sessionsLayout = ((LinearLayout)findViewById(com.drarevex.eventtus.android.R.id.sessions_layout));
        userImage = ((ImageView)findViewById(com.drarevex.eventtus.android.R.id.user_image));
        facebookView = ((TextView)findViewById(com.drarevex.eventtus.android.R.id.fb));
        linkView = ((TextView)findViewById(com.drarevex.eventtus.android.R.id.external_link));
        twitterView = ((TextView)findViewById(com.drarevex.eventtus.android.R.id.twitter));
        linkedinView = ((TextView)findViewById(com.drarevex.eventtus.android.R.id.linkedin));
        this.bioContainer = ((RelativeLayout)findViewById(com.drarevex.eventtus.android.R.id.speaker_details_bio_container));
        bioView = ((TextView)findViewById(com.drarevex.eventtus.android.R.id.bio));
        nameView = ((TextView)findViewById(com.drarevex.eventtus.android.R.id.user_name));
        titleView = ((TextView)findViewById(com.drarevex.eventtus.android.R.id.title));
        companyView = ((TextView)findViewById(com.drarevex.eventtus.android.R.id.company));
        shadowView = ((TextView)findViewById(com.drarevex.eventtus.android.R.id.shadow));
        // Tapping the bio toggles between the collapsed (10 lines) and the full text
        bioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (maxLines <= 10)
                {
                    // getLineCount gives the full laid-out line count, so using it as the cap
                    // shows the whole bio.
                    maxLines = bioView.getLineCount();
                    bioView.setMaxLines(maxLines);
                    shadowView.setVisibility(View.GONE);
                    return;
                }
                maxLines = 10;
                bioView.setMaxLines(maxLines);
                shadowView.setVisibility(View.VISIBLE);
            }
        });
        facebookView.setTypeface(iconFont);
        twitterView.setTypeface(iconFont);
        linkView.setTypeface(iconFont);
        mentionIcon.setTypeface(iconFont);
        linkedinView.setTypeface(iconFont);

        if (Build.VERSION.SDK_INT >= 19) {
            rootLayout.setLayoutParams(contentLayoutParams);
        }
        // The header name comes from speaker.lastName. The picture loads asynchronously with the
        // circular options built above.
        nameView.setText(speaker.lastName);
        imageLoader.displayImage(speaker.getPictureUrl(), userImage, imageOptions);
        if (AppUtils.isNotBlank(speaker.username)) {
            // The text in speaker.username is treated as HTML only when it holds both an opening
            // anchor and a closing anchor tag. Otherwise it is set as plain text, and Linkify
            // turns bare web URLs into link spans.
            if (speaker.username.contains("<a href=") && speaker.username.contains("</a>")) {
                bioView.setText(AppUtils.fromHtml(speaker.username.trim()));
            } else {
                bioView.setText(speaker.username.trim());
                Linkify.addLinks(bioView, Linkify.WEB_URLS);
            }
            // LinkMovementMethod makes the links tappable on both paths.
            bioView.setMovementMethod(LinkMovementMethod.getInstance());
            // The line count is known only after layout, so this listener waits for the first
            // global layout and then removes itself so that it runs once.
            bioView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver observer = bioView.getViewTreeObserver();
                    // Below API 16 the removal method has its older, misspelled name.
                    if (Build.VERSION.SDK_INT < 16) {
                        observer.removeGlobalOnLayoutListener(this);
                    } else {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    // Show the fade shadow only when the bio is longer than the collapsed height
                    if (bioView.getLineCount() > 10) {
                        shadowView.setVisibility(View.VISIBLE);
                    } else {
                        maxLines = bioView.getLineCount();
                    }
                }
            });

        } else {
            // With no bio text, both the bio view and its separator are hidden.
            bioView.setVisibility(View.GONE);
            findViewById(com.drarevex.eventtus.android.R.id.bio_sep).setVisibility(View.GONE);
        }

        // titleView shows speaker.email and companyView shows speaker.facebookId, and each view is
        // hidden when its value is blank.
        if (!AppUtils.isBlank(speaker.email)) {
            titleView.setText(speaker.email);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!AppUtils.isBlank(speaker.facebookId)) {
            companyView.setText(speaker.facebookId);
        } else {
            companyView.setVisibility(View.GONE);
        }
        // The facebook icon becomes visible when speaker.bio is not blank. Its tap opens that
        // value as a URI.
        if (!AppUtils.isBlank(speaker.bio)) {
            facebookView.setVisibility(View.VISIBLE);

        }
        // speaker.website drives the Twitter icon, and speaker.twitterId drives the external-link
        // icon. The social label appears only for website, twitterId or location (LinkedIn), not for bio.
        if (!AppUtils.isBlank(speaker.website)) {
            twitterView.setVisibility(View.VISIBLE);
            findViewById(com.drarevex.eventtus.android.R.id.social_txt).setVisibility(View.VISIBLE);

        }
        if (!AppUtils.isBlank(speaker.twitterId)) {
            linkView.setVisibility(View.VISIBLE);
            findViewById(com.drarevex.eventtus.android.R.id.social_txt).setVisibility(View.VISIBLE);

        }
        if (!AppUtils.isBlank(speaker.location)) {
            linkedinView.setVisibility(View.VISIBLE);
            findViewById(com.drarevex.eventtus.android.R.id.social_txt).setVisibility(View.VISIBLE);
        }

        facebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                // The URL is parsed as given. A parse error, or no app able to open it,
                // is swallowed so the tap does nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.bio));
                startActivity(intent);
                } catch (Exception ex) {
                }
            }
        });
        // Same pattern as the facebook icon, but it opens speaker.twitterId, and any failure is
        // ignored.
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.twitterId));
                startActivity(intent);
                } catch (Exception ex) {

                }
            }
        });
        // Opens speaker.location as a URI. A parse or launch failure is ignored in the same way.
        linkedinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.location));
                    startActivity(intent);
                } catch (Exception ex) {

                }
            }
        });


        twitterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other icons, this one hands speaker.website to SocialLauncher rather
                // than building an ACTION_VIEW intent here.
                SocialLauncher.openTwitter(speaker.website, SpeakerDetailsActivity.this);
            }
        });


        // speaker.jobTitle is compared with the current user's email. The actions row and the
        // shadow line appear only when it belongs to someone else. The avatar and name open a
        // profile only when jobTitle is not blank.
        if (!AppUtils.isBlank(speaker.jobTitle)) {
            loggedUser = EventtusApplication.isCurrentUserEmail(speaker.jobTitle);
            if (!loggedUser) {
                actionsLayout.setVisibility(View.VISIBLE);
                findViewById(com.drarevex.eventtus.android.R.id.shadow_line).setVisibility(View.VISIBLE);
            }
            userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    openProfile();
                }
            });
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    openProfile();
                }
            });
        }


        // The loader is keyed by event.name and speaker.firstName.
        final AgendaLoader sessionsLoader = new AgendaLoader(this, event.name, speaker.firstName);
        // When SessionStore holds an event id, the loader's name is rewritten, for example event
        // "conf" and speaker "42" give "conf/42/speakersessions". refresh() then runs, and any
        // agenda it already holds is drawn before fetchAgenda is called.
        if(AppUtils.isNotBlank(SessionStore.getEventId(this))) {
            sessionsLoader.setEventName(event.name + "/" + speaker.firstName + "/speakersessions");
            sessionsLoader.refresh();
            ArrayList<Session> sessions = sessionsLoader.agenda;
            if (sessions != null && sessions.size() > 0) {
                showSessions(sessions);
            }
        }
        // The listener is attached before fetchAgenda so that the result is not missed. A failed
        // load leaves any sessions drawn earlier on screen, and the spinner is hidden either way.
        sessionsLoader.setListener(new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                if(success) {
                    ArrayList<Session> sessions = sessionsLoader.agenda;
                    if (sessions != null && sessions.size() > 0) {
                        showSessions(sessions);
                    }
                }
                sessionsLoaded = true;
                if(progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });
        sessionsLoader.fetchAgenda();

    }

    public void mention(View v)
    {
        String str  = '@' + this.speaker.jobTitle + " ";
        Intent intent = new Intent();
        // The class name is built from the application package name plus ".activities.", so it
        // resolves only when the application id matches this Java package without its
        // ".activities" suffix.
        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + AddPostActivity.class.getSimpleName()));
        intent.putExtra(getString(com.drarevex.eventtus.android.R.string.text), str);
        intent.putExtra(getString(com.drarevex.eventtus.android.R.string.event_basic), this.event);
        startActivity(intent);
    }

    /**
     * A speaker who is the signed-in user goes to MyProfileActivity with the loggedUserActivity
     * flag. Anyone else goes to UserProfileActivity with speaker.userId.
     */
    protected final void openProfile() {
        Intent intent;
        if (this.loggedUser)
        {
            intent = new Intent(this, MyProfileActivity.class);
            intent.putExtra("loggedUserActivity", true);
        }
        else
        {
            intent = new Intent(this, UserProfileActivity.class);
            intent.putExtra(getString(com.drarevex.eventtus.android.R.string.user_id), this.speaker.userId);
        }
        startActivity(intent);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Any exception while building the parameters or logging is caught and dropped, so
        // analytics cannot stop the screen from starting.
        try
        {
            HashMap params = new HashMap();
            // The ids follow the same mapping used elsewhere: event.name is the event id, lastName
            // is the display name, and firstName is the speaker id.
            params.put("Event_Id", this.event.name);
            params.put("Speaker_Name", this.speaker.lastName);
            params.put("Speaker_Id", this.speaker.firstName);
            FlurryAgent.logEvent(getString(com.drarevex.eventtus.android.R.string.event_speaker_details), params);
            return;
        }
        catch (Exception ex)
        {
        }
    }

    final void showSessions(ArrayList<Session> sessions) {
        // The old rows are cleared first, so the second draw after the loader callback replaces
        // the cached list instead of adding to it.
        sessionsLayout.removeAllViews();
        for (int i = 0; i < sessions.size(); i++) {
            final Session session = sessions.get(i);
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied, and addView later gives it default LinearLayout params.
            View itemView = getLayoutInflater().inflate(com.drarevex.eventtus.android.R.layout.speaker_session_item, null);
            TextView sessionTitleView = (TextView) itemView.findViewById(com.drarevex.eventtus.android.R.id.agenda_title);
            TextView timeView = (TextView) itemView.findViewById(com.drarevex.eventtus.android.R.id.time);
            TextView hallView = (TextView) itemView.findViewById(com.drarevex.eventtus.android.R.id.hall);
            TextView calendarView = (TextView) itemView.findViewById(com.drarevex.eventtus.android.R.id.calendar);
            TextView hallIcon = (TextView) itemView.findViewById(com.drarevex.eventtus.android.R.id.icon_hall);
            TextView endsIcon = (TextView) itemView.findViewById(com.drarevex.eventtus.android.R.id.icon_ends);
            TextView calendarIcon = (TextView) itemView.findViewById(com.drarevex.eventtus.android.R.id.icon_calendar);
            endsIcon.setTypeface(this.iconFont);
            hallIcon.setTypeface(this.iconFont);
            calendarIcon.setTypeface(this.iconFont);
            sessionTitleView.setText(session.subtitle);
            timeView.setText("From " + session.getStartTimeText() + " to " + session.getEndTimeText());
            if (AppUtils.isNotBlank(session.room)) {
                hallView.setText(session.room);
            } else {
                hallView.setVisibility(View.GONE);
                hallIcon.setVisibility(View.GONE);
            }
            // Each date part is formatted with Locale.US, so weekday and month names are always
            // English, and the device's default time zone is used.
            String weekday = new SimpleDateFormat("EEEE", Locale.US).format(session.startTime);
            String month = new SimpleDateFormat("MMMM", Locale.US).format(session.startTime);
            String year = new SimpleDateFormat("yyyy", Locale.US).format(session.startTime);
            String day = new SimpleDateFormat("d", Locale.US).format(session.startTime);
            String dateText = weekday + ", " + month + " " + day;
            // The "d" pattern has no leading zero, so the parse yields 1 to 31.
            int dayAsInt = Integer.valueOf(day);
            // English ordinal suffix for the day of the month (11th-13th are special)
            String dayPrefix;
            // Examples: 1 and 21 give "st", 22 gives "nd", 23 gives "rd", 11 to 13 give "th", and
            // 4 to 10 give "th".
            if (dayAsInt < 11 || dayAsInt > 13) {
                switch (dayAsInt % 10) {
                    case 1:
                        dayPrefix = "st";
                        break;
                    case 2:
                        dayPrefix = "nd";
                        break;
                    case 3:
                        dayPrefix = "rd";
                        break;
                    default:
                        dayPrefix = "th";
                        break;
                }
            } else {
                dayPrefix = "th";
            }
            // The suffix is uppercased before the year is appended, so day 3 reads "3RD, "
            // followed by the year.
            dateText = dateText + dayPrefix.toUpperCase() + ", " + year;
            calendarView.setText(Html.fromHtml(dateText));
            // Each row captures its own final session and opens SessionDetailsActivity with that
            // session and the event, with the class resolved the same way as in mention.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + SessionDetailsActivity.class.getSimpleName()));
                    i.putExtra(getString(com.drarevex.eventtus.android.R.string.const_session), session);
                    i.putExtra(getString(com.drarevex.eventtus.android.R.string.event_basic), event);
                    startActivity(i);
                }
            });
            sessionsLayout.addView(itemView);
        }
    }
}
