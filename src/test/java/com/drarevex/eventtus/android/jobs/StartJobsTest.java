package com.drarevex.eventtus.android.jobs;

import static com.drarevex.eventtus.android.Journeys.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.drarevex.eventtus.android.Journeys;
import com.drarevex.eventtus.android.activities.LoginActivity;
import com.drarevex.eventtus.android.activities.MainActivity;
import com.drarevex.eventtus.android.activities.SignupStep1Activity;
import com.drarevex.eventtus.android.activities.SignupStep2Activity;
import com.drarevex.eventtus.android.activities.SignupStep3Activity;
import com.drarevex.eventtus.android.activities.SplashActivity;
import com.drarevex.eventtus.android.activities.StartActivity;
import com.drarevex.eventtus.android.application.EventtusApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubdevice.Device;

/**
 * Jobs A1-A6: the tour, logging in, signing up, Facebook login, the returning user, signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private Device device;

    @After
    public void stop() {
        device.facebook("1001");
        device.stop();
    }

    private CharSequence error(String id) {
        return ((TextView) device.find(id)).getError();
    }

    /** Opens sign-up from the tour and fills step 1 for Nour. */
    private void fillSignUp() {
        device.tap("getstarted_btn");
        device.tap("signup_btn");
        device.type("username", "nour");
        device.type("display_name", "Nour Hassan");
        device.type("email", "nour@example.com");
        device.type("password", "secret9");
    }

    private void signOut() {
        device.menu("fast_menu");
        device.tap("Sign out");
        device.tap("Sign out");
    }

    /** A1: five pages whose title and text follow the page; Get started opens StartActivity. */
    @Test
    public void tourFollowsThePagesThenGetStarted() {
        device = Device.start();
        String[] titles = new String[5];
        for (int page = 0; page < 5; page++) {
            titles[page] = text(device, "tour_title") + "|" + text(device, "tour_txt");
            for (int before = 0; before < page; before++) {
                assertFalse(titles[page].equals(titles[before]));
            }
            device.swipe("pager", false);
        }
        assertEquals(titles[4], text(device, "tour_title") + "|" + text(device, "tour_txt"));
        device.swipe("pager", true);
        assertEquals(titles[3], text(device, "tour_title") + "|" + text(device, "tour_txt"));
        device.tap("getstarted_btn");
        assertTrue(device.current() instanceof StartActivity);
    }

    /** A2: a wrong password shows the server's message and stays; the right one opens the app. */
    @Test
    public void logInWithUsernameAndPassword() {
        device = Device.start();
        device.tap("getstarted_btn");
        device.tap("login_btn");
        device.type("username", "sara");
        device.type("password", "wrong");
        device.tap("login_btn");
        assertTrue(device.current() instanceof LoginActivity);
        assertEquals("Wrong username or password", device.lastToast());
        device.type("password", "secret1");
        device.tap("login_btn");
        assertTrue(device.current() instanceof MainActivity);
        // Start and Splash finish on the log-in's result: leaving the main screen closes the app.
        device.back();
        assertNull(device.current());
    }

    /**
     * A3: sign up with a photo, interests, a followed account and Twitter; the account logs in
     * again and the followed one is told.
     */
    @Test
    public void signUpThenLogInAgain() throws Exception {
        device = Device.start();
        fillSignUp();
        device.tap("camera");
        device.tap("Gallery");
        device.result("ok");
        device.tap("signup_btn");
        assertTrue(device.current() instanceof SignupStep2Activity);
        device.tap("next");
        assertTrue(device.current() instanceof SignupStep3Activity);
        device.tap("TechHub");
        device.tap("connect_twitter");
        assertNull(device.find("connect_twitter"));
        device.tap("next");
        assertTrue(device.current() instanceof MainActivity);
        signOut();
        Journeys.logIn(device, "nour", "secret9");
        assertTrue(device.current() instanceof MainActivity);
        EventtusApplication app = (EventtusApplication) RuntimeEnvironment.getApplication();
        assertEquals("Nour Hassan", app.loadCurrentUser().name);
        assertFalse(app.loadCurrentUser().description.isEmpty());
        signOut();
        Journeys.logIn(device, "techhub", "secret4");
        device.menu("notification");
        assertTrue(device.screenText().contains("Nour Hassan @nour\nstarted following you"));
    }

    /** Step 1 checks each field in turn and stays on the screen with the field's message. */
    @Test
    public void signUpRefusesIncompleteForms() {
        device = Device.start();
        device.tap("getstarted_btn");
        device.tap("signup_btn");
        device.tap("signup_btn");
        assertNotNull(error("display_name"));
        device.type("display_name", "Nour Hassan");
        device.type("email", "nour@example");
        device.tap("signup_btn");
        assertNotNull(error("email"));
        device.type("email", "nour@example.com");
        device.type("username", "nour hassan");
        device.tap("signup_btn");
        assertEquals("The username can't contain spaces", error("username").toString());
        device.type("username", "nour");
        device.type("password", "abc");
        device.tap("signup_btn");
        assertNotNull(error("password"));
        assertTrue(device.current() instanceof SignupStep1Activity);
        device.type("username", "sara");
        device.type("password", "secret9");
        device.tap("signup_btn");
        assertTrue(device.current() instanceof SignupStep1Activity);
        assertEquals("Username is already taken", device.lastToast());
    }

    /**
     * Step 3's Facebook link: an account linked to someone else is refused and the button stays;
     * signing in as another Facebook user then links with that user's token and hides it.
     */
    @Test
    public void signUpLinksTheFacebookUserSignedInLast() {
        device = Device.start();
        fillSignUp();
        device.tap("signup_btn");
        device.tap("next");
        device.tap("connect_fb");
        assertEquals("This Facebook account is linked to another user", device.lastToast());
        assertNotNull(device.find("connect_fb"));
        assertEquals(1, device.windows().size());
        device.facebook("1002");
        device.tap("connect_fb");
        assertNull(device.find("connect_fb"));
        assertEquals(1, device.windows().size());
        assertEquals("Invite your Twitter friends", text(device, "text"));
    }

    /** A4: a new Facebook user continues to Step 1 filled in; a known one goes to the app. */
    @Test
    public void logInWithFacebook() {
        device = Device.start();
        device.tap("getstarted_btn");
        device.tap("fb_login");
        assertTrue(device.current() instanceof MainActivity);
        assertEquals("sara", ((EventtusApplication) RuntimeEnvironment.getApplication()).loadCurrentUser().subtitle);
        signOut();
        device.facebook("1002");
        device.tap("getstarted_btn");
        device.tap("fb_login");
        assertTrue(device.current() instanceof SignupStep1Activity);
        assertEquals("fb1002", text(device, "username"));
        assertEquals("Facebook User 1002", text(device, "display_name"));
        device.type("email", "fb1002@example.com");
        device.tap("signup_btn");
        assertTrue(device.current() instanceof SignupStep2Activity);
    }

    /** The Facebook path sends its photo as the email path does: a JPEG's data, not its file path. */
    @Test
    public void facebookSignUpSendsThePhoto() throws Exception {
        device = Device.start();
        device.facebook("1003");
        device.tap("getstarted_btn");
        device.tap("fb_login");
        device.type("email", "fb1003@example.com");
        device.tap("camera");
        device.tap("Camera");
        device.result("ok");
        device.tap("signup_btn");
        String avatar = ((EventtusApplication) RuntimeEnvironment.getApplication()).loadCurrentUser().description;
        byte[] image;
        try (java.io.InputStream in = new java.net.URL(avatar).openStream()) {
            image = in.readAllBytes();
        }
        assertEquals(0xFFD8, (image[0] & 0xFF) << 8 | image[1] & 0xFF);
    }

    /** A5: a stored session opens the app; once the server has forgotten it, the tour. */
    @Test
    public void returningUser() {
        device = Journeys.loggedIn("sara", "secret1");
        device.restart();
        assertTrue(device.current() instanceof MainActivity);
        device.restartServer();
        device.restart();
        assertTrue(device.current() instanceof SplashActivity);
        assertNotNull(device.find("getstarted_btn"));
        assertFalse(((EventtusApplication) RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    /** A6: Settings' Sign out returns to the tour, logged out. */
    @Test
    public void signOutFromSettings() {
        device = Journeys.loggedIn("sara", "secret1");
        device.menu("fast_menu");
        device.tap("Settings");
        device.tap("Sign out");
        device.tap("Sign out");
        assertTrue(device.current() instanceof SplashActivity);
        assertNotNull(device.find("getstarted_btn"));
        assertFalse(((EventtusApplication) RuntimeEnvironment.getApplication()).isLoggedIn());
        device.restart();
        assertTrue(device.current() instanceof SplashActivity);
    }

    /** Push extras other than a message keep the session's choice: the main screen, once. */
    @Test
    public void pushExtrasOpenTheMainScreenOnce() {
        device = Journeys.loggedIn("sara", "secret1");
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        device.restart(launch.putExtra("type", "1"));
        assertTrue(device.current() instanceof MainActivity);
        device.back();
        assertNull(device.current());
    }
}
