/*
 * Requests one person's card for an event as seen by a viewer and turns the JSON "card" object
 * into an EventInfo plus a small Event2. fetchCard sends eventId and viewerId through
 * GetEventsInterface with the inherited callback. parseResponse wraps the raw text in an
 * ObjectDataResponse, and parseBody reads that wrapper to fill card, alive, the private event and
 * the two messaging flags. The public fields keep their defaults, null and false, until parseBody
 * has run on a response.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventInfo;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventCardLoader extends BaseController {
    public EventInfo card;
    /**
     * Copies the isAlive flag of the card's event.
     */
    public boolean alive;
    private Event2 event;
    private boolean allowingMessaging;
    private boolean canMessage;
    private String eventId;
    private String viewerId;

    public EventCardLoader(Context ctx, String eventId, String userId) {
        super(ctx);
        this.eventId = eventId;
        this.viewerId = userId;
    }

    @Override
    protected final void parseResponse(String response) {
        // parseBody reads this.response through getJsonObject, so this wrapping has to happen
        // first.
        this.response = new ObjectDataResponse(response);
    }

    public final void fetchCard() {
        // The call is queued with the inherited callback, so card and alive are not filled yet
        // when this method returns.
        LegacyServiceFactory.create(GetEventsInterface.class, this.context).GetEventCard(this.eventId, this.viewerId).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        // A missing "card" object throws JSONException before any field is set. The other get
        // reads (isAllowingMessaging, currentUserCanMessage, and event with its id, name, image
        // and isAlive) fail the same way, while opt reads fall back to empty strings, null or
        // false.
        JSONObject cardsData = this.response.getJsonObject().getJSONObject("card");
        User user = JsonParser.parseUser(cardsData);
        String twitter = cardsData.optString("twitter");
        JSONObject fbData = cardsData.optJSONObject("fb");
        String facebook = "";
        // facebook stays empty without an "fb" object, and optString also leaves it empty when fb
        // has no link.
        if (fbData != null) {
            facebook = fbData.optString("link");
        }
        String linkedin = cardsData.optString("linkedinAccount");
        this.allowingMessaging = cardsData.getBoolean("isAllowingMessaging");
        // The card user's visibility mirrors whether they allow messaging.
        user.isVisible = this.allowingMessaging;
        this.canMessage = cardsData.getBoolean("currentUserCanMessage");
        String about = cardsData.optString("bio");
        String title = cardsData.optString("title");
        String company = cardsData.optString("company");
        JSONArray tagsData = cardsData.optJSONArray("tags");
        ArrayList<String> tags = new ArrayList<>();
        // A missing tags array leaves an empty list, so card.tags is never null after a parse.
        if (tagsData != null) {
            for (int i = 0; i < tagsData.length(); i++) {
                tags.add(tagsData.getString(i));
            }
        }
        // These stay null unless "common" carries the matching array, so commonFollows and
        // commonEvents may be null, while an empty array gives an empty list.
        ArrayList<User> followList = null;
        ArrayList<Event2> eventsList = null;
        JSONObject commonData = cardsData.optJSONObject("common");
        if (commonData != null) {
            JSONArray followData = commonData.optJSONArray("followsList");
            if (followData != null) {
                followList = new ArrayList<>();
                int n = followData.length();
                for (int i2 = 0; i2 < n; i2++) {
                    JSONObject followDdata = followData.getJSONObject(i2);
                    // The replace unescapes slashes, e.g. a\/b.png becomes a/b.png; the avatar URL
                    // is then kept in the follower's description field.
                    String avatar = followDdata.getString("avatar").replace("\\/", "/");
                    String name = followDdata.getString("displayName");
                    User follower = new User();
                    follower.name = name;
                    follower.description = avatar;
                    followList.add(follower);
                }
            }
            JSONArray eventsData = commonData.optJSONArray("eventsList");
            if (eventsData != null) {
                eventsList = new ArrayList<>();
                int n2 = eventsData.length();
                for (int i3 = 0; i3 < n2; i3++) {
                    eventsList.add(JsonParser.parseEventSummary(eventsData.getJSONObject(i3)));
                }
            }
        }
        JSONObject eventData = cardsData.getJSONObject("event");
        String id = eventData.getString("id");
        String name2 = eventData.getString("name");
        String profileImage = eventData.getString("image").replace("\\/", "/");
        this.alive = eventData.getBoolean("isAlive");
        // isFollowing is read from the card, not the event, and is false when absent.
        boolean isFollowing = cardsData.optBoolean("isFollowing");
        this.event = new Event2(id, name2);
        // The event image URL is stored in the Event2 website field.
        this.event.website = profileImage;
        this.card = new EventInfo(user, about);
        this.card.title = title;
        this.card.twitter = twitter;
        this.card.facebook = facebook;
        this.card.linkedin = linkedin;
        this.card.company = company;
        this.card.tags = tags;
        this.card.commonFollows = followList;
        this.card.commonEvents = eventsList;
        this.card.isFollowing = isFollowing;
        this.card.allowingMessaging = this.allowingMessaging;
        this.card.canMessage = this.canMessage;
    }
}
