package com.drarevex.eventtus.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.drarevex.eventtus.android.Journeys;
import com.drarevex.eventtus.android.activities.TimelinePostDetails;
import com.drarevex.eventtus.android.widget.CalenderTabStrip;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubdevice.Device;

/**
 * Views the screens took in last: the calendar tab's strip of days (CalenderTabStrip), and the
 * links of a post's text (LinkEnabledTextView).
 */
@RunWith(RobolectricTestRunner.class)
public class DayStripAndPostLinksTest {
    private Device device;

    @After
    public void stop() {
        device.stop();
    }

    /** The calendar shows one day at a time; the strip picks it and follows the pages swiped. */
    @Test
    public void theCalendarShowsTheDayPickedOnItsStrip() {
        device = Journeys.loggedIn("sara", "secret1");
        device.tap("textView1#2");
        CalenderTabStrip strip = (CalenderTabStrip) device.find("days_strip");
        // today: the summit runs (from yesterday to tomorrow)
        assertTrue(device.screenText().contains("Cairo Tech Summit"));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        device.tap(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        assertEquals(2, strip.getSelc());
        assertFalse(device.screenText().contains("Cairo Tech Summit"));

        device.swipe("days_pager", true);
        assertEquals(1, strip.getSelc());
        assertTrue(device.screenText().contains("Cairo Tech Summit"));
    }

    /** A link in a post opens in the browser; a mention, with nothing to open, does nothing. */
    @Test
    public void aLinkInAPostOpensInTheBrowser() {
        device = Journeys.loggedIn("lina", "secret3");
        device.menu("notification");
        device.tap("Omar Fathy @omar");
        assertEquals(TimelinePostDetails.class, device.current().getClass());
        // the post was shown twice (as handed in, then reloaded): its two links once each
        Spanned text = (Spanned) ((TextView) device.find("text")).getText();
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);

        device.tap("@lina");
        assertNull(device.outsideIntent());

        device.tap("www.example.com/berlin");
        Intent browser = device.outsideIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/berlin", browser.getDataString());
    }
}
