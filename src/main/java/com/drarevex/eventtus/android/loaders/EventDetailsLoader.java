/*
 * Loads the details of one event and builds an EventStatus that wraps an Event2. fetch queues
 * getEventDetails(eventId) with the inherited callback. parseResponse keeps the body as an
 * ObjectDataResponse. parseBody reads its event object, fills the Event2 first and then the
 * EventStatus built from it. eventStatus and event2 are assigned only after every required read
 * and both date parses have succeeded, so a failure leaves them at their previous values.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.AttendanceStatus;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventStatus;
import com.drarevex.eventtus.android.models.GeoPoint;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.DateTimeFormat;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventDetailsLoader
extends BaseController {
    public EventStatus eventStatus;
    /**
     * The same object as eventStatus.
     */
    public EventStatus event2;
    private String eventId;

    public EventDetailsLoader(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    protected final void parseResponse(String json) {
        this.response = new ObjectDataResponse(json);
    }

    public final void fetch() {
        GetEventsInterface getEventsInterface = LegacyServiceFactory.create(GetEventsInterface.class, this.context);
        getEventsInterface.getEventDetails(this.eventId).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONObject rootJson = this.response.getObject();
        JSONObject eventJson = rootJson.getJSONObject("event");
        // id, name, startDate, endDate, timezone_offset, image.eventImage and coverImage are
        // required; a missing one throws JSONException.
        String id = eventJson.getString("id");
        String name = eventJson.getString("name");
        String startDate = eventJson.getString("startDate");
        String endDate = eventJson.getString("endDate");
        String timezoneOffset = eventJson.getString("timezone_offset");
        JSONObject imageJson = eventJson.getJSONObject("image");
        String eventImageUrl = imageJson.getString("eventImage").replace("\\/", "/");
        String coverImageUrl = eventJson.getString("coverImage").replace("\\/", "/");
        // Both dates go through DateTimeFormat.parse, which can fail with the declared
        // ParseException. The raw strings are also kept and later stored in venue and endTime.
        DateTimeFormat dateTimeFormat = new DateTimeFormat();
        Date start = dateTimeFormat.parse(startDate);
        Date end = dateTimeFormat.parse(endDate);
        String video = eventJson.optString("video");
        new StringBuilder().append(video).append("call");
        Event2 event = new Event2(id, name, start, end);
        // The event image URL is held in website, the cover image URL in description and the video
        // value in ticketUrl.
        event.website = eventImageUrl;
        event.description = coverImageUrl;
        event.ticketUrl = video;
        JSONObject locationJson = eventJson.optJSONObject("location");
        if (locationJson != null) {
            event.address = locationJson.optString("address");
            // optDouble yields NaN for a missing or non-numeric value. A location with lat but no
            // long therefore gets an address and no GeoPoint.
            double latitude = locationJson.optDouble("lat");
            double longitude = locationJson.optDouble("long");
            if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                event.location = new GeoPoint(latitude, longitude);
            }
        }
        // Top-level rsvp, 0 when absent; this is a separate key from the user.rsvp value read
        // below.
        event.attendeeCount = eventJson.optInt("rsvp");
        String website = eventJson.optString("website");
        String facebook = eventJson.optString("facebook");
        String twitter = eventJson.optString("twitter");
        String hashtag = eventJson.optString("hashtag");
        String info = eventJson.optString("info");
        JSONObject userJson = eventJson.optJSONObject("user");
        // Stays 0 when there is no user object or it has no rsvp, and that 0 is what
        // AttendanceStatus.fromCode then receives.
        int rsvpCode = 0;
        if (userJson != null) {
            rsvpCode = userJson.optInt("rsvp");
        }
        eventJson.optBoolean("isTicketed", true);
        // hasAgenda and hasSpeakers default to true when absent; hasSponsors and hasExhibitors
        // default to false.
        boolean hasAgenda = eventJson.optBoolean("hasAgenda", true);
        boolean hasSpeakers = eventJson.optBoolean("hasSpeakers", true);
        boolean hasSponsors = eventJson.optBoolean("hasSponsors");
        boolean hasExhibitors = eventJson.optBoolean("hasExhibitors");
        event.timeZone = timezoneOffset;
        event.venue = startDate;
        event.endTime = endDate;
        // The wrapper is built only after every Event2 field has been set, including timeZone,
        // venue and endTime just above.
        this.eventStatus = new EventStatus(event);
        this.eventStatus.website = website;
        this.eventStatus.facebook = facebook;
        this.eventStatus.twitter = twitter;
        this.eventStatus.hashtag = hashtag;
        this.eventStatus.description = info;
        this.eventStatus.hasSponsors = hasSponsors;
        this.eventStatus.hasExhibitors = hasExhibitors;
        AttendanceStatus attendanceStatus = AttendanceStatus.fromCode(rsvpCode);
        this.eventStatus.attendance = attendanceStatus;
        this.eventStatus.hasAgenda = hasAgenda;
        this.eventStatus.hasSpeakers = hasSpeakers;
        this.event2 = this.eventStatus;
    }
}
