/*
 * Loads a page of a user's feed, mixing recommended events with friends' activities, into one item
 * list. fetchFeed asks for eight entries, sending the cursor, cursor time and page cursor when a
 * cursor is set; parseResponse wraps the raw text and parseBody walks the "feed" array.
 * RecommendedEvent entries are added as bare Event2 objects, and the activity types become
 * FriendList or EventNote items. lastEventId and lastItemId record the last entry of each kind
 * seen.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.ActivityType;
import com.drarevex.eventtus.android.models.BaseItem;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventNote;
import com.drarevex.eventtus.android.models.FriendList;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserFeedLoader extends BaseController {
    /**
     * Null until a response carrying a "feed" array is parsed.
     */
    public ArrayList<BaseItem> feed;
    /**
     * Holds the name of the last recommended event, not its id, and keeps its old value when a
     * page has none.
     */
    public String lastEventId = "";
    /**
     * Overwritten by each activity entry, so it ends as the id of the last one; recommended events
     * do not change it.
     */
    public String lastItemId = "";
    /**
     * cursor, cursorTime and cursorPage are set only by the paging constructor and are sent
     * together when cursor is not blank.
     */
    String cursorPage;
    String userId;
    String cursor;
    String cursorTime;

    public UserFeedLoader(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    public UserFeedLoader(Context context, String userId, String cursor, String cursorTime, String pageCursor) {
        super(context);
        this.cursor = cursor;
        this.cursorTime = cursorTime;
        this.cursorPage = pageCursor;
        this.userId = userId;
    }

    @Override
    protected final void parseResponse(String response) {
        // parseBody reads this wrapped response, so it has to be stored first.
        this.response = new ObjectDataResponse(response);
    }

    public final void fetchFeed() {
        // Both overloads ask for eight entries; the first-page form sends only the user id.
        GetUserActivitiesInterface api = LegacyServiceFactory.create(GetUserActivitiesInterface.class, this.context);
        // A cursor means a following page is requested
        (AppUtils.isNotBlank(this.cursor)
                ? api.getuserFeed(this.userId, this.cursor, this.cursorTime, this.cursorPage, 8)
                : api.getuserFeed(this.userId, 8)).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONArray items = this.response.getJsonObject().optJSONArray("feed");
        // Without the array, feed keeps its old value. Unknown entry types are skipped, and feed
        // items get no title, unlike the activity history.
        if (items != null) {
            this.feed = new ArrayList<>();
            int n = items.length();
            for (int i = 0; i < n; i++) {
                JSONObject item = items.getJSONObject(i);
                String type = item.getString("type");
                if (type.equalsIgnoreCase("RecommendedEvent")) {
                    Event2 event = JsonParser.parseEvent(item.getJSONObject("event"));
                    // Recommended events carry their type in owner, while activity items take it
                    // as a constructor argument.
                    event.owner = ActivityType.RECOMMENDED_EVENT;
                    this.lastEventId = event.name;
                    this.feed.add(event);
                } else if (type.equalsIgnoreCase("FollowUser")) {
                    User user = JsonParser.parseUser(item.getJSONObject("user"));
                    String activityId = item.getString("id");
                    String createdAt = item.getString("createdAt");
                    JSONArray followData = item.getJSONArray("follow");
                    ArrayList<User> follows = new ArrayList<>();
                    int n1 = followData.length();
                    for (int j = 0; j < n1; j++) {
                        // Followed users are not marked as friends here, unlike in
                        // UserActivitiesLoader.
                        follows.add(JsonParser.parseUser(followData.getJSONObject(j)));
                    }
                    this.lastItemId = activityId;
                    this.feed.add(new FriendList(activityId, user, ActivityType.FOLLOW_USER, follows, createdAt));
                } else if (type.equalsIgnoreCase("AttendEvent")) {
                    User user2 = JsonParser.parseUser(item.getJSONObject("user"));
                    String activityId2 = item.getString("id");
                    String createdAt2 = item.getString("createdAt");
                    this.lastItemId = activityId2;
                    Event2 event2 = JsonParser.parseEvent(item.getJSONObject("event"));
                    String message = item.optString("text");
                    this.feed.add(new EventNote(activityId2, user2, ActivityType.ATTEND_EVENT, event2, message, createdAt2));
                } else if (type.equalsIgnoreCase("ShareEvent")) {
                    User user3 = JsonParser.parseUser(item.getJSONObject("user"));
                    String activityId3 = item.getString("id");
                    String createdAt3 = item.getString("createdAt");
                    this.lastItemId = activityId3;
                    Event2 event3 = JsonParser.parseEvent(item.getJSONObject("event"));
                    String message2 = item.optString("text");
                    this.feed.add(new EventNote(activityId3, user3, ActivityType.SHARE_EVENT, event3, message2, createdAt3));
                } else if (type.equalsIgnoreCase("EventCheckin")) {
                    User user4 = JsonParser.parseUser(item.getJSONObject("user"));
                    String activityId4 = item.getString("id");
                    String createdAt4 = item.getString("createdAt");
                    this.lastItemId = activityId4;
                    Event2 event4 = JsonParser.parseEvent(item.getJSONObject("event"));
                    String message3 = item.optString("text");
                    this.feed.add(new EventNote(activityId4, user4, ActivityType.CHECKIN, event4, message3, createdAt4));
                } else if (type.equalsIgnoreCase("EventCreated")) {
                    User user5 = JsonParser.parseUser(item.getJSONObject("user"));
                    String activityId5 = item.getString("id");
                    String createdAt5 = item.getString("createdAt");
                    this.lastItemId = activityId5;
                    // A missing eventsCreated array throws JSONException and ends parseBody with
                    // the items added so far. An empty one adds nothing, yet lastItemId already
                    // points to this entry.
                    JSONArray eventData = item.getJSONArray("eventsCreated");
                    if (eventData.length() > 0) {
                        // Shows one randomly chosen event of those created
                        int randomIndex = new Random().nextInt(eventData.length());
                        if (randomIndex >= eventData.length()) {
                            randomIndex = 0;
                        }
                        this.feed.add(new EventNote(activityId5, user5, ActivityType.CREATE_EVENT, JsonParser.parseEvent(eventData.getJSONObject(randomIndex)), createdAt5));
                    }
                }
            }
        }
    }
}
