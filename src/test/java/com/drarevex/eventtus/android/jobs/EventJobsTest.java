/*
 * Drives the app's event screens on a Device started through Journeys, tapping views by id or
 * visible text, then checks screen class names, text fields, list row counts and intents sent
 * outside the app. Some tests change server data directly: joinAsGuests creates accounts and RSVPs
 * through call, which posts form data to the device's server and returns the response's data
 * object. Each test keeps its device in one field, and stop shuts that device down after every
 * test.
 */
package com.drarevex.eventtus.android.jobs;

import static com.drarevex.eventtus.android.Journeys.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevex.eventtus.android.Journeys;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubdevice.Device;

/**
 * Jobs C1-C8: an event's page, joining it, its information, attendees, speakers, agenda and
 * sessions, sponsors and exhibitors, announcements; through the app's own screens against the
 * server stand-in (seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
    /**
     * Event id placed in the RSVP path that joinAsGuests posts; the tests expect it to raise the
     * count of the event opened by that name.
     */
    static final String SUMMIT = "5e0000000000000000000001";

    private Device device;

    @After
    public void stop() {
        // If a test fails before assigning device, the field stays null, and stop skips it rather
        // than throwing over the test's own failure.
        if (device != null) {
            device.stop();
        }
    }

    // ---- the jobs

    /** C1: the event's page fills its sections from the server, and its menu opens the lists. */
    @Test
    public void eventDetailsFillItsSectionsAndTheMenuOpensTheLists() {
        device = Journeys.inSummit("sara", "secret1");

        assertEquals("EventDetailsActivity", screen());
        assertEquals("Cairo Tech Summit", text("info_event_name"));
        assertEquals("Two days of talks on mobile, design and startups.", text("event_description"));
        assertEquals("Nile Conference Hall, Cairo", text("location_address"));
        assertEquals("3 people attending", text("rsvp_count"));
        assertEquals("3 speakers in total", text("speakers_num"));
        assertEquals("Levant Apps", text("exhibitor_name"));
        assertEquals("Get your ticket", text("btn"));

        device.menu("item2");
        String menu = device.screenText();
        for (String item : new String[] {"Information", "Tickets", "Attendees", "Agenda", "Speakers",
                "Sponsors", "Exhibitors", "Announcements", "Feed", "Messages"}) {
            // The trailing newline requires each label to end a line of screenText, so a label
            // that only begins a longer one does not count.
            assertTrue(item, menu.contains(item + "\n"));
        }
        device.tap("Speakers");
        assertEquals("SpeakerListActivity", screen());
        assertEquals(3, rows(device, "list"));
    }

    /** C2: leaving asks first and is recorded; joining is recorded and offers to share. */
    @Test
    public void leavingAsksFirstAndJoiningOffersToShare() {
        device = Journeys.loggedIn("sara", "secret1");
        device.tap("Alexandria Design Week");
        device.tap("Joined");
        assertTrue(device.screenText().contains("Leave this event?"));
        // Answering No must leave the button as it was.
        device.tap("No");
        assertEquals("Joined", text("btn_txt"));

        device.tap("Joined");
        device.tap("Yes");
        // Checking after reopen shows that the leave was recorded, not just shown on the button.
        reopen("Alexandria Design Week");
        assertEquals("Join", text("btn"));

        device.tap("Join");
        // Joining opens the share popup with the join text; close dismisses it before the event is
        // opened again.
        assertEquals("I just joined Alexandria Design Week", text("text"));
        device.tap("close");
        reopen("Alexandria Design Week");
        assertEquals("Joined", text("btn_txt"));
    }

    /** C3: the information section opens the event's information page and its links. */
    @Test
    public void theInformationSectionOpensTheInformationPage() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("event_description");

        assertEquals("EventInformationActivity", screen());
        assertEquals("Cairo Tech Summit", text("name"));
        assertEquals("Nile Conference Hall, Cairo", text("address"));
        assertEquals("@cairosummit", text("twitter"));
        device.tap("website");
        // outsideIntent is the last intent the app sent to another app, here a view of the event's
        // website.
        assertEquals(Intent.ACTION_VIEW, device.outsideIntent().getAction());
        assertEquals("https://summit.example", device.outsideIntent().getDataString());
    }

    /** C4: attendees page by page, searched by company, messaged and followed. */
    @Test
    public void attendeesArePagedSearchedMessagedAndFollowed() throws IOException {
        device = Journeys.loggedIn("sara", "secret1");
        // Twenty guests join before the event opens, so its count reads 3 + 20 = 23, and the
        // attendee list needs more than one page.
        joinAsGuests(20);
        device.tap("Cairo Tech Summit");
        assertEquals("23 people attending", text("rsvp_count"));
        device.tap("rsvp_count");
        // The first page holds 20 rows; scrolling to the end loads the other 3, for 23 in all.
        assertEquals(20, rows(device, "list"));
        device.scroll("list");
        assertEquals(23, rows(device, "list"));

        // This query matches an attendee by company, leaving one row.
        search("levant");
        assertEquals(1, rows(device, "list"));
        assertTrue(device.screenText().contains("Lina Haddad"));
        search("omar");
        device.tap("msg");
        assertEquals("MessagesActivity", screen());
        assertEquals("Omar Fathy", ((AppCompatActivity) device.current()).getSupportActionBar().getTitle());

        device.back();
        device.tap("Omar Fathy");
        // The attendee starts out followed, so the button offers Unfollow. After the tap and a
        // reopen it offers Follow, which shows the change was kept.
        assertEquals("Unfollow", text("follow_btn"));
        device.tap("follow_btn");
        device.back();
        device.tap("Omar Fathy");
        assertEquals("Follow", text("follow_btn"));
    }

    /** C5: the speakers list and a speaker's bio, company, links and sessions. */
    @Test
    public void aSpeakerShowsBioCompanyLinksAndSessions() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("speakers_seemore");
        device.tap("Sara Adel");

        assertEquals("SpeakerDetailsActivity", screen());
        assertEquals("Designs calm apps.", text("bio"));
        assertEquals("Product Designer", text("title"));
        assertEquals("Nileworks", text("company"));
        String screen = device.screenText();
        assertTrue(screen.contains("Designing for calm"));
        assertTrue(screen.contains("Closing panel"));
        // Only the speaker's own sessions are listed.
        assertFalse(screen.contains("Opening keynote"));

        device.tap("linkedin");
        // The linkedin button sends its stored value unchanged as the intent's data.
        assertEquals("sara-adel", device.outsideIntent().getDataString());
        device.tap("Closing panel");
        assertEquals("SessionDetailsActivity", screen());
        assertEquals("What we learned.", text("session_description"));
    }

    /** C6: the agenda by day and track, a session added to my agenda, liked and commented on. */
    @Test
    public void theAgendaFiltersByTrackAndASessionGoesToMyAgenda() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("full_layout");
        assertEquals("AgendaUsingTabStrip", screen());
        assertEquals(2, rows(device, "list"));

        device.menu("action_filter");
        device.tap("Design");
        device.back();
        assertEquals(1, rows(device, "list"));
        // Swiping to another day and back must keep the track filter applied.
        device.swipe("pager", false);
        device.swipe("pager", true);
        assertEquals(1, rows(device, "list"));
        device.tap("Designing for calm");

        assertEquals("Quiet interfaces that respect attention.", text("session_description"));
        device.tap("bookmark_layout");
        assertEquals("Added to my agenda", text("bookmark_txt"));
        device.tap("like_count");
        assertEquals("1 like", text("like_count"));
        device.tap("Write a post");
        device.type("msg", "Saving a seat in Hall B");
        device.tap("done_icon");
        assertTrue(device.screenText().contains("Saving a seat in Hall B"));
        device.tap("comments_layout");
        assertEquals("SessionTimeline", screen());
        assertEquals(1, rows(device, "ListView"));

        device.back();
        device.back();
        // Two backs return to the event's page. textOf reads the my-agenda pager's whole view
        // tree, apart from the rest of the screen.
        device.swipe("my_agenda_pager", false);
        assertTrue(textOf(device.find("my_agenda_pager")).contains("Designing for calm"));
    }

    /** C7: sponsors by level and a sponsor's details; exhibitors searched, one's details and links. */
    @Test
    public void sponsorsByLevelAndExhibitorsWithTheirDetails() {
        device = Journeys.inSummit("sara", "secret1");
        device.menu("item2");
        device.tap("Sponsors");
        String sponsors = device.screenText();
        // Index order checks that each level heading is printed above its sponsor.
        assertTrue(sponsors.indexOf("GOLD") < sponsors.indexOf("Deltapay"));
        assertTrue(sponsors.indexOf("SILVER") < sponsors.indexOf("Nileworks"));
        device.tap("Nileworks");
        assertEquals("SponsorDetailsActivity", screen());
        assertEquals("Silver", text("category"));
        assertEquals("Booth B4", text("booth"));
        device.back();
        device.back();

        device.tap("Levant Apps");
        assertEquals("ExhibitorDetailsActivity", screen());
        assertEquals("Software", text("category"));
        assertEquals("Android and iOS agency.", text("bio"));
        device.tap("https://levant.example/portfolio");
        assertEquals("https://levant.example/portfolio", device.outsideIntent().getDataString());
        device.back();

        device.tap("exhibitors_seemore");
        assertEquals(3, rows(device, "list"));
        search("cloud");
        assertEquals(1, rows(device, "list"));
        device.tap("Cloudbox");
        assertEquals("Hosting for startups.", text("bio"));
    }

    /** C8: the announcements list and one announcement in full. */
    @Test
    public void anAnnouncementOpensFromTheList() {
        device = Journeys.inSummit("sara", "secret1");
        device.menu("item2");
        device.tap("Announcements");
        assertEquals(1, rows(device, "list"));
        device.tap("Doors open at 9:00. Badges at the main entrance.");
        assertEquals("TimelineAnnouncementDetails", screen());
        assertEquals("Cairo Tech Summit", text("display_name"));
        assertEquals("Doors open at 9:00. Badges at the main entrance.", text("text"));
    }

    // ---- the rules they rest on

    /** The flags of an event without tickets, sponsors and exhibitors leave those parts out. */
    @Test
    public void anEventsFlagsDecideItsSectionsAndMenu() {
        device = Journeys.loggedIn("sara", "secret1");
        device.tap("Alexandria Design Week");
        // find returns null when no view has the id, so this event's page has no exhibitor card.
        assertNull(device.find("exhibitor_Card"));
        assertEquals("Joined", text("btn_txt"));
        device.menu("item2");
        String menu = device.screenText();
        assertTrue(menu.contains("Agenda\n"));
        assertFalse(menu.contains("Tickets\n"));
        assertFalse(menu.contains("Sponsors\n"));
        assertFalse(menu.contains("Exhibitors\n"));
    }

    /** Paging ends with the last page: showing the list again asks for no further page. */
    @Test
    public void attendeePagingStopsAfterTheLastPage() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("rsvp_count");
        assertEquals(3, rows(device, "list"));
        // handled counts the requests the server has served. It must not rise while the query is
        // typed and then cleared, which shows the full list again.
        long asked = device.server.handled();
        device.tap("search_button");
        device.type("search_src_text", "x");
        device.type("search_src_text", "");
        assertEquals(3, rows(device, "list"));
        assertEquals(asked, device.server.handled());
    }

    /** A page that failed to load is asked for again when the last row shows again. */
    @Test
    public void aFailedAttendeePageIsAskedForAgain() throws IOException {
        device = Journeys.loggedIn("sara", "secret1");
        joinAsGuests(20);
        device.tap("Cairo Tech Summit");
        device.tap("rsvp_count");
        // With the server stopped, loading the next page fails, and the first 20 rows stay.
        device.server.stop();
        device.scroll("list");
        assertEquals(20, rows(device, "list"));
        device.restartServer();
        // After the restart the test logs in again and stores the new token, so the app's next
        // requests carry it. It then adds the twenty guests again before checking the count of 23.
        JSONObject login = call("user/auth", null, "user[username]=sara&user[password]=secret1");
        SessionStore.setUserToken(login.optString("token"), device.current());
        joinAsGuests(20);
        // Scrolling to row 0 and then to the end makes the last row show again, which is what asks
        // for the failed page once more.
        device.scroll("list", 0);
        device.scroll("list");
        assertEquals(23, rows(device, "list"));
    }

    /** A comment posted from the comments page joins the ones shown, and loading stops. */
    @Test
    public void aCommentPostedFromTheCommentsPageIsAddedToThem() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("full_layout");
        device.tap("Kotlin and Java side by side");
        device.tap("comments_layout");
        assertEquals(1, rows(device, "ListView"));
        device.tap("Write a post");
        device.type("msg", "Me too");
        device.tap("done_icon");

        assertEquals("SessionTimeline", screen());
        assertEquals(2, rows(device, "ListView"));
        String comments = device.screenText();
        // The new comment must be listed above the older one.
        assertTrue(comments.indexOf("Me too") < comments.indexOf("Who else is coming to the Kotlin talk?"));
        // The refresh indicator must have stopped once the post was added.
        assertFalse(((SwipeRefreshLayout) device.find("swipeRefresh")).isRefreshing());
    }

    // ---- helpers

    private String screen() {
        return device.current().getClass().getSimpleName();
    }

    private String text(String id) {
        // Trimmed, so that leading or trailing whitespace in a view's text does not affect exact
        // comparisons.
        return ((TextView) device.find(id)).getText().toString().trim();
    }

    /**
     * Collects the text of a view and all its descendants depth first, with one line for each
     * TextView.
     */
    private static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private void search(String query) {
        // The search field exists only after the search button expands it; until then find returns
        // null.
        if (device.find("search_src_text") == null) {
            device.tap("search_button");
        }
        device.type("search_src_text", query);
        device.submit("search_src_text");
    }

    /** Back to the events list and into the event again, which loads it from the server anew. */
    private void reopen(String event) {
        device.back();
        device.tap(event);
    }

    /** Other people join the summit: accounts made and RSVPs sent straight to the server. */
    private void joinAsGuests(int count) throws IOException {
        for (int i = 0; i < count; i++) {
            String user = "{\"user\":{\"username\":\"guest" + i + "\",\"password\":\"guest\",\"email\":\"guest" + i
                    + "@example.com\",\"displayName\":\"Guest " + i + "\"}}";
            JSONObject data = call("user/create", null, "data=" + URLEncoder.encode(user, "UTF-8"));
            String id = data.optJSONObject("user").optString("id");
            // The RSVP is sent with the new account's own token, taken from the create response.
            call("user/" + id + "/rsvp/" + SUMMIT + "/3", data.optString("token"), "");
        }
    }

    private JSONObject call(String path, String token, String form) throws IOException {
        // Every call is a POST to /api/v1/ followed by the path, under the server's url.
        HttpURLConnection connection = (HttpURLConnection) new URL(device.server.url() + "/api/v1/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            // X-User carries the session token, the same header the app sends.
            connection.setRequestProperty("X-User", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token. Only the data
            // object is returned, or null when the response has none.
            return new JSONObject(scanner.useDelimiter("\\A").next()).optJSONObject("data");
        } catch (org.json.JSONException e) {
            // JSON errors are rethrown as IOException, so callers handle a single exception type.
            throw new IOException(e);
        }
    }
}
