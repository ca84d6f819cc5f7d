/*
 * Drives the main screen of the app under Robolectric through a Device object. Each test logs in
 * with Journeys.loggedIn, taps, scrolls and types by view id or visible text, then asserts on the
 * screen text, list row counts and the activity in front. Some tests first change server data
 * directly: call and placeOrder send POSTs carrying the logged-in user's token, so the screens
 * later load those orders and RSVPs. Each test sets the shared device field and stop ends it
 * afterwards. The helpers pick, search, title and openedEvent all read device, so they only work
 * after login.
 */
package com.drarevex.eventtus.android.jobs;

import static com.drarevex.eventtus.android.Journeys.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevex.eventtus.android.Journeys;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.AddFriendActivity;
import com.drarevex.eventtus.android.activities.EventDetailsActivity;
import com.drarevex.eventtus.android.activities.EventOrdersActivity;
import com.drarevex.eventtus.android.activities.MainActivity;
import com.drarevex.eventtus.android.activities.MessagesActivity;
import com.drarevex.eventtus.android.activities.MyProfileActivity;
import com.drarevex.eventtus.android.activities.SessionDetailsActivity;
import com.drarevex.eventtus.android.activities.SettingActivity;
import com.drarevex.eventtus.android.activities.TimelineAnnouncementDetails;
import com.drarevex.eventtus.android.activities.TimelinePollActivity;
import com.drarevex.eventtus.android.activities.TimelinePostDetails;
import com.drarevex.eventtus.android.activities.UserFollowersActivity;
import com.drarevex.eventtus.android.activities.UserProfileActivity;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubdevice.Device;

/**
 * Jobs B1-B8 (the main screen's tabs, search, notifications, the home feed, the nearby map)
 * through the app's own screens against the server stand-in, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * The event ids are used in server paths and compared with the name field of the Event2 that
     * openedEvent returns. SARA is the user id placed in the RSVP path.
     */
    static final String SUMMIT = "5e0000000000000000000001";
    static final String DESIGN_WEEK = "5e0000000000000000000002";
    static final String EXPO = "5e0000000000000000000003";
    static final String SARA = "5a0000000000000000000001";

    private Device device;

    @After
    public void stop() {
        // A test that fails before logging in leaves device null. This check keeps stop from
        // throwing and hiding that first failure.
        if (device != null) {
            device.stop();
        }
    }

    // ---- the jobs

    @Test
    public void b1EventsTabListsTrendingRecommendedAndCategoriesAndOpensAnEvent() {
        device = Journeys.loggedIn("sara", "secret1");
        // Straight after login the events list shows 3 rows. The recommended item narrows it to 1,
        // and the same expo appears in both.
        assertEquals(3, rows(device, "list"));
        assertTrue(device.screenText().contains("Dubai Startup Expo"));
        pick("recommended_layout");
        assertEquals(1, rows(device, "list"));
        assertTrue(device.screenText().contains("Dubai Startup Expo"));
        pick("music_layout");
        assertTrue(device.screenText().contains("Berlin Music Night"));
        pick("entrinment_layout");
        // This category shows the empty-list message, so the server's data holds no events for it.
        assertTrue(device.screenText().contains(text(R.string.no_events_msg)));
        pick("art_layout");
        device.tap("Alexandria Design Week");
        assertEquals(DESIGN_WEEK, openedEvent().name);
    }

    @Test
    public void b2CalendarTabListsTheComingWeeksEvents() {
        device = Journeys.loggedIn("sara", "secret1");
        // Tabs are addressed by the textView1 id with a numbered suffix. Here it is the second
        // tab, whose title must match the calendar string.
        device.tap("textView1#2");
        assertEquals(text(R.string.calendar), title());
        assertTrue(device.screenText().contains("Cairo Tech Summit"));
        device.tap("Cairo Tech Summit");
        assertEquals(SUMMIT, openedEvent().name);
    }

    @Test
    public void b3TicketsTabListsMyOrdersAndOpensOne() throws IOException {
        device = Journeys.loggedIn("sara", "secret1");
        // Places an order for 2 tickets of type 32 before the tickets tab opens, so the tab has a
        // row. The row shows EGP 300.00, which the orders screen breaks down as 2 X EGP 150.00.
        placeOrder(SUMMIT, 32, 2);
        device.tap("textView1#3");
        String screen = device.screenText();
        assertTrue(screen, screen.contains("Cairo Tech Summit\n2 tickets - EGP 300.00"));
        assertTrue(screen.contains(text(R.string.not_paid)));
        device.tap("Cairo Tech Summit");
        assertEquals(EventOrdersActivity.class, device.current().getClass());
        assertTrue(device.screenText().contains("2 X EGP 150.00"));
    }

    @Test
    public void b4ProfileTabShowsMyHeaderAndFeedAndItsLinks() {
        device = Journeys.loggedIn("sara", "secret1");
        device.tap("textView1#4");
        String screen = device.screenText();
        assertTrue(screen, screen.contains("Sara Adel\n@sara\nProduct designer who loves meetups."));
        // The header renders each count above its label on separate lines: 2 events, 2 followers,
        // 1 following.
        assertTrue(screen.contains("2\nEvents\n2\nFollowers\n1\nFollowing"));
        device.scroll("activities_list");
        assertTrue(device.screenText().contains("You are attending Cairo Tech Summit"));
        device.tap("l_followers");
        assertEquals(UserFollowersActivity.class, device.current().getClass());
        // Each follower has a button labelled by whether Sara already follows them. Omar reads
        // Following and Lina reads Follow.
        assertTrue(device.screenText().contains("Omar Fathy\nFollowing\nLina Haddad\nFollow"));
        device.back();
        device.tap("setting");
        assertEquals(SettingActivity.class, device.current().getClass());
    }

    @Test
    public void b5SearchFindsEventsAndPeopleAndSaysWhenNothingMatches() {
        device = Journeys.loggedIn("sara", "secret1");
        device.menu("search");
        // "cairo" matches one event and no people, and "sara" matches a person and no events.
        // Switching tabs shows each tab's result for the last query.
        search("cairo");
        assertEquals(1, rows(device, "list"));
        assertTrue(device.screenText().contains("Cairo Tech Summit"));
        device.tap("People");
        assertTrue(device.screenText().contains(text(R.string.no_search_people_msg)));
        search("sara");
        assertTrue(device.screenText().contains("Sara Adel"));
        device.tap("Events");
        assertTrue(device.screenText().contains(text(R.string.no_search_events_msg)));
        device.tap("People");
        device.tap("Sara Adel");
        // Opening one's own account from search leads to MyProfileActivity, not
        // UserProfileActivity.
        assertEquals(MyProfileActivity.class, device.current().getClass());
        assertTrue(device.screenText().contains("Product designer who loves meetups."));
    }

    @Test
    public void b6NotificationsOpenTheirScreensAndClearTheUnreadCount() {
        device = Journeys.loggedIn("omar", "secret2");
        // The omar account starts with an unread badge of 4.
        assertEquals("4", ((TextView) device.find("actionbar_notifcation_textview")).getText().toString());
        device.menu("notification");
        assertEquals(11, rows(device, "list"));
        assertTrue(device.screenText().contains("Sara Adel @sara\nSee you at the keynote!"));
        // opened[row] is the activity that notification row must open, in list order. Its length
        // of 11 equals the row count asserted above and sets how many rows the loop visits.
        Class<?>[] opened = {MessagesActivity.class, SessionDetailsActivity.class,
                TimelinePollActivity.class, EventDetailsActivity.class, EventDetailsActivity.class,
                EventDetailsActivity.class, EventDetailsActivity.class, EventDetailsActivity.class,
                TimelinePostDetails.class, TimelineAnnouncementDetails.class, UserProfileActivity.class};
        for (int row = 0; row < opened.length; row++) {
            // The row is scrolled into view first, because only laid-out rows can be tapped.
            device.scroll("list", row);
            ListView list = (ListView) device.find("list");
            // The tap index counts from 1 within the visible rows, so the adapter position is
            // shifted by the first visible position. For example, with firstVisiblePosition 7, row
            // 9 is tapped as text#3.
            device.tap("text#" + (row - list.getFirstVisiblePosition() + 1));
            assertEquals("row " + row, opened[row], device.current().getClass());
            // Going back returns to the notification list for the next row.
            device.back();
        }
        device.back();
        assertEquals(MainActivity.class, device.current().getClass());
        // Once the notifications have been seen, the badge view is gone from the bar entirely and
        // find returns null; it does not merely show 0.
        assertEquals(null, device.find("actionbar_notifcation_textview"));
    }

    @Test
    public void b7HomeFeedShowsFeaturedEventsHappeningNowAndTheFeed() {
        device = Journeys.loggedIn("sara", "secret1");
        pick("feed_layout");
        String screen = device.screenText();
        // The event name and the happening-now label run together with no separator in the screen
        // text.
        assertTrue(screen, screen.contains("Cairo Tech Summit" + text(R.string.happening_now)));
        assertTrue(screen.contains("You are attending Cairo Tech Summit"));
        device.scroll("list");
        assertTrue(device.screenText().contains("Dubai Startup Expo"));
        // Scrolling back to position 0 brings the featured card's event_name view on screen so it
        // can be tapped.
        device.scroll("list", 0);
        device.tap("event_name");
        assertEquals(SUMMIT, openedEvent().name);
        // getBooleanExtra defaults to false, so this fails both when the featured extra is missing
        // and when it is false.
        assertTrue(device.current().getIntent().getBooleanExtra(text(R.string.featured), false));
    }

    @Test
    public void b8NearbyMapAsksForLocationAndMarksTheEventsNearby() {
        device = Journeys.loggedIn("sara", "secret1");
        pick("nearby_layout");
        assertTrue(device.screenText().contains(text(R.string.access_location_permissions_msg)));
        device.tap(text(R.string.continue_txt));
        // Continue hands a permission request to the system, and answer("ok") then delivers the
        // grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, device.outsideIntent().getAction());
        answer("ok");
        assertEquals(text(R.string.location_detected), device.lastToast());
        assertTrue(device.screenText().contains("Cairo Tech Summit"));
        // Only events near the detected location get markers: the summit does and the design week
        // does not.
        assertFalse(device.screenText().contains("Alexandria Design Week"));
        device.menu("refresh");
        // After a refresh the summit still appears exactly once, so refreshing replaces the
        // markers rather than adding a second set.
        assertEquals(1, count(device.screenText(), "Cairo Tech Summit"));
        // turned, the screen's refresh still finds the events nearby
        device.recreate();
        pick("nearby_layout");
        device.menu("refresh");
        assertEquals(1, count(device.screenText(), "Cairo Tech Summit"));
        device.tap("Cairo Tech Summit");
        // Tapping a marker shows the event's venue, and map_event_name in that view opens the
        // event's details.
        assertTrue(device.screenText().contains("Nile Conference Hall, Cairo"));
        device.tap("map_event_name");
        assertEquals(SUMMIT, openedEvent().name);
    }

    /**
     * Each main tab's bar and my profile's hold the title, search, the bell with its badge and
     * More; the Me tab's add-friend icon opens Find friends.
     */
    @Test
    public void actionBarHoldsTheTitleAndEveryIcon() {
        device = Journeys.loggedIn("sara", "secret1");
        // The loop ends with tab 4 (Me) in front, which is why add_friend is checked only after
        // it.
        for (int tab = 1; tab <= 4; tab++) {
            device.tap("textView1#" + tab);
            assertInBar(R.id.search, R.id.notification, R.id.actionbar_notifcation_textview, R.id.fast_menu);
        }
        assertInBar(R.id.add_friend);
        device.menu("fast_menu");
        device.tap("Settings");
        assertEquals(SettingActivity.class, device.current().getClass());
        device.back();
        device.menu("add_friend");
        assertEquals(AddFriendActivity.class, device.current().getClass());
        device.back();
        device.menu("search");
        search("sara");
        device.tap("People");
        device.tap("Sara Adel");
        assertEquals(MyProfileActivity.class, device.current().getClass());
        assertInBar(R.id.add_friend, R.id.search, R.id.notification);
    }

    // ---- the rules they rest on

    /** Both lists page: orders 20 at a time, my activities 8 at a time; an empty page ends it. */
    @Test
    public void ordersAndMyFeedLoadTheirNextPageAtTheEnd() throws IOException {
        device = Journeys.loggedIn("sara", "secret1");
        for (int i = 0; i < 21; i++) {
            // 21 single-ticket orders are one more than a page of 20, so the second page holds
            // exactly one order.
            placeOrder(SUMMIT, 32, 1);
        }
        for (int i = 0; i < 8; i++) {
            // Each pass posts two RSVPs for the expo, with status 3 and then 0 as the last path
            // segment, eight times over, to fill Sara's activity feed.
            call("user/" + SARA + "/rsvp/" + EXPO + "/3", null);
            call("user/" + SARA + "/rsvp/" + EXPO + "/0", null);
        }
        device.tap("textView1#3");
        // The first page shows 20 rows, a scroll to the end loads the 21st, and a second scroll
        // gets an empty page, so the count stays 21.
        assertEquals(20, rows(device, "list"));
        device.scroll("list");
        assertEquals(21, rows(device, "list"));
        device.scroll("list");
        assertEquals(21, rows(device, "list"));
        device.tap("textView1#4");
        device.scroll("activities_list");
        assertEquals(1 + 9, rows(device, "activities_list"));
    }

    /** Offline at first, the profile says so; back online, a pull brings the feed. */
    @Test
    public void myFeedCanBePulledAfterAnOfflineStart() {
        device = Journeys.loggedIn("sara", "secret1");
        // The network is off before the tab opens, so the first feed load fails.
        device.network(false);
        device.tap("textView1#4");
        device.scroll("activities_list");
        assertTrue(device.screenText().contains(text(R.string.no_internet_msg)));
        device.network(true);
        // Back at the top, where a pull to refresh starts.
        device.scroll("activities_list", 0);
        device.pull("activities_list");
        device.scroll("activities_list");
        assertTrue(device.screenText().contains("You are attending Cairo Tech Summit"));
    }

    /** Offline, the recommended list says so and its spinner stops. */
    @Test
    public void recommendedOfflineSaysSoAndStopsItsSpinner() {
        device = Journeys.loggedIn("sara", "secret1");
        device.network(false);
        pick("recommended_layout");
        assertTrue(device.screenText().contains(text(R.string.no_internet_msg)));
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) device.find("swipeRefresh")).isRefreshing());
    }

    /** A load that fails says that something went wrong, and nothing a tap would retry. */
    @Test
    public void failedLoadsSaySomethingWentWrong() {
        device = Journeys.loggedIn("sara", "secret1");
        device.menu("search");
        // The server stops after the search screen is open, so only the query's load fails and not
        // the screen's opening.
        device.server.stop();
        search("cairo");
        assertTrue(device.screenText().contains(text(R.string.problem_msg) + "\n"));
        device.back();
        // The orders tab also loads while the server is down, and it shows the same problem
        // message.
        device.tap("textView1#3");
        assertTrue(device.screenText().contains(text(R.string.problem_msg)));
    }

    /** Refused, the map asks again; "Not now" leaves it without the location. */
    @Test
    public void mapAsksAgainWhenTheLocationIsRefused() throws IOException {
        device = Journeys.loggedIn("sara", "secret1");
        pick("nearby_layout");
        device.tap(text(R.string.continue_txt));
        // A refusal brings the location explainer back instead of leaving the map without it.
        answer("cancel");
        assertTrue(device.screenText().contains(text(R.string.access_location_permissions_msg)));
        device.tap(text(R.string.not_now));
        assertEquals(text(R.string.location_access_denied_msg), device.lastToast());
        assertFalse(device.screenText().contains("Cairo Tech Summit"));
    }

    // ---- helpers

    private static String text(int id) {
        // Resolves expected texts from the app's string resources, so the assertions follow those
        // strings rather than copies of them.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The title and the views with these ids lie wholly inside the action bar, each with a width. */
    private void assertInBar(int... ids) {
        View bar = device.find("action_bar");
        // The title view is read from the action bar's private mTitleTextView field by reflection,
        // because it has no id to find it by.
        assertTrue("title", Device.inBar(ReflectionHelpers.<View>getField(bar, "mTitleTextView")));
        for (int id : ids) {
            // A failure message names the resource entry of the id that is not inside the bar.
            assertTrue(bar.getResources().getResourceEntryName(id), Device.inBar(bar.findViewById(id)));
        }
    }

    private String title() {
        // The cast only holds while MainActivity is in front.
        return ((MainActivity) device.current()).getSupportActionBar().getTitle().toString();
    }

    /** Opens the events menu and picks an item of it. */
    private void pick(String item) {
        device.tap("menu_title");
        device.tap(item);
    }

    private void search(String query) {
        device.type("search_src_text", query);
        device.submit("search_src_text");
    }

    private void answer(String result) {
        try {
            // device.result throws the checked IOException. Wrapping it as an AssertionError lets
            // the tests that call answer skip declaring it.
            device.result(result);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static int count(String text, String part) {
        // Quoting makes the part a literal, and limit -1 keeps trailing empty pieces, so n
        // occurrences always give n+1 pieces. For example, "xAyA" split on "A" gives x, y and an
        // empty piece, and 3 - 1 = 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private Event2 openedEvent() {
        Activity activity = device.current();
        // Checks that the details screen is in front before reading its event extra, keyed by the
        // event_basic string.
        assertEquals(EventDetailsActivity.class, activity.getClass());
        return (Event2) activity.getIntent().getSerializableExtra(text(R.string.event_basic));
    }

    /** An order placed through the server, as the ticket screens would place it. */
    private void placeOrder(String eventId, int ticketTypeId, int count) throws IOException {
        // The JSON is built by hand, which needs no escaping because both values are ints. For 32
        // and 2 it gives {"tickets":[{"ticketTypeId":32,"noOfTickets":2}]}, which is URL-encoded
        // as the data form field.
        String data = "{\"tickets\":[{\"ticketTypeId\":" + ticketTypeId + ",\"noOfTickets\":" + count + "}]}";
        call("event/" + eventId + "/ticket-orders", "data=" + URLEncoder.encode(data, "UTF-8"));
    }

    /** A POST to the server as the logged-in user. */
    private void call(String path, String form) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        HttpURLConnection connection = (HttpURLConnection) new URL(device.server.url() + "/api/v1/" + path)
                .openConnection();
        connection.setRequestMethod("POST");
        // The X-User header carries the token SessionStore holds from login, so the server acts
        // for the logged-in user.
        connection.setRequestProperty("X-User", SessionStore.getUserToken(context));
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // A null form sends an empty body, as the RSVP calls do.
            out.write((form == null ? "" : form).getBytes("UTF-8"));
        }
        // getResponseCode sends the request and waits for the reply. Any status other than 200
        // fails the test before the connection is closed.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
