/*
 * Keeps users, events, threads, posts, polls, activities, notifications, orders and session tokens
 * in memory, starting from the seed.json resource, where "@D" date strings are turned into dates
 * relative to today. Its methods read and change this data and build the JSON objects sent back to
 * the app, such as user, event, poll, conversation and order objects. New ids and paging stamps
 * both draw on one shared counter. Seeded posts, polls, activities and notifications are sorted by
 * stamp so that they stay oldest first.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The server stand-in's data, all in memory: read from seed.json, changed by Api and the socket
 * events, and turned into the JSON shapes the app's loaders parse. Every caller holds the Store's
 * lock (synchronized on the instance).
 */
final class Store {
    static final String DATE = "yyyy-MM-dd HH:mm:ss";
    static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    // NotificationType codes (the app's models.NotificationType.fromCode)
    static final int FOLLOW = 1, ANNOUNCEMENT = 2, MENTION = 3, TICKET_PAID = 6, CHECKIN = 8, POLL = 9, MESSAGE = 11;

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> events = new LinkedHashMap<>();
    final Map<String, JsonObject> threads = new LinkedHashMap<>();
    final List<JsonObject> cities = new ArrayList<>();
    /** posts, polls, activities, notifications and orders are kept oldest first */
    final List<JsonObject> posts = new ArrayList<>();
    final List<JsonObject> polls = new ArrayList<>();
    final List<JsonObject> activities = new ArrayList<>();
    final List<JsonObject> notifications = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> devices = new ArrayList<>();
    final List<JsonObject> materialRequests = new ArrayList<>();
    /** uploaded pictures by id, served at img/{id} */
    final Map<String, byte[]> images = new HashMap<>();
    /** session token -> user id */
    final Map<String, String> tokens = new HashMap<>();
    private long seq;
    private int intSeq = 1000;

    Store() {
        JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(
                Store.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = resolveDates(JsonParser.parseReader(in)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/seed.json is not readable", e);
        }
        for (JsonElement c : seed.getAsJsonArray("cities")) cities.add(c.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(s(u, "id"), u);
        }
        for (JsonElement e : seed.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            events.put(s(ev, "id"), ev);
        }
        for (String list : new String[] {"posts", "polls", "activities", "notifications"}) {
            List<JsonObject> into = list.equals("posts") ? posts : list.equals("polls") ? polls
                    : list.equals("activities") ? activities : notifications;
            for (JsonElement e : seed.getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("_ts", stamp(millis(s(o, "createdAt"))));
                into.add(o);
            }
            into.sort(Comparator.comparing(o -> s(o, "_ts")));
        }
        for (JsonElement e : seed.getAsJsonArray("threads")) {
            JsonObject t = e.getAsJsonObject();
            for (JsonElement m : t.getAsJsonArray("messages")) {
                JsonObject msg = m.getAsJsonObject();
                msg.addProperty("timestamp", iso(millis(s(msg, "timestamp"))));
                if (!msg.has("type")) msg.addProperty("type", 1);
                if (!msg.has("eventId")) msg.addProperty("eventId", s(t, "eventId"));
                msg.addProperty("threadId", s(t, "id"));
            }
            JsonArray ms = t.getAsJsonArray("messages");
            t.addProperty("updatedAt", ms.size() > 0 ? s(ms.get(ms.size() - 1).getAsJsonObject(), "timestamp") : iso(now()));
            threads.put(s(t, "id"), t);
        }
    }

    /**
     * "@D HH:mm:ss" is D days from today at that local time, "@D" alone that day's date. Today's
     * times (D = 0) are scaled, in their order, into the part of today already gone (midnight to
     * now), so that at any hour they lie in the past, as on a run late in the day.
     */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolveDates(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && e.getAsString().matches("@-?\\d+( \\d\\d:\\d\\d:\\d\\d)?")) {
            String[] p = e.getAsString().substring(1).split(" ", 2);
            LocalDate day = LocalDate.now().plusDays(Integer.parseInt(p[0]));
            if (p.length == 2 && p[0].equals("0")) p[1] = String.format("%tT", LocalTime.ofSecondOfDay(
                    LocalTime.parse(p[1]).toSecondOfDay() * (long) LocalTime.now().toSecondOfDay() / 86_400));
            return new JsonPrimitive(p.length == 1 ? day.toString() : day + " " + p[1]);
        }
        return e;
    }

    // ---- small helpers

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean b(JsonObject o, String key, boolean def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    static boolean has(JsonArray a, String value) {
        return a.contains(new JsonPrimitive(value));
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static boolean contains(String text, String q) {
        return text.toLowerCase().contains(q.toLowerCase());
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String date(long millis) {
        return new SimpleDateFormat(DATE).format(new Date(millis));
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(ISO);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static long millis(String date) {
        try {
            return new SimpleDateFormat(DATE).parse(date).getTime();
        } catch (ParseException e) {
            return now();
        }
    }

    /** The paging cursor (_timestamp): time plus a sequence number, compared as a string. */
    String stamp(long millis) {
        return String.format("%013d%06d", millis, ++seq);
    }

    String newId() {
        return String.format("6%023x", ++seq);
    }

    int newIntId() {
        return ++intSeq;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- users

    JsonObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    String issueToken(JsonObject u) {
        String token = newToken();
        tokens.put(token, s(u, "id"));
        return token;
    }

    boolean follows(JsonObject who, String otherId) {
        return who != null && has(arr(who, "following"), otherId);
    }

    List<JsonObject> followers(String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users.values()) if (follows(u, id)) out.add(u);
        return out;
    }

    JsonObject preferences(JsonObject u) {
        JsonObject p = obj(u, "preferences");
        JsonObject email = obj(p, "email");
        for (String k : new String[] {"follow", "mention", "eventReminder"}) if (!email.has(k)) email.addProperty(k, true);
        for (String k : new String[] {"weeklyDigest", "eventInvitesFromFriendsOnly"}) if (!email.has(k)) email.addProperty(k, false);
        JsonObject n = obj(p, "notification");
        for (String k : new String[] {"eventAnnouncement", "eventReminder"}) if (!n.has(k)) n.addProperty(k, true);
        if (!n.has("eventInvitesFromFriendsOnly")) n.addProperty("eventInvitesFromFriendsOnly", false);
        if (!obj(p, "messaging").has("isAllowingMessaging")) obj(p, "messaging").addProperty("isAllowingMessaging", true);
        if (!obj(p, "fb").has("autoRSVP")) obj(p, "fb").addProperty("autoRSVP", false);
        obj(p, "twitter");
        return p;
    }

    boolean allowsMessaging(JsonObject u) {
        return preferences(u).getAsJsonObject("messaging").get("isAllowingMessaging").getAsBoolean();
    }

    int unreadNotifications(String userId) {
        int n = 0;
        for (JsonObject no : notifications) if (s(no, "userId").equals(userId) && !b(no, "isRead", false)) n++;
        return n;
    }

    String fbLink(JsonObject u) {
        return s(u, "fbId").isEmpty() ? "" : "https://facebook.example/" + s(u, "fbId");
    }

    /** The shared user shape (JsonParser.parseUser): id, username, displayName, avatar, ... */
    JsonObject user(JsonObject u, JsonObject viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(u, "id"));
        o.addProperty("username", s(u, "username"));
        o.addProperty("displayName", s(u, "displayName"));
        o.addProperty("avatar", s(u, "avatar"));
        JsonObject avatars = new JsonObject();
        avatars.addProperty("large", s(u, "avatar"));
        avatars.addProperty("small", s(u, "avatar"));
        o.add("avatar_collection", avatars);
        o.addProperty("coverImage", s(u, "coverImage"));
        o.addProperty("email", s(u, "email"));
        o.addProperty("isFollowing", follows(viewer, s(u, "id")));
        o.addProperty("isAllowingMessaging", allowsMessaging(u));
        return o;
    }

    /** The signed-in user's own record: the user shape plus twitter and, once linked, fb.link. */
    JsonObject self(JsonObject u) {
        JsonObject o = user(u, u);
        o.addProperty("twitter", s(u, "twitter"));
        if (!s(u, "fbId").isEmpty()) {
            JsonObject fb = new JsonObject();
            fb.addProperty("link", fbLink(u));
            o.add("fb", fb);
        }
        return o;
    }

    JsonArray users(List<JsonObject> list, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject u : list) a.add(user(u, viewer));
        return a;
    }

    // ---- events

    int rsvp(JsonObject ev, String userId) {
        JsonElement e = obj(ev, "rsvps").get(userId);
        return e == null ? 0 : e.getAsInt();
    }

    /** AttendanceStatus codes 2 (maybe) and 3 (attending) count as joined. */
    List<JsonObject> attendees(JsonObject ev) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> en : obj(ev, "rsvps").entrySet())
            if (en.getValue().getAsInt() >= 2 && users.containsKey(en.getKey())) out.add(users.get(en.getKey()));
        return out;
    }

    boolean isAlive(JsonObject ev) {
        long t = now();
        return millis(s(ev, "startDate")) <= t && t <= millis(s(ev, "endDate"));
    }

    boolean ended(JsonObject ev) {
        return millis(s(ev, "endDate")) < now();
    }

    /** The shared event shape (JsonParser.parseEvent / parseEventSummary). */
    JsonObject event(JsonObject ev, JsonObject viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(ev, "id"));
        o.addProperty("name", s(ev, "name"));
        o.addProperty("startDate", s(ev, "startDate"));
        o.addProperty("endDate", s(ev, "endDate"));
        o.addProperty("timezone_offset", s(ev, "timezone_offset"));
        JsonObject image = new JsonObject();
        image.addProperty("eventImage", s(ev, "image"));
        o.add("image", image);
        o.addProperty("coverImage", s(ev, "coverImage"));
        o.add("location", obj(ev, "location").deepCopy());
        o.addProperty("rsvp", attendees(ev).size());
        o.addProperty("isAlive", isAlive(ev));
        JsonObject mine = new JsonObject();
        mine.addProperty("rsvp", viewer == null ? 0 : rsvp(ev, s(viewer, "id")));
        o.add("user", mine);
        return o;
    }

    JsonObject eventDetails(JsonObject ev, JsonObject viewer) {
        JsonObject o = event(ev, viewer);
        for (String k : new String[] {"video", "website", "facebook", "twitter", "hashtag", "info"}) o.addProperty(k, s(ev, k));
        o.addProperty("isTicketed", b(ev, "isTicketed", false));
        o.addProperty("hasAgenda", b(ev, "hasAgenda", true));
        o.addProperty("hasSpeakers", b(ev, "hasSpeakers", true));
        o.addProperty("hasSponsors", b(ev, "hasSponsors", arr(ev, "sponsors").size() > 0));
        o.addProperty("hasExhibitors", b(ev, "hasExhibitors", arr(ev, "exhibitors").size() > 0));
        return o;
    }

    JsonArray events(List<JsonObject> list, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject ev : list) a.add(event(ev, viewer));
        return a;
    }

    JsonObject eventOf(String id) {
        return events.get(id);
    }

    // ---- agenda

    JsonObject session(JsonObject ev, JsonObject se, JsonObject viewer) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "name", "startDate", "endDate", "room", "dayId", "description"}) o.addProperty(k, s(se, k));
        // the app reads the session's description under "speaker"
        o.addProperty("speaker", s(se, "description"));
        o.add("speakerIds", arr(se, "speakerIds").deepCopy());
        o.add("tracksIds", arr(se, "tracksIds").deepCopy());
        String me = viewer == null ? "" : s(viewer, "id");
        o.addProperty("isBookmarked", has(arr(se, "bookmarks"), me));
        o.addProperty("isLiked", has(arr(se, "likes"), me));
        o.addProperty("likesCount", arr(se, "likes").size());
        return o;
    }

    JsonObject speaker(JsonObject sp, JsonObject viewer) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "name", "title", "company", "website", "bio", "facebook", "twitter", "linkedin", "photo"})
            o.addProperty(k, s(sp, k));
        JsonObject avatars = new JsonObject();
        avatars.addProperty("large", s(sp, "photo"));
        o.add("avatar_collection", avatars);
        JsonObject u = users.get(s(sp, "userId"));
        if (u != null) {
            JsonObject link = new JsonObject();
            link.addProperty("id", s(u, "id"));
            link.addProperty("username", s(u, "username"));
            link.addProperty("isFollowing", follows(viewer, s(u, "id")));
            o.add("user", link);
        }
        return o;
    }

    // ---- posts and polls

    JsonObject post(JsonObject p, JsonObject viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("type", i(p, "type"));
        o.addProperty("id", s(p, "id"));
        o.addProperty("eventId", s(p, "eventId"));
        o.addProperty("createdAt", s(p, "createdAt"));
        o.addProperty("_timestamp", s(p, "_ts"));
        o.addProperty("text", s(p, "text"));
        o.addProperty("social", i(p, "social"));
        o.add("user", user(users.get(s(p, "userId")), viewer));
        if (!s(p, "image").isEmpty()) {
            JsonObject image = new JsonObject();
            image.addProperty("small", s(p, "image"));
            image.addProperty("large", s(p, "image"));
            o.add("image", image);
        }
        JsonObject se = sessionOf(s(p, "eventId"), s(p, "sessionId"));
        if (se != null) {
            JsonObject link = new JsonObject();
            link.addProperty("id", s(se, "id"));
            link.addProperty("name", s(se, "name"));
            o.add("session", link);
        }
        return o;
    }

    JsonObject sessionOf(String eventId, String sessionId) {
        JsonObject ev = events.get(eventId);
        return ev == null || sessionId.isEmpty() ? null : find(arr(ev, "sessions"), "id", sessionId);
    }

    /** Results are computed from the votes: hitsCount, percentage and the viewer's isChosen. */
    JsonObject poll(JsonObject p, JsonObject viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("type", 4);
        for (String k : new String[] {"id", "eventId", "name", "description", "createdAt"}) o.addProperty(k, s(p, k));
        o.addProperty("_timestamp", s(p, "_ts"));
        o.add("createdBy", user(users.get(s(p, "userId")), viewer));
        o.addProperty("image", s(p, "image"));
        if (!s(p, "image").isEmpty()) {
            JsonObject img = new JsonObject();
            img.addProperty("large", s(p, "image"));
            o.add("imgObj", img);
        }
        int total = 0;
        for (JsonElement op : arr(p, "options")) total += arr(op.getAsJsonObject(), "votes").size();
        o.addProperty("hitsCount", total);
        JsonArray options = new JsonArray();
        for (JsonElement e : arr(p, "options")) {
            JsonObject op = e.getAsJsonObject();
            int hits = arr(op, "votes").size();
            JsonObject out = new JsonObject();
            out.addProperty("id", s(op, "id"));
            out.addProperty("name", s(op, "name"));
            JsonObject stats = new JsonObject();
            stats.addProperty("hitsCount", hits);
            stats.addProperty("percentage", total == 0 ? 0 : Math.round(hits * 100f / total));
            out.add("stats", stats);
            JsonObject mine = new JsonObject();
            mine.addProperty("isChosen", viewer != null && has(arr(op, "votes"), s(viewer, "id")));
            out.add("user", mine);
            options.add(out);
        }
        o.add("options", options);
        return o;
    }

    // ---- activities and notifications

    JsonObject addActivity(String type, JsonObject actor, String eventId, String text, JsonArray follow) {
        JsonObject a = new JsonObject();
        a.addProperty("id", newId());
        a.addProperty("type", type);
        a.addProperty("userId", s(actor, "id"));
        if (eventId != null) a.addProperty("eventId", eventId);
        if (text != null) a.addProperty("text", text);
        if (follow != null) a.add("follow", follow);
        long t = now();
        a.addProperty("createdAt", date(t));
        a.addProperty("_ts", stamp(t));
        activities.add(a);
        return a;
    }

    JsonObject activity(JsonObject a, JsonObject viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(a, "id"));
        o.addProperty("_timestamp", s(a, "_ts"));
        o.addProperty("type", s(a, "type"));
        o.addProperty("createdAt", s(a, "createdAt"));
        o.addProperty("text", s(a, "text"));
        o.add("user", user(users.get(s(a, "userId")), viewer));
        JsonObject ev = events.get(s(a, "eventId"));
        if (ev != null) o.add("event", event(ev, viewer));
        JsonArray follow = new JsonArray();
        for (JsonElement id : arr(a, "follow")) if (users.containsKey(id.getAsString())) follow.add(user(users.get(id.getAsString()), viewer));
        o.add("follow", follow);
        JsonArray created = new JsonArray();
        for (JsonElement id : arr(a, "events")) if (events.containsKey(id.getAsString())) created.add(event(events.get(id.getAsString()), viewer));
        o.add("eventsCreated", created);
        return o;
    }

    /** Raises a notification for userId; fields carries actorId, eventId, postId, pollId, ... */
    void notify(String userId, int type, String text, String... fields) {
        JsonObject n = new JsonObject();
        n.addProperty("id", newId());
        n.addProperty("userId", userId);
        n.addProperty("type", type);
        n.addProperty("text", text);
        for (int k = 0; k + 1 < fields.length; k += 2) if (fields[k + 1] != null) n.addProperty(fields[k], fields[k + 1]);
        long t = now();
        n.addProperty("createdAt", date(t));
        n.addProperty("_ts", stamp(t));
        n.addProperty("isRead", false);
        notifications.add(n);
    }

    JsonObject notification(JsonObject n, JsonObject viewer) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "text", "createdAt"}) o.addProperty(k, s(n, k));
        o.addProperty("type", i(n, "type"));
        o.addProperty("isRead", b(n, "isRead", false));
        JsonObject actor = users.get(s(n, "actorId"));
        if (actor != null) {
            o.add("user", user(actor, viewer));
            o.add("sender", user(actor, viewer));
        }
        JsonObject ev = events.get(s(n, "eventId"));
        if (ev != null) {
            JsonObject e = event(ev, viewer);
            JsonObject p = byId(posts, s(n, "postId"));
            if (p != null) e.add("status", pick(p, "id", "text"));
            JsonObject pl = byId(polls, s(n, "pollId"));
            if (pl != null) e.add("poll", pick(pl, "id", "name"));
            JsonObject se = sessionOf(s(ev, "id"), s(n, "sessionId"));
            if (se != null) e.add("session", pick(se, "id", "name"));
            o.add("event", e);
        }
        if (!s(n, "threadId").isEmpty()) {
            JsonObject m = new JsonObject();
            m.addProperty("text", s(n, "messageText"));
            m.addProperty("threadId", s(n, "threadId"));
            o.add("message", m);
        }
        return o;
    }

    static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list) if (s(o, "id").equals(id)) return o;
        return null;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(from, k));
        return o;
    }

    /** MENTION for every "@username" of another user in a post's text. */
    void mentions(JsonObject author, JsonObject post) {
        for (JsonObject u : users.values()) {
            if (u != author && contains(" " + s(post, "text") + " ", "@" + s(u, "username")))
                notify(s(u, "id"), MENTION, s(author, "displayName") + " mentioned you", "actorId", s(author, "id"),
                        "eventId", s(post, "eventId"), "postId", s(post, "id"));
        }
    }

    // ---- messaging

    JsonObject conversation(JsonObject t, JsonObject viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(t, "id"));
        o.addProperty("updatedAt", s(t, "updatedAt"));
        o.add("event", eventRef(s(t, "eventId")));
        JsonArray people = new JsonArray();
        for (JsonElement id : arr(t, "participants")) people.add(user(users.get(id.getAsString()), viewer));
        o.add("participants", people);
        JsonArray ms = arr(t, "messages");
        if (ms.size() > 0) o.add("lastMessage", message(ms.get(ms.size() - 1).getAsJsonObject()));
        int unread = 0;
        for (JsonElement m : ms) if (!has(arr(m.getAsJsonObject(), "readBy"), s(viewer, "id"))) unread++;
        o.addProperty("unreadCount", unread);
        return o;
    }

    JsonObject eventRef(String eventId) {
        JsonObject ev = events.get(eventId);
        JsonObject o = new JsonObject();
        o.addProperty("id", ev == null ? "" : s(ev, "id"));
        o.addProperty("name", ev == null ? "" : s(ev, "name"));
        return o;
    }

    /** type 1 is a text message, type 2 the row that marks the conversation's event. */
    JsonObject message(JsonObject m) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "text", "timestamp", "senderId", "threadId"}) o.addProperty(k, s(m, k));
        o.addProperty("type", i(m, "type"));
        o.add("readBy", arr(m, "readBy").deepCopy());
        JsonObject data = new JsonObject();
        data.add("event", eventRef(s(m, "eventId")));
        o.add("data", data);
        return o;
    }

    JsonObject addMessage(JsonObject t, JsonObject sender, String text, int type) {
        JsonObject m = new JsonObject();
        m.addProperty("id", newId());
        m.addProperty("threadId", s(t, "id"));
        m.addProperty("senderId", s(sender, "id"));
        m.addProperty("text", text);
        m.addProperty("type", type);
        m.addProperty("eventId", s(t, "eventId"));
        m.addProperty("timestamp", iso(now()));
        JsonArray readBy = new JsonArray();
        readBy.add(s(sender, "id"));
        m.add("readBy", readBy);
        arr(t, "messages").add(m);
        t.addProperty("updatedAt", s(m, "timestamp"));
        if (type == 1) {
            for (JsonElement id : arr(t, "participants"))
                if (!id.getAsString().equals(s(sender, "id")))
                    notify(id.getAsString(), MESSAGE, s(sender, "displayName") + " sent you a message", "actorId", s(sender, "id"),
                            "threadId", s(t, "id"), "messageText", text, "eventId", s(t, "eventId"));
        }
        return m;
    }

    // ---- tickets and orders

    static String money(JsonObject ev, double amount) {
        return amount == 0 ? "Free" : String.format("%s %.2f", s(ev, "currency").isEmpty() ? "USD" : s(ev, "currency"), amount);
    }

    static int percentOff(JsonObject promo) {
        return promo == null ? 0 : i(promo, "percent");
    }

    static double price(JsonObject tt, JsonObject promo) {
        return tt.get("price").getAsDouble() * (100 - percentOff(promo)) / 100.0;
    }

    int remaining(JsonObject tt) {
        return i(tt, "quantity") - i(tt, "sold");
    }

    JsonObject ticketType(JsonObject ev, JsonObject tt, JsonObject promo) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(tt, "id"));
        o.addProperty("name", s(tt, "name"));
        o.addProperty("description", s(tt, "description"));
        o.addProperty("price_formatted", money(ev, price(tt, promo)));
        long t = now();
        o.addProperty("isStarted", millis(s(tt, "startsAt")) <= t);
        o.addProperty("isEnded", millis(s(tt, "endsAt")) < t);
        o.addProperty("isSoldOut", remaining(tt) <= 0);
        o.addProperty("remainingTicketsQuantity", remaining(tt));
        JsonObject settings = new JsonObject();
        JsonObject privacy = new JsonObject();
        privacy.addProperty("require_approval", b(tt, "requireApproval", false));
        settings.add("privacy", privacy);
        JsonObject perOrder = new JsonObject();
        perOrder.addProperty("min", i(tt, "min"));
        perOrder.addProperty("max", i(tt, "max"));
        settings.add("per_order", perOrder);
        o.add("settings", settings);
        o.addProperty("starts_at", s(tt, "startsAt"));
        o.addProperty("ends_at", s(tt, "endsAt"));
        if (promo != null) {
            JsonObject p = new JsonObject();
            p.addProperty("type", "PercentageDiscount");
            p.addProperty("discountText", s(promo, "discountText"));
            o.add("promoCode", p);
        }
        return o;
    }

    boolean onSale(JsonObject tt) {
        long t = now();
        return millis(s(tt, "startsAt")) <= t && t <= millis(s(tt, "endsAt")) && remaining(tt) > 0;
    }

    /** The order row of ticket-orders lists; summary adds the ticket type groups and the event. */
    JsonObject order(JsonObject o, boolean summary) {
        JsonObject ev = events.get(s(o, "eventId"));
        JsonObject out = new JsonObject();
        out.addProperty("id", s(o, "id"));
        int count = 0;
        for (JsonElement g : arr(o, "groups")) count += i(g.getAsJsonObject(), "noOfTickets");
        out.addProperty("ticketsCount", count);
        for (String k : new String[] {"date", "status", "code", "shortCode", "amountFormatted"}) out.addProperty(k, s(o, k));
        out.addProperty("isPaid", b(o, "isPaid", false));
        if (summary) {
            JsonArray groups = new JsonArray();
            for (JsonElement e : arr(o, "groups")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject tt = find(arr(ev, "ticketTypes"), "id", s(g, "ticketTypeId"));
                JsonObject go = new JsonObject();
                go.addProperty("ticketTypeId", i(g, "ticketTypeId"));
                go.addProperty("ticketTypeName", s(tt, "name"));
                go.addProperty("ticketTypeFormattedPrice", s(g, "formattedPrice"));
                go.addProperty("noOfTickets", i(g, "noOfTickets"));
                go.add("tickets", arr(g, "tickets").deepCopy());
                groups.add(go);
            }
            out.add("ticketTypeGroups", groups);
            out.add("event", event(ev, users.get(s(o, "userId"))));
        }
        return out;
    }

    static String code(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < length; k++) sb.append(chars.charAt((int) (Math.random() * chars.length())));
        return sb.toString();
    }

    /** The test hook's payment: the order turns paid, each ticket gets its codes, TICKET_PAID is raised. */
    boolean markOrderPaid(String orderId) {
        JsonObject o = byId(orders, orderId);
        if (o == null) return false;
        JsonObject u = users.get(s(o, "userId"));
        o.addProperty("status", "paid");
        o.addProperty("isPaid", true);
        for (JsonElement e : arr(o, "groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonArray tickets = arr(g, "tickets");
            for (int k = tickets.size(); k < i(g, "noOfTickets"); k++) {
                JsonObject t = new JsonObject();
                t.addProperty("id", newIntId());
                String c = code(10);
                t.addProperty("code", c);
                t.addProperty("shortCode", c.substring(0, 6));
                t.addProperty("attendeeEmail", s(u, "email"));
                t.addProperty("attendeeName", s(u, "displayName"));
                t.addProperty("QrImgUrl", "https://img.example/qr/" + c + ".png");
                tickets.add(t);
            }
        }
        JsonObject ev = events.get(s(o, "eventId"));
        notify(s(u, "id"), TICKET_PAID, "Your tickets for " + s(ev, "name") + " are confirmed", "eventId", s(ev, "id"));
        return true;
    }
}
