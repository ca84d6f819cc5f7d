/*
 * Checks the JsonParser and date helpers that the data layer uses. Small JSON objects go through
 * parseUser, parseEvent, parseTrip and parseConversation, and each test checks which model field
 * every server key lands in. The enum tests pin the numeric codes that fromCode maps, including
 * the codes that map to nothing. The date test parses and formats server dates under a non-default
 * locale and restores that locale afterwards. It also checks that a date in ISO form makes event
 * parsing throw.
 */
package com.drarevex.eventtus.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarevex.eventtus.android.models.AttendanceStatus;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventCollection;
import com.drarevex.eventtus.android.models.NotificationType;
import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.models.User;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the data layer rests on: the server's shapes land in the models' swapped fields, the
 * enum codes the server sends, and the date forms of its dates.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void sharedShapesFollowTheSwappedFieldNames() throws Exception {
        // org.json accepts single quotes and unquoted keys, which keeps these literals short.
        User user = JsonParser.parseUser(new JSONObject("{id:'u1',displayName:'Sara Adel',username:'sara',"
                + "avatar:'small.png',avatar_collection:{large:'large.png'},coverImage:'cover.jpg',isFollowing:true}"));
        // Username lands in subtitle, avatar_collection.large in description (not the small
        // avatar), coverImage in email, and isFollowing in isFriend.
        assertEquals("u1 Sara Adel sara large.png cover.jpg true",
                user.id + " " + user.name + " " + user.subtitle + " " + user.description + " " + user.email + " " + user.isFriend);

        Event2 event = JsonParser.parseEvent(new JSONObject("{id:'e1',name:'Summit',startDate:'2014-03-05 18:30:00',"
                + "endDate:'2014-03-06 09:00:00',image:{eventImage:'e.png'},coverImage:'c.jpg',rsvp:7,"
                + "location:{address:'Hall',lat:30.5,long:31.25}}"));
        assertEquals("e1 Summit e.png c.jpg 7 Hall 30.5,31.25", event.name + " " + event.id + " " + event.website + " "
                + event.description + " " + event.attendeeCount + " " + event.address + " "
                + event.location.location.latitude + "," + event.location.location.longitude);
        // The end date is kept as the server's string and is not reformatted.
        assertEquals("2014-03-06 09:00:00", event.endTime);

        Session session = JsonParser.parseTrip(new JSONObject("{id:'s1',name:'Keynote',startDate:'2014-03-05 09:30:00',"
                + "endDate:'2014-03-05 10:30:00',room:'A',isBookmarked:true,isLiked:false,likesCount:4,tracksIds:['t1','t2']}"));
        // The id lands in title and the name in subtitle. The first track id lands in imageUrl,
        // isBookmarked in isPublic, isLiked in isBookmarked, and likesCount in capacity.
        assertEquals("s1 Keynote t1 A true false 4", session.title + " " + session.subtitle + " " + session.imageUrl + " "
                + session.room + " " + session.isPublic + " " + session.isBookmarked + " " + session.capacity);

        EventCollection thread = JsonParser.parseConversation(new JSONObject("{id:'th1',updatedAt:'2014-03-05T13:06:00.000Z',"
                + "event:{id:'e1',name:'Summit'},participants:[{id:'u1'},{id:'u2'}],"
                + "lastMessage:{text:'See you',senderId:'u2'},unreadCount:2}"));
        // The thread id lands in title, the event id and name in name and description, updatedAt
        // in id, and unreadCount in count. The last message becomes the first update, with its
        // text as title and its sender as endDate.
        assertEquals("th1 e1 Summit 2014-03-05T13:06:00.000Z 2 2 See you u2", thread.title + " " + thread.name + " "
                + thread.description + " " + thread.id + " " + thread.members.size() + " " + thread.count + " "
                + thread.updates.get(0).title + " " + thread.updates.get(0).endDate);
    }

    @Test
    public void enumCodesAreTheServers() {
        AttendanceStatus[] attendance = {AttendanceStatus.NOT_ATTENDING, AttendanceStatus.INVITED,
                AttendanceStatus.MAYBE, AttendanceStatus.ATTENDING};
        // Attendance codes run from 0 to 3 in the array's order.
        for (int code = 0; code < attendance.length; code++) {
            assertEquals(attendance[code], AttendanceStatus.fromCode(code));
        }
        NotificationType[] types = {NotificationType.FOLLOW, NotificationType.ANNOUNCEMENT, NotificationType.MENTION,
                NotificationType.REMINDER, NotificationType.APPROVED, NotificationType.TICKET_PAID, NotificationType.POPULAR,
                NotificationType.CHECKIN, NotificationType.POLL, NotificationType.SESSION, NotificationType.MESSAGE};
        // Notification codes start at 1, so element i of the array has code i + 1.
        for (int code = 1; code <= types.length; code++) {
            assertEquals(types[code - 1], NotificationType.fromCode(code));
        }
        assertNull(NotificationType.fromCode(0));
        // A code just outside either range gives null rather than an exception.
        assertNull(AttendanceStatus.fromCode(4));
    }

    @Test
    public void serverDatesReadInTheirFormsWhateverTheLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Switches to a locale whose formats differ from the server's. This checks that the date
        // classes keep the server's fixed pattern whatever the default locale is.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            Date start = new DateTimeFormat().parse("2014-03-05 18:30:00");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            assertEquals("2014 2 5 18 30", calendar.get(Calendar.YEAR) + " " + calendar.get(Calendar.MONTH) + " "
                    + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + " " + calendar.get(Calendar.MINUTE));
            assertEquals("2014-03-05 18:30:00", new DateTimeFormat().format(start));
            assertTrue(DateUtil.isSameDay(start, new DateFormat().parse("2014-03-05")));
        } finally {
            // Restores the locale even when an assertion fails, so tests run after this one keep
            // the default.
            Locale.setDefault(locale);
        }
        try {
            // The T separator and Z suffix do not match the server's pattern, so parseEvent must
            // throw ParseException.
            JsonParser.parseEvent(new JSONObject("{id:'e1',name:'Summit',startDate:'2014-03-05T18:30:00Z',endDate:''}"));
            fail("an event date not in yyyy-MM-dd HH:mm:ss must not parse");
        } catch (ParseException expected) {
        }
    }
}
