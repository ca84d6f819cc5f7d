/*
 * Drives the app's screens through a Robolectric device to check an event's timeline, posts,
 * polls, check-in, calendar and sharing. Each test opens the event already logged in through
 * Journeys.inSummit, then taps, types, swipes and reads back the adapter of the visible list. The
 * small helpers read that list, write a post through the compose screen, and unwrap the text of
 * the last share chooser. Every test stores its device in one field so that stop() can shut it
 * down. stop() also resets the Facebook user id that one test changes.
 */
package com.drarevex.eventtus.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevex.eventtus.android.Journeys;
import com.drarevex.eventtus.android.activities.EventDetailsActivity;
import com.drarevex.eventtus.android.activities.EventTimelineActivityNew;
import com.drarevex.eventtus.android.activities.UserEventCardActivity;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.PostType;
import com.drarevex.eventtus.android.models.ShareType;
import com.facebook.login.LoginManager;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubdevice.Device;

/**
 * Jobs C9-C15: an event's timeline, posts, polls, check-in, calendar, sharing and a person's
 * event card, through the app's screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineJobsTest {

    /**
     * Set by each test's first line; it stays null if that call throws, which is why stop() checks
     * for null.
     */
    private Device device;

    @After
    public void stop() {
        // Restores the id the tests start from, so the change made in the Facebook sharing test
        // does not carry into the next test.
        LoginManager.setStandInUserId("1001");
        if (device != null) {
            device.stop();
        }
    }

    /** The list of the screen: a timeline tab's, or the session comments'. */
    private ListView list() {
        // Looks up "list" first and, when that finds nothing, falls back to the "ListView" lookup.
        // The session comments screen is read through that second lookup.
        return (ListView) (device.find("list") != null ? device.find("list") : device.find("ListView"));
    }

    private int rows() {
        // Counts the adapter's items, not the visible rows, so rows off screen still count.
        return list().getAdapter().getCount();
    }

    private Post row(int position) {
        // The cast assumes every list read this way holds Post items, as the timeline and comments
        // adapters do here.
        return (Post) list().getAdapter().getItem(position);
    }

    /** Writes a post from the screen's post button or tile with the given id or text. */
    private void post(String button, String text) {
        // The menu item action_filter sends the compose screen, as the toasts that follow it in
        // these tests show. That makes this a complete write-and-send step.
        device.tap(button);
        device.type("msg", text);
        device.menu("action_filter");
    }

    /** The text the share sheet the app opened last carries. */
    private String shared() {
        Intent sheet = device.outsideIntent();
        // Fails the test unless the outgoing intent is a chooser. The shared text sits in the
        // wrapped intent under EXTRA_INTENT, not on the chooser itself.
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        return ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void timelineTabsReloadAfterIPostAndMyPostCanBeDeletedFromItsDetails() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("all_feed_layout");
        // The three tabs start with 5, 4 and 1 posts. A swipe with false moves one tab on and true
        // moves one back, so the two true swipes return to the first tab.
        assertEquals(5, rows());
        device.swipe("pager", false);
        assertEquals(4, rows());
        device.swipe("pager", false);
        assertEquals(1, rows());
        device.swipe("pager", true);
        device.swipe("pager", true);

        post("icon_comment", "Hello from the hall");
        assertEquals("Post sent", device.lastToast());
        // The new post raises the first tab from 5 to 6 and sits at the top. It also heads the
        // second tab, so both tabs were reloaded.
        assertEquals(6, rows());
        assertEquals("Hello from the hall", row(0).text);
        device.swipe("pager", false);
        assertEquals("Hello from the hall", row(0).text);
        device.swipe("pager", true);

        device.tap("Hello from the hall");
        // The details screen shows the author's name and handle, which confirms it is the
        // logged-in user's own post and can be deleted.
        assertTrue(device.screenText().contains("Sara Adel @sara"));
        device.menu("delete_item");
        // Confirms the deletion; after it the app returns to the timeline, which is reloaded back
        // to 5 rows.
        device.tap("Delete");
        assertTrue(device.current() instanceof EventTimelineActivityNew);
        assertEquals(5, rows());
        assertFalse(device.screenText().contains("Hello from the hall"));
    }

    @Test
    public void timelinePullsNewerPostsARowDeleteReloadsTheOtherTabsAndItPagesOnScroll() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("all_feed_layout");
        // A post written from another's post (mention) is not in the list until it is pulled.
        device.tap("Checked in at Cairo Tech Summit");
        device.tap("Mention");
        // The Mention action pre-fills the message with the other user's handle and a trailing
        // space.
        assertEquals("@lina ", ((TextView) device.find("msg")).getText().toString());
        device.type("msg", "@lina welcome!");
        device.menu("action_filter");
        device.back();
        // Going back without a pull leaves the count at 5. The pull then puts the mention at the
        // top, just above the post it answered.
        assertEquals(5, rows());
        device.pull("list");
        assertEquals(6, rows());
        assertEquals("@lina welcome!", row(0).text);
        assertEquals("Checked in at Cairo Tech Summit", row(1).text);

        // Adds four notes on top of the 6 rows, for 10 posts in all.
        for (int i = 1; i <= 4; i++) {
            post("icon_comment", "Note " + i);
        }
        device.tap("Delete");
        device.tap("Delete");
        // After the deletion the newest note is gone and Note 3 heads this tab and the next one,
        // so the deletion reloaded the other tab as well.
        assertEquals("Note 3", row(0).text);
        device.swipe("pager", false);
        assertEquals("Note 3", row(0).text);
        device.swipe("pager", true);

        // 10 posts minus the deleted one leaves 9. The first page shows 8; scrolling fetches the
        // ninth, which is the oldest post and lands at index 8.
        assertEquals(8, rows());
        device.scroll("list");
        assertEquals(9, rows());
        assertEquals("Doors open at 9:00. Badges at the main entrance.", row(8).text);
    }

    @Test
    public void postWithAPhotoOnASessionShowsInTheSessionTheTimelineAndThePreview() throws Exception {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("speaker_Card");
        device.tap("Karim Nabil");
        device.tap("Opening keynote");
        device.tap("Write a post");
        device.menu("action_filter");
        // An empty message is refused with a toast, and the screen stays open for the text and
        // image that follow.
        assertEquals("Write something first", device.lastToast());
        device.type("msg", "Loved the keynote");
        device.tap("gallery");
        // Answers the gallery request with an ok result. The delete_image control then appears,
        // showing that an image is attached.
        device.result("ok");
        assertNotNull(device.find("delete_image"));
        device.menu("action_filter");
        assertTrue(device.screenText().contains("Loved the keynote"));

        device.back();
        device.back();
        device.back();
        // The three backs climb from the session to the event screen, where the timeline_header
        // tile opens the same compose screen.
        post("timeline_header", "See you at lunch");
        assertTrue(device.current() instanceof EventDetailsActivity);
        assertTrue(device.screenText().contains("See you at lunch"));
        device.tap("all_feed_layout");
        assertEquals("See you at lunch", row(0).text);
        assertEquals("Loved the keynote", row(1).text);
        // The session post carries the session's title in its title field and a non-empty event
        // name, and it sits below the newer post.
        assertEquals("Opening keynote", row(1).title);
        assertTrue(row(1).eventName.length() > 0);
    }

    @Test
    public void aSessionsCommentsKeepTheOlderOnesAfterIPostFromThem() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("speaker_Card");
        device.tap("Karim Nabil");
        device.tap("Opening keynote");
        for (int i = 1; i <= 6; i++) {
            // Posts six comments from the session screen before the full comment list is opened.
            post("Write a post", "Comment " + i);
        }
        device.tap("view_all_comments");
        assertEquals(6, rows());
        post("Write a post", "Comment 7");
        // Posting from the full list adds the new comment at the top and keeps all six older ones,
        // with the oldest at index 6.
        assertEquals(7, rows());
        assertEquals("Comment 7", row(0).text);
        assertEquals("Comment 1", row(6).text);
    }

    @Test
    public void postSharesToFacebookConnectedThroughItsStandInAndToTwitter() {
        device = Journeys.inSummit("omar", "secret2");
        device.tap("Write a post");
        // The stand-in's default Facebook user is Sara's: the link is refused, the switch goes off.
        device.tap("fb_switch");
        assertEquals("This Facebook account is linked to another user", device.lastToast());
        assertFalse(((android.widget.Switch) device.find("fb_switch")).isChecked());
        // With this id, the link for this account is accepted.
        LoginManager.setStandInUserId("3003");
        java.util.List<Object> logins = new java.util.ArrayList<>();
        // Records every activity created from here on through a dynamic proxy of the lifecycle
        // callbacks. All the callback methods return void, so the proxy returning null is enough.
        // Any activity counts, not only the login screens.
        org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                (android.app.Application.ActivityLifecycleCallbacks) java.lang.reflect.Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class<?>[] {android.app.Application.ActivityLifecycleCallbacks.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("onActivityCreated")) {
                                logins.add(args[0]);
                            }
                            return null;
                        }));
        device.tap("fb_switch");
        // One tap of the switch creates exactly two activities.
        assertEquals("one tap: a read login, then a publish login", 2, logins.size());
        assertTrue(((android.widget.Switch) device.find("fb_switch")).isChecked());
        // The Twitter switch is on without a tap here, so the post sent next carries
        // ShareType.BOTH.
        assertTrue(((android.widget.Switch) device.find("twitter_switch")).isChecked());
        device.type("msg", "Sharing this");
        device.menu("action_filter");
        device.tap("all_feed_layout");
        assertEquals("Sharing this", row(0).text);
        assertEquals(ShareType.BOTH, row(0).shareType);
    }

    @Test
    public void pollIsCreatedVotedSharedAndDeleted() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("all_feed_layout");
        device.tap("icon_poll");
        device.type("question", "Lunch or talks first?");
        // Fields "1" and "2" are the answer inputs. With only the first one filled, the send is
        // refused with the toast below.
        device.type("1", "Lunch");
        device.menu("action_filter");
        assertEquals("Enter this answer", device.lastToast());
        device.type("2", "Talks");
        device.menu("action_filter");
        assertEquals("Poll created", device.lastToast());
        device.swipe("pager", false);
        device.swipe("pager", false);
        // The third tab held 1 poll and now holds 2.
        assertEquals(2, rows());

        device.tap("Lunch or talks first?");
        device.tap("option_icon");
        assertTrue(device.screenText().contains("100%"));
        // This is the poll's only vote, so its option reads 100% and "1 vote".
        assertTrue(device.screenText().contains("1 vote"));
        // Takes the poll id from the "post" extra of the intent that opened the poll screen.
        String pollId = ((Post) device.current().getIntent().getSerializableExtra("post")).id;
        device.menu("share_item");
        // The shared link ends with the event id and then the poll id, under a polls path.
        assertTrue(shared().endsWith("/event/5e0000000000000000000001/polls/" + pollId));

        device.menu("delete_item");
        device.tap("Delete");
        assertEquals(1, rows());
        // The poll left in the tab keeps its question in the location field.
        assertEquals("Which track are you following?", row(0).location);
    }

    @Test
    public void pollFromTheFeedShowsItsAuthorAndEventAndMyVoteComesBackChecked() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("Which track are you following?");
        assertTrue(device.screenText().contains("Omar Fathy @omar"));
        assertTrue(device.screenText().contains("Created a poll in Cairo Tech Summit"));
        device.tap("option_icon");
        // The first option reads 67% after the vote, the same figure the timeline row shows below.
        assertTrue(device.screenText().contains("67%"));
        device.back();
        device.tap("all_feed_layout");
        Post poll = row(2);
        assertEquals("Which track are you following?", poll.location);
        // The poll comes back from the timeline with the first option checked as the user's vote
        // and its percentage held in position.
        assertTrue(poll.comments.get(0).checked);
        assertEquals(67, poll.comments.get(0).position);
    }

    @Test
    public void checkInFromTheActionsRefreshesThemAndShowsInTheFeed() {
        device = Journeys.inSummit("sara", "secret1");
        // Keeps the tile before the check-in so the identity check below can show the actions were
        // rebuilt and not just updated.
        Object tile = device.find("Check in");
        device.tap("Check in");
        // The message is optional.
        device.menu("action_filter");
        assertEquals("Checked in", device.lastToast());
        assertTrue(device.current() instanceof EventDetailsActivity);
        assertNotSame(tile, device.find("Check in"));
        device.tap("all_feed_layout");
        assertEquals(PostType.CHECKIN, row(0).type);
        assertEquals("Sara Adel", row(0).author.name);
        // The row shows the name, handle, time and check-in text on separate lines, and the time
        // reads 0 minutes ago because the check-in has only just been made.
        assertTrue(device.screenText().contains("Sara Adel\n@sara\n0 minutes ago\nChecked in\n"));
    }

    @Test
    public void calendarIntentCarriesTheEventsTitleTimesAndAddress() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("Add to calendar");
        Intent intent = device.outsideIntent();
        // ACTION_EDIT with the calendar extras title, eventLocation, beginTime and endTime opens a
        // new calendar entry filled in from the event.
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("Cairo Tech Summit", intent.getStringExtra("title"));
        assertEquals("Nile Conference Hall, Cairo", intent.getStringExtra("eventLocation"));
        // The event runs from 09:00 one day before today to 18:00 one day after, so the assertions
        // are computed from the current date.
        assertEquals(day(-1, 9), intent.getLongExtra("beginTime", 0));
        assertEquals(day(1, 18), intent.getLongExtra("endTime", 0));
    }

    /** The seed's "@D HH:00:00": D days from today at that hour, local time. */
    private static long day(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls into the neighbouring month or year when needed. Clearing
        // minutes, seconds and milliseconds makes the result equal the intent's exact millisecond
        // value.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void eventIsSharedFromItsShareSheetAndShowsInMyActivities() {
        device = Journeys.inSummit("sara", "secret1");
        device.menu("item1");
        // The share text is the event name, its hashtag and a link that ends with the event id.
        assertEquals("Cairo Tech Summit #CTS http://share.example/event/5e0000000000000000000001", shared());
        // Picks the app's own entry in the chooser, which opens its compose screen for a
        // recommendation message.
        device.choose("Eventtus");
        device.type("msg", "Come along");
        device.menu("action_filter");
        assertTrue(device.current() instanceof EventDetailsActivity);
        device.back();
        // Three forward swipes reach the fourth tab, whose activities list shows the
        // recommendation once scrolled.
        for (int i = 0; i < 3; i++) {
            device.swipe("pager", false);
        }
        device.scroll("activities_list");
        assertTrue(device.screenText().contains("You are recommending Cairo Tech Summit\nCome along"));
    }

    @Test
    public void eventCardFromAPeopleRowFollowsAndOpensTheProfileToShare() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("attendees_card");
        device.tap("Lina Haddad");
        assertTrue(device.current() instanceof UserEventCardActivity);
        String card = device.screenText();
        assertTrue(card.contains("Engineer at Levant Apps"));
        assertTrue(card.contains("You both attend: Cairo Tech Summit"));
        device.tap("Follow");
        device.back();
        device.tap("Lina Haddad");
        // Reopening the card shows Unfollow, so the follow outlived leaving the card.
        assertEquals("Unfollow", ((TextView) device.find("follow_btn")).getText().toString());
        device.tap("user_name");
        device.tap("setting");
        device.tap("Share");
        // The profile's share text is a fixed phrase followed by the profile link.
        assertEquals("Check out this profile http://app.example/lina", shared());
    }
}
