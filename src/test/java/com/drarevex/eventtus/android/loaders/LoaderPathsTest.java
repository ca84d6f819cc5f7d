/*
 * Runs the app's loaders and API tasks directly, without screens, against the server that
 * Device.connect starts with its seed data. Each test first logs in through logIn, which runs
 * LoginTask and saves the user and token on the application, so later requests are authenticated.
 * Every request goes through run(). run() attaches an Outcome listener, starts the call and pumps
 * device.settle() until the listener answers or ten seconds pass. The assertions then read the
 * loader's public fields, whose names often differ from the data they hold.
 */
package com.drarevex.eventtus.android.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.models.ActivityType;
import com.drarevex.eventtus.android.models.AttendanceStatus;
import com.drarevex.eventtus.android.models.Badge;
import com.drarevex.eventtus.android.models.BaseItem;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Option;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.Refresher;
import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.models.Ticket;
import com.drarevex.eventtus.android.models.User;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubdevice.Device;

/**
 * The app's main paths through its own loaders against the server stand-in (seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderPathsTest {
    /**
     * Ids of the seeded event and two users, as the server returns them in the fields compared
     * below.
     */
    static final String SUMMIT = "5e0000000000000000000001";
    static final String SARA = "5a0000000000000000000001";
    static final String LINA = "5a0000000000000000000003";

    private Device device;
    private EventtusApplication app;

    @Before
    public void connect() {
        // A fresh device and server for each test, so posts, votes and follows from one test do
        // not reach another.
        device = Device.connect();
        app = (EventtusApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void disconnect() {
        device.stop();
    }

    /** The listener's answer once the server has replied; null when none came. */
    static final class Outcome implements BooleanCallback {
        /**
         * Boxed, so null can mean the listener has not been called yet, as distinct from a false
         * result.
         */
        Boolean success;

        @Override
        public void onResult(boolean success) {
            this.success = success;
        }
    }

    /**
     * Controllers and API tasks each have their own setListener, so the same steps are written
     * once for each type.
     */
    private boolean run(BaseController loader, Runnable start) {
        Outcome outcome = new Outcome();
        loader.setListener(outcome);
        return settle(start, outcome);
    }

    private boolean run(BaseApiTask task, Runnable start) {
        Outcome outcome = new Outcome();
        task.setListener(outcome);
        return settle(start, outcome);
    }

    private boolean settle(Runnable start, Outcome outcome) {
        start.run();
        // settle() sees only requests that reached the server: a cold client may be slower
        for (long end = System.currentTimeMillis() + 10000; outcome.success == null && System.currentTimeMillis() < end; ) {
            device.settle();
        }
        assertNotNull("the listener was never told", outcome.success);
        return outcome.success;
    }

    private static Post find(FeedLoader feed, String text) {
        // Linear search returning the first post whose text matches, or null. Calling equals on
        // the argument tolerates posts with null text.
        for (Post post : feed.feedItems) {
            if (text.equals(post.text)) {
                return post;
            }
        }
        return null;
    }

    /** The app's own log-in path: LoginTask, then saveLogin. */
    private LoginTask logIn(String username, String password) {
        LoginTask login = new LoginTask(app, username, password);
        assertTrue(run(login, login::execute));
        // Saving the user and token on the application is what lets the later tasks and loaders
        // act as this user.
        app.saveLogin(login.user, login.token);
        return login;
    }

    @Test
    public void logInSignUpAndCheckTheSession() {
        LoginTask login = logIn("sara", "secret1");
        // The user's subtitle holds the username.
        assertEquals(SARA + " sara", login.user.id + " " + login.user.subtitle);
        UserCheckTask check = new UserCheckTask(app);
        assertTrue(run(check, check::execute));
        assertEquals(SARA, check.user.id);

        SignupTask signup = new SignupTask(app, "nour", "nour@example.com", "Nour Ali", "secret9");
        assertTrue(run(signup, signup::execute));
        assertEquals("nour Nour Ali", signup.user.subtitle + " " + signup.user.name);
        // Logging in as the new user returns the same id that sign-up created.
        assertEquals(signup.user.id, logIn("nour", "secret9").user.id);
    }

    @Test
    public void errorsCarryTheServersAnswer() {
        LoginTask wrong = new LoginTask(app, "sara", "secret2");
        assertFalse(run(wrong, wrong::execute));
        // A refused login returns false, and the server's error text is available through
        // getMessage.
        assertEquals("Wrong username or password", wrong.getMessage());

        // Saves a token the server does not accept, so the session check is answered with 403 and
        // not a message.
        app.saveLogin(new User(SARA, "sara"), "not-a-token");
        UserCheckTask check = new UserCheckTask(app);
        assertFalse(run(check, check::execute));
        assertEquals(403, check.getStatusCode());

        logIn("sara", "secret1");
        HashMap<Integer, Integer> tooMany = new HashMap<>();
        // Asks for 3 under this key, more than the range the server's reply allows, so the order
        // is refused. The reply's body carries the reason.
        tooMany.put(33, 3);
        TicketPurchaseLoader order = new TicketPurchaseLoader(app, SUMMIT, tooMany);
        assertFalse(run(order, order::submitOrder));
        assertEquals("Choose between 1 and 2 VIP tickets", order.getResponseBody());
    }

    @Test
    public void eventDetailsAndAgenda() {
        logIn("sara", "secret1");
        EventDetailsLoader details = new EventDetailsLoader(app, SUMMIT);
        assertTrue(run(details, details::fetch));
        Event2 event = details.eventStatus.event;
        // The event's name field holds its id and its id field holds its name, as the order of the
        // concatenation shows.
        assertEquals(SUMMIT + " Cairo Tech Summit", event.name + " " + event.id);
        assertEquals(AttendanceStatus.ATTENDING, details.eventStatus.attendance);
        assertEquals("Two days of talks on mobile, design and startups.", details.eventStatus.description);

        AgendaController agenda = new AgendaController(app, SUMMIT);
        assertTrue(run(agenda, agenda::load));
        assertEquals(3, agenda.days.size());
        StringBuilder today = new StringBuilder();
        for (Session session : agenda.days.get(1).sessions) {
            // A session's subtitle holds its title, and the second element of its track holds the
            // track's name.
            today.append(session.subtitle).append(" (").append(session.track.second).append(") ");
        }
        assertEquals("Designing for calm (Design) Kotlin and Java side by side (Mobile) ", today.toString());
        // The first session of the third day has no track, so that field is null rather than
        // empty.
        assertNull(agenda.days.get(2).sessions.get(0).track);
    }

    @Test
    public void sponsorsFallUnderTheirLevels() {
        logIn("sara", "secret1");
        LevelsLoader levels = new LevelsLoader(app, SUMMIT);
        assertTrue(run(levels, levels::fetch));
        SponsorsLoader sponsors = new SponsorsLoader(app, SUMMIT);
        assertTrue(run(sponsors, sponsors::loadSponsors));
        StringBuilder grouped = new StringBuilder();
        for (Ticket sponsor : sponsors.getSponsors()) {
            for (Badge level : levels.getLevels()) {
                // Joins the two lists on the sponsor's levelId and the level's count. The output
                // follows the sponsor order, and a sponsor without a matching level adds nothing.
                if (sponsor.levelId == level.count) {
                    grouped.append(sponsor.name).append(' ').append(level.name).append(' ');
                }
            }
        }
        assertEquals("Deltapay Gold Nileworks Silver ", grouped.toString());
    }

    @Test
    public void postShowsInTheTimelineAndPagesFollowTheCursor() {
        logIn("sara", "secret1");
        EventPostTask post = new EventPostTask(app, SUMMIT, "Hello summit", 0);
        assertTrue(run(post, post::execute));
        FeedLoader timeline = new FeedLoader(app, SUMMIT, "", 1, "", 1);
        assertTrue(run(timeline, timeline::loadFeed));
        assertEquals("Kotlin and Java side by side", find(timeline, "Who else is coming to the Kotlin talk?").title);
        assertNotNull(find(timeline, "Hello summit"));
        Post keynote = find(timeline, "Great keynote by Karim this morning!");
        // The post's image URL lands in eventId. Its imageUrl holds the value passed as the paging
        // cursor below.
        assertEquals("https://img.example/p/keynote.jpg", keynote.eventId);

        // the page after the keynote (with an image) holds only what came before it
        FeedLoader older = new FeedLoader(app, SUMMIT, keynote.imageUrl, 1, "past", 1);
        assertTrue(run(older, older::loadFeed));
        assertEquals(1, older.feedItems.size());
        assertEquals("Doors open at 9:00. Badges at the main entrance.", older.feedItems.get(0).text);
    }

    @Test
    public void voteShowsInThePollsResults() {
        logIn("sara", "secret1");
        String poll = "510000000000000000000001";
        ChoosePollAnswerRequest vote = new ChoosePollAnswerRequest(app, SUMMIT, poll, "520000000000000000000003");
        assertTrue(run(vote, vote::choosePollAnswer));
        PollQuestionLoader results = new PollQuestionLoader(app, SUMMIT, poll);
        assertTrue(run(results, results::fetch));
        StringBuilder options = new StringBuilder();
        for (Option option : results.poll.comments) {
            options.append(option.value).append(' ').append(option.count).append(' ').append(option.position)
                    .append(' ').append(option.checked).append(' ');
        }
        // Three options with one vote each give 33 in position, since 100/3 rounds down. Only the
        // option just chosen comes back checked.
        assertEquals("Mobile 1 33 false Design 1 33 false Both 1 33 true ", options.toString());
        // The poll's isLiked comes back true after the vote.
        assertTrue(results.poll.isLiked);
    }

    @Test
    public void followShowsInFollowing() {
        logIn("sara", "secret1");
        FollowRequest follow = new FollowRequest(app, LINA);
        assertTrue(run(follow, follow::enqueueFollow));
        UserListTask following = new UserListTask(app, SARA, "following");
        assertTrue(run(following, following::execute));
        StringBuilder names = new StringBuilder();
        for (User user : following.users) {
            names.append(user.subtitle).append(' ');
        }
        // The following list holds the seeded followee first and then the one just added.
        assertEquals("omar lina ", names.toString());
    }

    @Test
    public void messageArrivesInANewThread() {
        logIn("sara", "secret1");
        CreateThreadRequest create = new CreateThreadRequest(app, LINA);
        assertTrue(run(create, create::createThread2));
        // The created thread's title field holds its id, which the server call below uses to post
        // into it.
        String threadId = create.thread.title;
        assertEquals(2, create.thread.members.size());

        // Posts a message into the thread from the other member on the server side, as if it came
        // from another device.
        device.server.sendMessage(threadId, LINA, "Hi Sara");
        MessagesLoader messages = new MessagesLoader(app, threadId);
        assertTrue(run(messages, messages::loadMessages));
        Refresher message = messages.messages.get(messages.messages.size() - 1);
        // The message's name holds its text and its endDate holds the sender's id.
        assertEquals("Hi Sara " + LINA, message.name + " " + message.endDate);
    }

    @Test
    public void placedOrderIsListedUnpaid() {
        logIn("sara", "secret1");
        HashMap<Integer, Integer> quantities = new HashMap<>();
        quantities.put(32, 2);
        TicketPurchaseLoader order = new TicketPurchaseLoader(app, SUMMIT, quantities);
        assertTrue(run(order, order::submitOrder));
        TicketStatusLoader statuses = new TicketStatusLoader(app, SUMMIT);
        assertTrue(run(statuses, statuses::loadStatuses));
        Event2 placed = statuses.ticketStatuses.get(0);
        // The newest status describes the order just placed: name holds the order id, capacity the
        // 2 tickets, and amount the price as text. The status is unpaid and paid is false.
        assertEquals(order.orderId + " 2 unpaid false EGP 300.00",
                placed.name + " " + placed.capacity + " " + placed.status + " " + placed.paid + " " + placed.amount);
    }

    @Test
    public void homeFeedEndsWithTheRecommendedEvent() {
        logIn("sara", "secret1");
        UserFeedLoader home = new UserFeedLoader(app, SARA);
        assertTrue(run(home, home::fetchFeed));
        BaseItem last = home.feed.get(home.feed.size() - 1);
        // The home feed's last item is a recommended event. Its owner field holds the activity
        // type, and its id field holds the event's name.
        assertEquals(ActivityType.RECOMMENDED_EVENT, last.owner);
        assertEquals("Dubai Startup Expo", ((Event2) last).id);
    }
}
