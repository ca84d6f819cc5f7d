/*
 * Loads a page of one user's activity history and turns each known activity type into a list item.
 * fetchUserActivities asks for eight entries, adding the cursor and cursor time when a cursor is
 * set; parseResponse wraps the raw text and parseBody walks the "activities" array. FollowUser
 * entries become FriendList items. AttendEvent, ShareEvent and EventCheckin become EventNote items
 * with their optional text, and EventCreated becomes an EventNote for its first created event.
 * Each item's title is the entry's _timestamp.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserActivitiesLoader extends BaseController {
    /**
     * Null until a response with an "activities" array is parsed, then the items in response
     * order.
     */
    public ArrayList<BaseItem> activities;
    /**
     * Overwritten by every recognized entry, so entries a1, a2, a3 leave a3; entries of other
     * types leave it unchanged.
     */
    String lastActivityId = "";
    private String userId;
    /**
     * cursor and cursorTime are set only by the paging constructor; a null or blank cursor
     * requests the first page.
     */
    String cursor;
    String cursorTime;

    public UserActivitiesLoader(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    public UserActivitiesLoader(Context context, String userId, String cursor, String cursorTime) {
        super(context);
        this.userId = userId;
        this.cursor = cursor;
        this.cursorTime = cursorTime;
    }

    @Override
    protected final void parseResponse(String response) {
        // parseBody reads this wrapped response, so it has to be stored first.
        this.response = new ObjectDataResponse(response);
    }

    public final void fetchUserActivities() {
        // Both endpoint overloads ask for eight entries and report through the inherited callback.
        GetUserActivitiesInterface api = LegacyServiceFactory.create(GetUserActivitiesInterface.class, this.context);
        // A cursor means a following page is requested
        (AppUtils.isNotBlank(this.cursor)
                ? api.getuserActivities(this.userId, this.cursor, this.cursorTime, 8)
                : api.getuserActivities(this.userId, 8)).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONArray activitiesData = this.response.getJsonObject().optJSONArray("activities");
        // Without the array, activities keeps its old value, which is null on a fresh loader; an
        // empty array gives an empty list.
        if (activitiesData != null) {
            this.activities = new ArrayList<>();
            int n = activitiesData.length();
            for (int i = 0; i < n; i++) {
                JSONObject dataItem = activitiesData.getJSONObject(i);
                // Read for every entry, so a missing _timestamp throws even for types that add no
                // item.
                String title = dataItem.getString("_timestamp");
                String type = dataItem.getString("type");
                // Types match ignoring case; any other type adds no item.
                if (type.equalsIgnoreCase("FollowUser")) {
                    User user = JsonParser.parseUser(dataItem.getJSONObject("user"));
                    String activityId = dataItem.getString("id");
                    String createdAt = dataItem.getString("createdAt");
                    // A missing follow array throws JSONException and ends parseBody with
                    // activities holding only the items added so far; user, id, createdAt and
                    // event behave the same way in every branch.
                    JSONArray followData = dataItem.getJSONArray("follow");
                    ArrayList<User> follows = new ArrayList<>();
                    int n1 = followData.length();
                    for (int j = 0; j < n1; j++) {
                        User follow = JsonParser.parseUser(followData.getJSONObject(j));
                        follows.add(follow);
                        // Every followed user listed in this activity is marked as a friend.
                        follow.isFriend = true;
                        new StringBuilder().append(follow.isFriend);
                    }
                    this.lastActivityId = activityId;
                    BaseItem friendList = new FriendList(activityId, user, ActivityType.FOLLOW_USER, follows, createdAt);
                    friendList.title = title;
                    this.activities.add(friendList);
                } else if (type.equalsIgnoreCase("AttendEvent")) {
                    User user2 = JsonParser.parseUser(dataItem.getJSONObject("user"));
                    String activityId2 = dataItem.getString("id");
                    String createdAt2 = dataItem.getString("createdAt");
                    this.lastActivityId = activityId2;
                    Event2 event = JsonParser.parseEvent(dataItem.getJSONObject("event"));
                    // optString gives an empty message when the entry has no text.
                    String message = dataItem.optString("text");
                    BaseItem eventNote = new EventNote(activityId2, user2, ActivityType.ATTEND_EVENT, event, message, createdAt2);
                    eventNote.title = title;
                    this.activities.add(eventNote);
                } else if (type.equalsIgnoreCase("ShareEvent")) {
                    User user3 = JsonParser.parseUser(dataItem.getJSONObject("user"));
                    String activityId3 = dataItem.getString("id");
                    String createdAt3 = dataItem.getString("createdAt");
                    this.lastActivityId = activityId3;
                    Event2 event2 = JsonParser.parseEvent(dataItem.getJSONObject("event"));
                    String message2 = dataItem.optString("text");
                    BaseItem eventNote2 = new EventNote(activityId3, user3, ActivityType.SHARE_EVENT, event2, message2, createdAt3);
                    eventNote2.title = title;
                    this.activities.add(eventNote2);
                } else if (type.equalsIgnoreCase("EventCheckin")) {
                    User user4 = JsonParser.parseUser(dataItem.getJSONObject("user"));
                    String activityId4 = dataItem.getString("id");
                    String createdAt4 = dataItem.getString("createdAt");
                    this.lastActivityId = activityId4;
                    Event2 event3 = JsonParser.parseEvent(dataItem.getJSONObject("event"));
                    String message3 = dataItem.optString("text");
                    BaseItem checkin = new EventNote(activityId4, user4, ActivityType.CHECKIN, event3, message3, createdAt4);
                    checkin.title = title;
                    this.activities.add(checkin);
                } else if (type.equalsIgnoreCase("EventCreated")) {
                    User user5 = JsonParser.parseUser(dataItem.getJSONObject("user"));
                    String activityId5 = dataItem.getString("id");
                    String createdAt5 = dataItem.getString("createdAt");
                    this.lastActivityId = activityId5;
                    // Only the first created event becomes an item. With an empty eventsCreated
                    // array nothing is added, though lastActivityId has already moved to this
                    // entry.
                    JSONArray eventData = dataItem.getJSONArray("eventsCreated");
                    eventData.length();
                    if (eventData.length() > 0) {
                        Event2 event4 = JsonParser.parseEvent(eventData.getJSONObject(0));
                        // This EventNote constructor takes no message text.
                        BaseItem createNote = new EventNote(activityId5, user5, ActivityType.CREATE_EVENT, event4, createdAt5);
                        createNote.title = title;
                        this.activities.add(createNote);
                    }
                }
                new StringBuilder().append(this.activities.size());
            }
        }
    }
}
