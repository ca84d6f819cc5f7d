package com.drarevex.eventtus.android.jobs;

import static com.drarevex.eventtus.android.Journeys.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;

import com.drarevex.eventtus.android.Journeys;
import com.drarevex.eventtus.android.activities.AddFriendActivity;
import com.drarevex.eventtus.android.activities.EventDetailsActivity;
import com.drarevex.eventtus.android.activities.MessagesActivity;
import com.drarevex.eventtus.android.activities.MyProfileActivity;
import com.drarevex.eventtus.android.activities.NotificationActivity;
import com.drarevex.eventtus.android.activities.PayOrderWebviewActivity;
import com.drarevex.eventtus.android.activities.SplashActivity;
import com.drarevex.eventtus.android.activities.TicketDetailsActivity;
import com.drarevex.eventtus.android.activities.UserProfileActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubdevice.Device;

/**
 * Jobs D1-D2 and E1-E4 through the app's own screens against the server stand-in: tickets and
 * orders, another user's profile, messages, pushes, finding and inviting friends.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsPeopleJobsTest {

    private static final String THREAD = "530000000000000000000001";
    private static final String OMAR = "5a0000000000000000000002";

    private Device device;

    @After
    public void stop() {
        if (device != null) {
            device.stop();
        }
    }

    /** D1: ticket types, a promo code and a quantity make an order; the pay page leaves it unpaid. */
    @Test
    public void orderingTicketsOpensThePayPageAndTheOrderStaysUnpaid() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("Get your ticket");
        device.tap("get_ticket");
        assertEquals("Pick at least one ticket", device.lastToast());
        order("EARLY20", 2);

        assertTrue(device.current() instanceof PayOrderWebviewActivity);
        assertTrue(device.screenText(), device.screenText().contains("EGP 240.00, not paid"));
        device.back();
        assertTrue(device.current() instanceof EventDetailsActivity);
        assertTrue(device.screenText().contains("Your order is approved. Pay now to get your tickets."));
        assertNotNull(device.find("View orders"));
    }

    /** D2: a paid order (a test's own payment) lists its tickets, and a ticket opens its details. */
    @Test
    public void aPaidOrderListsItsTicketsAndATicketOpensItsDetails() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("Get your ticket");
        String orderId = order(null, 1);
        device.back();
        device.server.markOrderPaid(orderId);
        // the pay page of a paid order goes on to the event, which ends the payment: the event
        // screen reloads the order
        device.tap("Pay now");
        assertTrue(device.current() instanceof EventDetailsActivity);
        assertTrue(device.screenText().contains("Your order is paid. See you there!"));

        device.tap("View orders");
        assertTrue(device.screenText().contains("successfully paid"));
        device.tap("toggle");
        device.tap("View ticket");
        assertTrue(device.current() instanceof TicketDetailsActivity);
        String ticket = device.screenText();
        assertTrue(ticket, ticket.contains("Regular") && ticket.contains("EGP 150.00")
                && ticket.contains("Sara Adel") && ticket.contains("sara@example.com"));
    }

    /** E1: another user's profile: follow, their followers, unfollow after asking, share. */
    @Test
    public void anotherUsersProfileFollowsUnfollowsAndShares() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("rsvp_count");
        device.tap("Lina Haddad");
        device.tap("user_name");
        assertTrue(device.current() instanceof UserProfileActivity);
        device.tap("Follow");
        assertNotNull(device.find("Following"));
        device.tap("l_followers");
        assertTrue(device.screenText().contains("Sara Adel"));
        device.back();
        device.tap("l_events");
        assertTrue(device.screenText().contains("Cairo Tech Summit"));
        device.back();

        device.tap("Following");
        assertTrue(device.screenText().contains("Unfollow"));
        device.tap("Unfollow");
        assertNotNull(device.find("Follow"));
        device.tap("l_followers");
        assertTrue(!device.screenText().contains("Sara Adel"));
        device.back();

        device.tap("setting");
        device.tap("Share");
        Intent share = device.outsideIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out this profile http://app.example/lina", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * E2: the thread list, a conversation's history, a message sent on the socket and stored, what
     * the other side sends, and a template.
     */
    @Test
    public void aConversationLoadsSendsReceivesAndTakesATemplate() {
        device = Journeys.loggedIn("sara", "secret1");
        openThreadWithOmar();
        assertTrue(device.screenText().contains("Hi Sara, will you speak tomorrow?"));
        device.type("message_edittext", "Hello from the app");
        device.tap("send_message");
        device.server.sendMessage(THREAD, OMAR, "Got it, see you");
        device.settle();
        String screen = device.screenText();
        assertTrue(screen, screen.contains("Hello from the app") && screen.contains("Got it, see you"));

        device.tap("add_template");
        device.tap("template3");
        assertEquals("Hi, it was nice meeting you at Cairo Tech Summit. Happy to connect.\nSara Adel",
                text(device, "message_edittext"));

        // what was sent is on the server: the conversation opened again shows it
        device.type("message_edittext", "");
        device.back();
        device.back();
        device.menu("item2");
        device.tap("Messages");
        assertTrue(device.screenText().contains("Got it, see you"));
        device.tap("Omar Fathy");
        assertTrue(device.screenText().contains("Hello from the app"));
    }

    /** E2: a message the server never acknowledges shows as failed; retrying sends it. */
    @Test
    public void aMessageWithoutAnAckCanBeRetried() {
        device = Journeys.loggedIn("sara", "secret1");
        openThreadWithOmar();
        device.server.loseMessages(true);
        device.type("message_edittext", "Are you there?");
        device.tap("send_message");
        assertNull(device.find("retry_icon"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        device.settle();
        assertNotNull(device.find("retry_icon"));

        device.server.loseMessages(false);
        device.tap("retry_icon");
        assertNull(device.find("retry_icon"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        device.settle();
        assertNull(device.find("retry_icon"));
        device.back();
        device.tap("Omar Fathy");
        assertTrue(device.screenText().contains("Are you there?"));
    }

    /** E2: messaging a person with no conversation yet starts one. */
    @Test
    public void messagingSomeoneNewStartsAThread() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("rsvp_count");
        device.tap("Lina Haddad");
        device.tap("message_btn");
        assertTrue(device.current() instanceof MessagesActivity);
        device.type("message_edittext", "Hi Lina");
        device.tap("send_message");
        device.back();
        device.back();
        device.back();
        device.menu("item2");
        device.tap("Messages");
        assertTrue(device.screenText(), device.screenText().contains("Lina Haddad"));
    }

    /** E3: a message push opens its thread, another push the notifications screen. */
    @Test
    public void pushesPostNotificationsThatOpenTheirScreens() {
        device = Journeys.loggedIn("sara", "secret1");
        // the sender's picture can't be loaded here: the notification comes without it
        device.push("{\"alert\":\"Omar sent you a message\",\"type\":11,\"extra\":{\"messageText\":"
                + "\"Are you at the summit?\",\"messageThreadId\":\"" + THREAD + "\",\"senderId\":\""
                + OMAR + "\",\"senderImageUrl\":\"https://img.example/u/omar.png\","
                + "\"senderDisplayName\":\"Omar Fathy\"}}");
        device.tap("Omar Fathy");
        assertTrue(device.current() instanceof MessagesActivity);
        assertTrue(device.screenText().contains("See you there!"));

        device.push("{\"alert\":\"Lina started following you\",\"type\":1}");
        device.tap("Eventtus");
        assertTrue(device.current() instanceof NotificationActivity);
    }

    /** E3: the splash opened with a message push's extras goes to that thread. */
    @Test
    public void splashWithMessagePushExtrasOpensTheThread() {
        device = Journeys.loggedIn("sara", "secret1");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("type", "11")
                .putExtra("extras", "{\"messageThreadId\":\"" + THREAD + "\",\"senderId\":\"" + OMAR + "\"}");
        device.current().startActivity(push);
        device.settle();
        assertTrue(device.current() instanceof MessagesActivity);
        assertTrue(device.screenText().contains("Hi Sara, will you speak tomorrow?"));
    }

    /**
     * E3: signing in registers the push service's device token with the server; the setting
     * unregisters it (the server knows the token: no error) and registers it again.
     */
    @Test
    public void pushRegistrationFollowsTheSetting() {
        device = Journeys.loggedIn("sara", "secret1");
        device.menu("fast_menu");
        device.tap("Settings");
        assertTrue(((Checkable) device.find("push_toggle")).isChecked());
        device.tap("push_toggle");
        device.back();
        assertNotEquals("Device not found", device.lastToast());
        device.menu("fast_menu");
        device.tap("Settings");
        assertFalse(((Checkable) device.find("push_toggle")).isChecked());
        device.tap("push_toggle");
        device.back();
        device.menu("fast_menu");
        device.tap("Settings");
        assertTrue(((Checkable) device.find("push_toggle")).isChecked());
    }

    /** E4: find people, Facebook and Twitter friends and invitations, from my profile's add-friend icon. */
    @Test
    public void findAndInviteFriends() {
        device = Journeys.inSummit("sara", "secret1");
        device.tap("rsvp_count");
        device.tap("Sara Adel");
        device.tap("user_name");
        assertTrue(device.current() instanceof MyProfileActivity);
        device.menu("add_friend");
        assertTrue(device.current() instanceof AddFriendActivity);

        device.type("search", "om");
        device.submit("search");
        device.tap("Omar Fathy");
        assertTrue(device.current() instanceof UserProfileActivity);
        assertTrue(device.screenText().contains("@omar"));
        device.back();

        device.swipe("pager", false);
        device.tap("fb_login");
        assertNull(device.find("fb_login"));
        assertTrue(device.screenText().contains("No facebook friends available"));

        device.swipe("pager", false);
        assertTrue(device.screenText().contains("Omar Fathy"));

        device.swipe("pager", false);
        device.tap("btnEmail");
        Intent mail = device.outsideIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }

    /** Places an order on the tickets screen: an optional promo code, then n Regular tickets. */
    private String order(String promo, int n) {
        if (promo != null) {
            device.tap("promocode_layout");
            device.type("code", promo);
            device.tap("apply");
        }
        device.tap("quantity_layout#2");
        device.tap(String.valueOf(n));
        device.tap("get_ticket");
        String link = device.current().getIntent().getStringExtra("linkUrl");
        return link.substring(link.lastIndexOf('/') + 1);
    }

    private void openThreadWithOmar() {
        device.tap("Cairo Tech Summit");
        device.menu("item2");
        device.tap("Messages");
        device.tap("Omar Fathy");
    }
}
