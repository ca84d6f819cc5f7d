/*
 * Drives profile editing, interests, settings and the picture and video viewers under Robolectric
 * through a Device object, logged in via Journeys.loggedIn. Most tests prove a change stuck by
 * leaving the screen and reopening it, or by signing out and in again so Settings reloads from the
 * server. Menu item action_filter is the save action on each edit screen used here. The helpers
 * read the current screen's views: tags collects the chips in tags_container, rows reads a
 * ListView's laid-out rows, and topic climbs from a label to its TopicToggleButton.
 */
package com.drarevex.eventtus.android.jobs;

import static com.drarevex.eventtus.android.Journeys.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.drarevex.eventtus.android.Journeys;
import com.drarevex.eventtus.android.activities.EditProfileActivity;
import com.drarevex.eventtus.android.activities.ImageViewActivity;
import com.drarevex.eventtus.android.activities.InterestsActivity;
import com.drarevex.eventtus.android.activities.MainActivity;
import com.drarevex.eventtus.android.activities.SettingActivity;
import com.drarevex.eventtus.android.widget.TopicToggleButton;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubdevice.Device;

/**
 * Jobs F1-F4: editing my profile and interests, the settings screen, the picture and video
 * viewers; through the app's own screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /** The Me tab's indicator (R.string.icon_user). */
    private static final String ME_TAB = "\uf007";

    private Device device;

    @After
    public void stop() {
        // Sets the Facebook login's user id back to 1001 after every test, so that settings' call
        // to device.facebook("1003") does not carry into a later test such as
        // facebookOfAnotherUserRefused.
        LoginManager.setStandInUserId("1001");
        if (device != null) {
            device.stop();
        }
    }

    /** F1: name, bio and tags saved from Settings → Edit profile; the Me tab and the screen show them. */
    @Test
    public void editMyProfile() {
        device = Journeys.loggedIn("sara", "secret1");
        openSettings();
        device.tap("Edit profile");
        device.type("display_name", "Sara Adel Hassan");
        device.type("bio", "Designer and meetup host.");
        // After one tag is removed, the saved list is ux, events, meetups. Both typed entries
        // became tags: the one ended by a comma, and the one still in the field when saving.
        device.tap("tag_remove");
        device.type("tag_edittext", "events,");
        device.type("tag_edittext", "meetups");
        device.menu("action_filter");
        assertEquals("Profile saved", device.lastToast());
        device.back();
        device.tap(ME_TAB);
        String profile = device.screenText();
        assertTrue(profile, profile.contains("Sara Adel Hassan\n@sara\nDesigner and meetup host."));
        openSettings();
        device.tap("Edit profile");
        assertEquals(Arrays.asList("ux", "events", "meetups"), tags());
    }

    /** F2: a topic picked in My interests is saved; reopening shows it picked. */
    @Test
    public void editMyInterests() {
        device = Journeys.loggedIn("sara", "secret1");
        device.tap(ME_TAB);
        device.tap("Edit interests");
        assertFalse(topic("Photography").isChecked());
        device.tap("Photography");
        device.menu("action_filter");
        // Saving interests closes the screen and returns to MainActivity.
        assertTrue(device.current() instanceof MainActivity);
        device.tap("Edit interests");
        assertTrue(topic("Photography").isChecked());
    }

    /**
     * F3: Twitter and Facebook linked, a preference, push off, a city added and one removed, the
     * outside links; after signing out and in again Settings shows what the server keeps.
     */
    @Test
    public void settings() {
        device = Journeys.loggedIn("lina", "secret3");
        openSettings();
        device.tap("Connect Twitter");
        // Connecting Twitter fills in the handle, while a linked Facebook row is disabled rather
        // than labelled.
        assertEquals("@twitter_user", text(device, "twitter"));
        // Sets the Facebook user id that the login will report before Connect Facebook is tapped.
        device.facebook("1003");
        device.tap("Connect Facebook");
        assertFalse(device.find("fb_layout").isEnabled());
        device.tap("Preferences");
        // The digest preference is toggled and saved here. After signing back in it reads as
        // checked.
        device.tap("email_digest");
        device.menu("action_filter");
        device.tap("My cities");
        device.tap("Add city");
        device.type("search_src_text", "Dub");
        device.submit("search_src_text");
        device.tap("Dubai");
        device.tap("Amman");
        // Tapping Amman and then Remove leaves Dubai and the Add city row, which rows reads
        // through each row's TextView.
        device.tap("Remove");
        assertEquals(Arrays.asList("Dubai", "Add city"), rows("ListView"));
        device.back();
        device.tap("Clear cache");
        assertEquals("Cache cleared", device.lastToast());
        device.tap("Privacy");
        assertEquals("https://example.com/privacy", device.outsideIntent().getDataString());
        device.tap("Feedback");
        // Feedback and Share app go through a chooser, so the intent that leaves the app wraps the
        // real one in EXTRA_INTENT.
        Intent mail = device.outsideIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        device.tap("Share app");
        assertEquals(Intent.ACTION_SEND, ((Intent) device.outsideIntent().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Push is switched off and read back unchecked after leaving and reopening Settings.
        device.tap("push_toggle");
        device.back();
        openSettings();
        assertFalse(((Checkable) device.find("push_toggle")).isChecked());

        device.tap("Sign out");
        // android:id/button1 is the positive button of the sign-out dialog.
        device.tap("android:id/button1");
        device.tap("getstarted_btn");
        device.tap("login_btn");
        device.type("username", "lina");
        device.type("password", "secret3");
        device.tap("login_btn");
        // After signing in again, each setting below is read back from the server.
        openSettings();
        assertEquals("@twitter_user", text(device, "twitter"));
        assertFalse(device.find("fb_layout").isEnabled());
        device.tap("Preferences");
        assertTrue(((Checkable) device.find("email_digest")).isChecked());
        device.back();
        device.tap("My cities");
        assertEquals(Arrays.asList("Dubai", "Add city"), rows("ListView"));
    }

    /**
     * F4: a new profile picture, tapped on the Me tab, shows full screen (served by the server
     * stand-in); a video opens outside and its screen closes; the viewer without a picture says so.
     */
    @Test
    public void pictureAndVideo() throws Exception {
        device = Journeys.loggedIn("sara", "secret1");
        openSettings();
        device.tap("Edit profile");
        device.tap("camera");
        device.tap("Gallery");
        device.result("ok");
        device.menu("action_filter");
        device.back();
        device.tap(ME_TAB);
        device.tap("user_image");
        assertTrue(device.current() instanceof ImageViewActivity);
        SubsamplingScaleImageView image = (SubsamplingScaleImageView) device.find("image_view");
        // The picture decodes asynchronously. Settling up to 40 times waits for hasImage before
        // its source width of 64 is checked.
        for (int i = 0; i < 40 && !image.hasImage(); i++) {
            device.settle();
        }
        assertTrue(image.hasImage());
        assertEquals(64, image.getSWidth());
        device.back();

        // Opened directly with a url extra, the video screen hands an ACTION_VIEW outside and
        // closes, leaving MainActivity in front.
        device.open("PlayVideoActivity", "url", "https://video.example/expo");
        assertEquals(Intent.ACTION_VIEW, device.outsideIntent().getAction());
        assertEquals("https://video.example/expo", device.outsideIntent().getDataString());
        assertTrue(device.current() instanceof MainActivity);
        // Opened without a picture, the viewer shows the error toast and closes.
        device.open("ImageViewActivity");
        assertEquals("Something went wrong", device.lastToast());
        assertTrue(device.current() instanceof MainActivity);
    }

    /**
     * Edit profile refuses a username with a space and a short password on the screen, and a
     * taken username with the server's message; the stored name stays.
     */
    @Test
    public void editProfileRefusesBadInput() {
        device = Journeys.loggedIn("sara", "secret1");
        openSettings();
        device.tap("Edit profile");
        device.type("username", "sara adel");
        device.menu("action_filter");
        assertEquals("The username can't contain spaces", error("username"));
        device.type("username", "sara");
        device.type("password", "abc");
        device.menu("action_filter");
        assertEquals("The password must have at least 6 characters", error("password"));
        // The password is cleared so this save tests only the username. The taken name brings the
        // server's message as a toast, and the screen stays open.
        device.type("password", "");
        device.type("username", "omar");
        device.menu("action_filter");
        assertEquals("Username is already taken", device.lastToast());
        assertTrue(device.current() instanceof EditProfileActivity);
        device.back();
        device.tap("Edit profile");
        // Reopening still shows sara, so none of the refused saves stored anything.
        assertEquals("sara", text(device, "username"));
    }

    /** My interests with every topic taken off: a toast, nothing sent, the screen stays. */
    @Test
    public void interestsNeedOne() {
        device = Journeys.loggedIn("omar", "secret2");
        device.tap(ME_TAB);
        device.tap("Edit interests");
        device.scroll("list");
        // Taking off Entrepreneurship leaves no topic picked, as the toast shows.
        device.tap("Entrepreneurship");
        device.menu("action_filter");
        assertEquals("Pick at least one interest", device.lastToast());
        assertTrue(device.current() instanceof InterestsActivity);
        device.back();
        device.tap("Edit interests");
        device.scroll("list");
        // The topic is still checked after going back, because nothing was sent.
        assertTrue(topic("Entrepreneurship").isChecked());
    }

    /**
     * My cities: a search with no match says so; a city picked again adds no second row; "No" in
     * the remove prompt keeps the city.
     */
    @Test
    public void citiesSearchMissAndRepeat() {
        device = Journeys.loggedIn("sara", "secret1");
        openSettings();
        device.tap("My cities");
        device.tap("Add city");
        device.type("search_src_text", "Zurich");
        device.submit("search_src_text");
        assertEquals("No results", device.lastToast());
        device.type("search_src_text", "Cai");
        device.submit("search_src_text");
        // Picking a city returns to the list with it added. Picking Cairo again later adds no
        // second row.
        device.tap("Cairo");
        assertEquals(Arrays.asList("Cairo", "Add city"), rows("ListView"));
        device.tap("Cairo");
        // Tapping a city row opens the remove prompt, and No keeps the city.
        device.tap("No");
        device.back();
        device.tap("My cities");
        assertEquals(Arrays.asList("Cairo", "Add city"), rows("ListView"));
    }

    /**
     * Linking a Facebook account that is another user's: the server's message shows, the progress
     * dialog goes and the row stays open for another try.
     */
    @Test
    public void facebookOfAnotherUserRefused() {
        device = Journeys.loggedIn("lina", "secret3");
        openSettings();
        device.tap("Connect Facebook");
        assertEquals("This Facebook account is linked to another user", device.lastToast());
        assertTrue(device.find("fb_layout").isEnabled());
        // A single window means the progress dialog is gone, not just hidden behind the toast.
        assertEquals(1, device.windows().size());
        assertTrue(device.current() instanceof SettingActivity);
    }

    private void openSettings() {
        device.menu("fast_menu");
        device.tap("Settings");
    }

    private String error(String id) {
        CharSequence error = ((EditText) device.find(id)).getError();
        // Returns null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private List<String> tags() {
        List<String> tags = new ArrayList<>();
        ViewGroup container = (ViewGroup) device.find("tags_container");
        for (int i = 0; i < container.getChildCount(); i++) {
            // Children without a tag_name view are skipped, so only the tag chips are collected.
            TextView name = (TextView) container.getChildAt(i).findViewById(com.drarevex.eventtus.android.R.id.tag_name);
            if (name != null) {
                tags.add(name.getText().toString());
            }
        }
        return tags;
    }

    private List<String> rows(String id) {
        ListView list = (ListView) device.find(id);
        List<String> rows = new ArrayList<>();
        // Only child views count, that is, the rows currently laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(com.drarevex.eventtus.android.R.id.TextView)).getText().toString());
        }
        return rows;
    }

    private TopicToggleButton topic(String name) {
        View view = device.find(name);
        assertNotNull(name, view);
        // find hits the label text, so the loop walks up the parents to the toggle button that
        // holds the checked state.
        while (!(view instanceof TopicToggleButton)) {
            view = (View) view.getParent();
        }
        return (TopicToggleButton) view;
    }
}
