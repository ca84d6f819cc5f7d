package stubserver;

import static stubserver.Store.arr;
import static stubserver.Store.b;
import static stubserver.Store.contains;
import static stubserver.Store.find;
import static stubserver.Store.has;
import static stubserver.Store.i;
import static stubserver.Store.obj;
import static stubserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The REST side of the stand-in: one route per call of the app's Retrofit interfaces, on the path
 * left after the prefix (api/v1/, api/v2/, api/, notification/api/) is cut. BaseController loaders
 * get {"status":{"error","message"},"data":...}; the BaseApiTask ones (tickets, orders, messaging)
 * and the push device calls get raw bodies, and messaging answers 204 when there is nothing.
 */
final class Api {

    /** One HTTP request as the routes see it. me is the user of the X-User token. */
    static final class Req {
        String method;
        String path;
        Map<String, String> vars = new HashMap<>();
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        Map<String, List<String>> headers = new HashMap<>();
        String body = "";
        JsonObject me;

        String v(String name) {
            return vars.get(name);
        }

        /** A query value, null when absent or blank (Retrofit sends "" for empty strings). */
        String q(String name) {
            String value = query.get(name);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        }

        int qi(String name, int def) {
            try {
                return q(name) == null ? def : Integer.parseInt(q(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            List<String> values = headers.get(name.toLowerCase());
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The form field data=<JSON object> most writes send. */
        JsonObject data() {
            String raw = form.get("data");
            if (raw == null) throw new Fail(400, "Missing data");
            try {
                return JsonParser.parseString(raw).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "Malformed data");
            }
        }
    }

    static final class Reply {
        final int status;
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();
        /** a picture's bytes, sent instead of body */
        byte[] bytes;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Thrown by a route to answer with an error status and its status.message. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        Reply handle(Req r);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean open;
        final Handler handler;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.open = open;
            this.handler = handler;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Api(Store store) {
        this.store = store;
        authRoutes();
        userRoutes();
        eventRoutes();
        agendaRoutes();
        postRoutes();
        sponsorRoutes();
        ticketRoutes();
        messageRoutes();
        notificationRoutes();
    }

    // ---- replies

    static Reply ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("status", status(0, "ok"));
        o.add("data", data);
        return new Reply(200, o.toString());
    }

    static Reply ok() {
        return ok(new JsonObject());
    }

    static Reply raw(JsonElement body) {
        return new Reply(200, body.toString());
    }

    /** A web page (the payment pages PayOrderWebviewActivity opens): a line of text. */
    static Reply html(int status, String text) {
        Reply reply = new Reply(status, "<html><body><p>" + text + "</p></body></html>");
        reply.headers.put("Content-Type", "text/html; charset=utf-8");
        return reply;
    }

    static Reply none() {
        return new Reply(204, null);
    }

    static Reply fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.add("status", status(1, message));
        return new Reply(code, o.toString());
    }

    private static JsonObject status(int error, String message) {
        JsonObject st = new JsonObject();
        st.addProperty("error", error);
        st.addProperty("message", message);
        return st;
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            Object v = kv[k + 1];
            String key = (String) kv[k];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else if (v != null) o.addProperty(key, v.toString());
        }
        return o;
    }

    // ---- routing

    private void add(String method, String pattern, boolean open, Handler h) {
        routes.add(new Route(method, pattern, open, h));
    }

    private void get(String pattern, Handler h) {
        add("GET", pattern, false, h);
    }

    private void post(String pattern, Handler h) {
        add("POST", pattern, false, h);
    }

    private void delete(String pattern, Handler h) {
        add("DELETE", pattern, false, h);
    }

    /** Routes on the path after the prefix; literal segments win, as the routes are listed in that order. */
    Reply handle(Req r) {
        String path = r.path.replaceAll("^/+|/+$", "");
        for (String prefix : new String[] {"api/v1/", "api/v2/", "notification/api/", "api/"}) {
            if (path.startsWith(prefix)) {
                path = path.substring(prefix.length());
                break;
            }
        }
        String[] segs = path.split("/");
        for (Route rt : routes) {
            if (!rt.method.equals(r.method) || rt.parts.length != segs.length) continue;
            Map<String, String> vars = new HashMap<>();
            boolean match = true;
            for (int k = 0; k < segs.length && match; k++) {
                if (rt.parts[k].startsWith("{")) vars.put(rt.parts[k].substring(1, rt.parts[k].length() - 1), segs[k]);
                else match = rt.parts[k].equals(segs[k]);
            }
            if (!match) continue;
            r.vars = vars;
            try {
                if (!rt.open) {
                    r.me = store.userByToken(r.header("X-User"));
                    if (r.me == null) return fail(403, "Your session has expired, please log in again");
                }
                return rt.handler.handle(r);
            } catch (Fail f) {
                return fail(f.status, f.getMessage());
            }
        }
        return fail(404, "Not found: " + r.method + " " + r.path);
    }

    // ---- lookups

    private JsonObject user(String id) {
        JsonObject u = store.users.get(id);
        if (u == null) throw new Fail(404, "User not found");
        return u;
    }

    private JsonObject event(String id) {
        JsonObject ev = store.events.get(id);
        if (ev == null) throw new Fail(404, "Event not found");
        return ev;
    }

    private JsonObject session(JsonObject ev, String id) {
        JsonObject se = find(arr(ev, "sessions"), "id", id);
        if (se == null) throw new Fail(404, "Session not found");
        return se;
    }

    private JsonObject userByName(String name) {
        for (JsonObject u : store.users.values())
            if (s(u, "username").equalsIgnoreCase(name) || (!s(u, "email").isEmpty() && s(u, "email").equalsIgnoreCase(name))) return u;
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : null;
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static List<String> splitList(String csv) {
        List<String> out = new ArrayList<>();
        for (String part : csv.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    private static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String v : list) a.add(v);
        return a;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        out.sort(Comparator.comparing((JsonObject x) -> s(x, "_ts")).reversed());
        return out;
    }

    /**
     * One page of a newest-first list: with a since cursor, the items before it ("past") or the
     * ones right after it ("future"); without one, page (from 1) of perPage items.
     */
    private static List<JsonObject> page(List<JsonObject> newestFirst, String since, String direction, int page, int perPage) {
        List<JsonObject> picked = new ArrayList<>();
        if (since != null) {
            boolean future = "future".equalsIgnoreCase(direction);
            for (JsonObject x : newestFirst) {
                int c = s(x, "_ts").compareTo(since);
                if (future ? c > 0 : c < 0) picked.add(x);
            }
            return future ? picked.subList(Math.max(0, picked.size() - perPage), picked.size())
                    : picked.subList(0, Math.min(perPage, picked.size()));
        }
        int from = (Math.max(page, 1) - 1) * perPage;
        return from >= newestFirst.size() ? picked : newestFirst.subList(from, Math.min(newestFirst.size(), from + perPage));
    }

    private static List<JsonObject> pageOf(List<JsonObject> list, int page, int perPage) {
        return page(list, null, null, page, perPage);
    }

    // ---- auth (open)

    private JsonObject login(JsonObject u) {
        return o("user", store.self(u), "token", store.issueToken(u),
                "notifications", o("count", store.unreadNotifications(s(u, "id"))));
    }

    private void authRoutes() {
        add("POST", "user/auth", true, r -> {
            String name = r.form.get("user[username]"), password = r.form.get("user[password]");
            if (blank(name) || blank(password)) throw new Fail(400, "Please enter your username and password");
            JsonObject u = userByName(name.trim());
            if (u == null || !s(u, "password").equals(password)) throw new Fail(401, "Wrong username or password");
            JsonObject data = login(u);
            data.getAsJsonObject("user").addProperty("email", s(u, "email"));
            return ok(data);
        });
        add("POST", "user/auth_using_fb", true, r -> {
            String fbId = r.form.get("user[fbId]"), fbToken = r.form.get("user[fbToken]");
            // Accepts a Facebook login without contacting Facebook: the token counts as valid only
            // when it is exactly "fb-token-" followed by the fbId, and an unknown fbId creates a
            // user on the spot with a made-up name and avatar.
            if (blank(fbId) || !("fb-token-" + fbId).equals(fbToken)) throw new Fail(401, "Facebook login failed");
            JsonObject u = null;
            for (JsonObject x : store.users.values()) if (s(x, "fbId").equals(fbId)) u = x;
            boolean isNew = u == null;
            if (isNew) {
                u = o("id", store.newId(), "username", "fb" + fbId, "displayName", "Facebook User " + fbId, "email", "",
                        "avatar", "https://img.example/u/fb" + fbId + ".png", "fbId", fbId);
                store.users.put(s(u, "id"), u);
            }
            JsonObject data = login(u);
            data.getAsJsonObject("user").addProperty("isNew", isNew);
            JsonObject fb = new JsonObject();
            fb.addProperty("link", store.fbLink(u));
            data.getAsJsonObject("user").add("fb", fb);
            return ok(data);
        });
        add("POST", "user/create", true, r -> {
            JsonObject in = obj(r.data(), "user");
            String username = str(in, "username"), password = str(in, "password"), email = str(in, "email");
            if (blank(username) || blank(password) || blank(email)) throw new Fail(400, "Username, email and password are required");
            if (userByName(username) != null) throw new Fail(409, "Username is already taken");
            if (userByName(email) != null) throw new Fail(409, "Email is already registered");
            JsonObject u = o("id", store.newId(), "username", username, "password", password, "email", email,
                    "displayName", blank(str(in, "displayName")) ? username : str(in, "displayName"),
                    "avatar", blank(str(in, "picture")) ? "" : upload(r, str(in, "picture")), "coverImage", "", "bio", "");
            if (in.has("geo")) u.add("geo", in.get("geo"));
            store.users.put(s(u, "id"), u);
            JsonObject data = login(u);
            data.getAsJsonObject("user").addProperty("email", email);
            return ok(data);
        });
    }

    // ---- users, profile, follow, interests, cities, preferences, social linking

    /** An uploaded picture (base64 text): kept, and served from this server at img/{id}. */
    private String upload(Req r, String base64) {
        String id = store.newId();
        try {
            store.images.put(id, java.util.Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "The picture is not readable");
        }
        return "http://" + r.header("Host") + "/img/" + id;
    }

    private JsonObject profile(JsonObject u, JsonObject viewer) {
        JsonObject p = store.user(u, viewer);
        for (String k : new String[] {"bio", "title", "company", "phone", "twitter", "linkedin"}) p.addProperty(k, s(u, k));
        p.add("tags", arr(u, "tags").deepCopy());
        p.add("cities", arr(u, "cities").deepCopy());
        int joined = 0;
        for (JsonObject ev : store.events.values()) if (store.rsvp(ev, s(u, "id")) >= 2) joined++;
        p.add("stats", o("events", joined, "following", arr(u, "following").size(), "followers", store.followers(s(u, "id")).size()));
        p.add("fb", o("link", store.fbLink(u)));
        p.add("viewer", o("following", store.follows(viewer, s(u, "id"))));
        return p;
    }

    private void userRoutes() {
        get("user/check", r -> ok(o("user", store.self(r.me),
                "notifications", o("count", store.unreadNotifications(s(r.me, "id"))))));
        get("user/search", r -> {
            String q = r.q("q");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : store.users.values())
                if (q == null || contains(s(u, "username"), q) || contains(s(u, "displayName"), q)) found.add(u);
            return ok(o("users", store.users(found, r.me)));
        });
        post("user/push-notification/enable", r -> {
            r.me.addProperty("pushEnabled", true);
            return ok();
        });
        get("user/{id}", r -> ok(o("user", profile(user(r.v("id")), r.me))));
        post("user/{id}/edit", r -> {
            JsonObject in = obj(r.data(), "user"), u = r.me;
            String username = str(in, "username");
            if (!blank(username)) {
                JsonObject other = userByName(username);
                if (other != null && other != u) throw new Fail(409, "Username is already taken");
                u.addProperty("username", username);
            }
            String email = str(in, "email");
            if (!blank(email) && userByName(email) != null && userByName(email) != u) throw new Fail(409, "Email is already registered");
            for (String k : new String[] {"bio", "title", "phone", "company", "coverImage"}) if (str(in, k) != null) u.addProperty(k, str(in, k));
            for (String k : new String[] {"displayName", "email", "password"}) if (!blank(str(in, k))) u.addProperty(k, str(in, k));
            if (!blank(str(in, "picture"))) u.addProperty("avatar", upload(r, str(in, "picture")));
            if (!blank(str(in, "tags"))) u.add("tags", strings(splitList(str(in, "tags"))));
            if (!blank(str(in, "cities"))) u.add("cities", strings(splitList(str(in, "cities"))));
            if (in.has("geo")) u.add("geo", in.get("geo"));
            return ok(o("user", profile(u, u)));
        });
        get("user/{id}/followers", r -> ok(o("users", store.users(store.followers(s(user(r.v("id")), "id")), r.me))));
        get("user/{id}/following", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : arr(user(r.v("id")), "following")) if (store.users.containsKey(id.getAsString())) list.add(store.users.get(id.getAsString()));
            return ok(o("users", store.users(list, r.me)));
        });
        post("user/{id}/follow/{ids}", r -> {
            JsonArray followed = new JsonArray();
            for (String id : splitList(r.v("ids"))) {
                JsonObject other = user(id);
                if (other == r.me || store.follows(r.me, id)) continue;
                arr(r.me, "following").add(id);
                followed.add(id);
                store.notify(id, Store.FOLLOW, s(r.me, "displayName") + " started following you", "actorId", s(r.me, "id"));
            }
            if (followed.size() > 0) store.addActivity("FollowUser", r.me, null, null, followed);
            return ok(o("following", arr(r.me, "following").deepCopy()));
        });
        post("user/{id}/unfollow/{ids}", r -> {
            for (String id : splitList(r.v("ids"))) arr(r.me, "following").remove(new JsonPrimitive(s(user(id), "id")));
            return ok(o("following", arr(r.me, "following").deepCopy()));
        });
        get("user/{id}/recommended/brands", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : store.users.values()) if (b(u, "brand", false) && u != r.me && !store.follows(r.me, s(u, "id"))) list.add(u);
            return ok(o("brands", store.users(list, r.me)));
        });
        get("user/{id}/activities", r -> {
            String id = s(user(r.v("id")), "id");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject a : newestFirst(store.activities)) if (s(a, "userId").equals(id)) mine.add(a);
            JsonArray out = new JsonArray();
            for (JsonObject a : page(mine, r.q("since"), r.q("direction"), 1, r.qi("per_page", 8))) out.add(store.activity(a, r.me));
            return ok(o("activities", out));
        });
        get("user/{id}/feed", r -> {
            // the activities of the people followed, older than query.sinceActivityId, then the next
            // recommended event after query.sinceEventId
            List<JsonObject> theirs = new ArrayList<>();
            for (JsonObject a : newestFirst(store.activities))
                if (store.follows(r.me, s(a, "userId")) || s(a, "userId").equals(s(r.me, "id"))) theirs.add(a);
            JsonObject since = Store.byId(store.activities, r.q("query.sinceActivityId") == null ? "" : r.q("query.sinceActivityId"));
            JsonArray feed = new JsonArray();
            for (JsonObject a : page(theirs, since == null ? null : s(since, "_ts"), "past", 1, r.qi("limit", 8))) feed.add(store.activity(a, r.me));
            List<JsonObject> recommended = recommended(r.me);
            int next = 0;
            for (int k = 0; k < recommended.size(); k++) if (s(recommended.get(k), "id").equals(r.q("query.sinceEventId"))) next = k + 1;
            if (next < recommended.size()) feed.add(o("type", "RecommendedEvent", "event", store.event(recommended.get(next), r.me)));
            return ok(o("feed", feed));
        });
        get("user/{id}/rsvped_events", r -> {
            String id = s(user(r.v("id")), "id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ev : store.events.values()) if (store.rsvp(ev, id) >= 2) list.add(ev);
            list.sort(Comparator.comparing((JsonObject ev) -> s(ev, "startDate")).reversed());
            return ok(o("events", store.events(pageOf(list, r.qi("page", 1), r.qi("per_page", 10)), r.me)));
        });
        get("user/{id}/interests", r -> ok(o("user", o("interests", arr(r.me, "interests").deepCopy()))));
        post("user/{id}/interests/edit", r -> {
            JsonArray in = obj(r.data(), "user").getAsJsonArray("interests");
            if (in == null) throw new Fail(400, "Missing interests");
            r.me.add("interests", in);
            return ok(o("user", o("interests", in.deepCopy())));
        });
        get("user/{id}/preferences", r -> ok(o("user", o("preferences", store.preferences(r.me).deepCopy()))));
        post("user/{id}/preferences", r -> {
            JsonObject in = obj(obj(r.data(), "user"), "preferences");
            JsonObject prefs = store.preferences(r.me);
            for (Map.Entry<String, JsonElement> section : in.entrySet())
                if (section.getValue().isJsonObject())
                    for (Map.Entry<String, JsonElement> en : section.getValue().getAsJsonObject().entrySet())
                        obj(prefs, section.getKey()).add(en.getKey(), en.getValue());
            return ok(o("user", o("preferences", store.preferences(r.me).deepCopy())));
        });
        get("user/{id}/preferences/city", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : store.cities) if (has(arr(r.me, "cities"), s(c, "id"))) out.add(c.deepCopy());
            return ok(o("cities", out));
        });
        get("user/{id}/preferences/city/autocomplete", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : store.cities) if (r.q("city") == null || contains(s(c, "name"), r.q("city"))) out.add(c.deepCopy());
            return ok(o("cities", out));
        });
        Handler changeCity = r -> {
            String id = str(obj(r.data(), "city"), "id");
            if (Store.byId(store.cities, id == null ? "" : id) == null) throw new Fail(404, "City not found");
            JsonArray mine = arr(r.me, "cities");
            mine.remove(new JsonPrimitive(id));
            if (r.path.endsWith("/add")) mine.add(id);
            return ok(o("cities", mine.deepCopy()));
        };
        post("user/{id}/preferences/city/add", changeCity);
        post("user/{id}/preferences/city/remove", changeCity);
        get("user/{id}/find_friends/facebook", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : store.users.values()) if (u != r.me && !s(u, "fbId").isEmpty()) list.add(u);
            return ok(o("users", store.users(list, r.me)));
        });
        get("user/{id}/find_friends/twitter", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : store.users.values()) if (u != r.me && !s(u, "twitter").isEmpty()) list.add(u);
            return ok(o("users", store.users(list, r.me)));
        });
        post("user/{id}/edit/facebook", r -> {
            JsonObject fb = obj(obj(r.data(), "user"), "facebook");
            String fbId = str(fb, "id");
            // Links a Facebook account without contacting Facebook: the same "fb-token-" plus id
            // rule as the Facebook login route decides whether the token is accepted.
            if (blank(fbId) || !("fb-token-" + fbId).equals(str(fb, "token"))) throw new Fail(401, "Facebook link failed");
            for (JsonObject u : store.users.values())
                if (u != r.me && s(u, "fbId").equals(fbId)) throw new Fail(409, "This Facebook account is linked to another user");
            r.me.addProperty("fbId", fbId);
            return ok(o("fb", o("link", store.fbLink(r.me))));
        });
        post("user/{id}/edit/twitter", r -> {
            JsonObject tw = obj(obj(r.data(), "user"), "twitter");
            if (blank(str(tw, "username"))) throw new Fail(400, "Twitter link failed");
            r.me.addProperty("twitter", str(tw, "username"));
            r.me.addProperty("twitterId", str(tw, "id"));
            return ok(o("twitter", str(tw, "username")));
        });
        add("GET", "img/{id}", true, r -> {
            byte[] picture = store.images.get(r.v("id"));
            if (picture == null) throw new Fail(404, "Image not found");
            Reply reply = new Reply(200, null);
            reply.bytes = picture;
            reply.headers.put("Content-Type", "image/jpeg");
            return reply;
        });
        post("user/{id}/location/update", r -> {
            JsonObject in = r.data();
            JsonElement geo = in.has("geo") ? in.get("geo") : obj(in, "user").get("geo");
            if (geo == null) throw new Fail(400, "Missing location");
            r.me.add("geo", geo);
            return ok();
        });
    }

    // ---- events

    /** Upcoming events the user has not joined, those sharing the user's interests first. */
    private List<JsonObject> recommended(JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ev : store.events.values()) if (!store.ended(ev) && store.rsvp(ev, s(me, "id")) < 2) list.add(ev);
        Map<JsonObject, Integer> shared = new HashMap<>();
        for (JsonObject ev : list) {
            int n = 0;
            for (JsonElement interest : arr(ev, "interests")) if (arr(me, "interests").contains(interest)) n++;
            shared.put(ev, n);
        }
        list.sort(Comparator.comparing((JsonObject ev) -> -shared.get(ev)).thenComparing(ev -> s(ev, "startDate")));
        return list;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private void eventRoutes() {
        get("event/featured", r -> {
            JsonArray out = new JsonArray();
            List<JsonObject> list = new ArrayList<>(store.events.values());
            list.sort(Comparator.comparing(ev -> s(ev, "startDate")));
            for (JsonObject ev : list) {
                if (!b(ev, "featured", false) || store.ended(ev)) continue;
                out.add(o("eventId", s(ev, "id"), "name", s(ev, "name"), "address", s(obj(ev, "location"), "address"),
                        "startDate", s(ev, "startDate"), "endDate", s(ev, "endDate"),
                        "image", o("eventImage", s(ev, "image")), "coverImage", s(ev, "coverImage")));
            }
            return ok(o("featured", out));
        });
        get("event/trending", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ev : store.events.values()) if (!store.ended(ev)) list.add(ev);
            list.sort(Comparator.comparing((JsonObject ev) -> -store.attendees(ev).size()));
            return ok(o("events", store.events(list, r.me)));
        });
        get("event/nearby", r -> {
            String[] ll = r.q("location") == null ? new String[0] : r.q("location").split(",");
            double lat, lng;
            try {
                lat = Double.parseDouble(ll[0].trim());
                lng = Double.parseDouble(ll[1].trim());
            } catch (RuntimeException e) {
                throw new Fail(400, "Location is required");
            }
            Map<JsonObject, Double> distance = new HashMap<>();
            for (JsonObject ev : store.events.values()) {
                JsonObject loc = obj(ev, "location");
                if (loc.has("lat") && loc.has("long") && !store.ended(ev))
                    distance.put(ev, km(lat, lng, loc.get("lat").getAsDouble(), loc.get("long").getAsDouble()));
            }
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<JsonObject, Double> en : distance.entrySet()) if (en.getValue() <= 100) list.add(en.getKey());
            list.sort(Comparator.comparing(distance::get));
            return ok(o("events", store.events(list, r.me)));
        });
        get("event/category/{categoryId}", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ev : store.events.values()) if (s(ev, "categoryId").equals(r.v("categoryId"))) list.add(ev);
            return ok(o("IPUsed", false, "events", store.events(list, r.me)));
        });
        get("event/search", r -> {
            String q = r.q("q");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ev : store.events.values())
                if (q == null || contains(s(ev, "name"), q) || contains(s(ev, "info"), q) || contains(s(ev, "hashtag"), q)
                        || contains(s(obj(ev, "location"), "address"), q)) list.add(ev);
            return ok(o("events", store.events(list, r.me)));
        });
        get("event/calendar", r -> {
            JsonArray calendar = new JsonArray();
            for (int d = 0; d < Math.max(1, r.qi("daysCount", 7)); d++) {
                String day = java.time.LocalDate.now().plusDays(d).toString();
                JsonArray list = new JsonArray();
                for (JsonObject ev : store.events.values())
                    if (s(ev, "startDate").substring(0, 10).compareTo(day) <= 0 && s(ev, "endDate").substring(0, 10).compareTo(day) >= 0)
                        list.add(store.event(ev, r.me));
                calendar.add(o("date", day, "events", list));
            }
            return ok(o("calendar", calendar));
        });
        get("user/{id}/happening_now", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ev : store.events.values()) if (store.isAlive(ev)) list.add(ev);
            return ok(o("events", store.events(list, r.me)));
        });
        get("user/{id}/events/recommended", r -> ok(o("events", store.events(recommended(r.me), r.me))));
        get("event/{eventId}", r -> ok(o("event", store.eventDetails(event(r.v("eventId")), r.me))));
        get("event/{eventId}/user/{userId}", r -> {
            JsonObject ev = event(r.v("eventId")), u = user(r.v("userId"));
            JsonObject card = store.user(u, r.me);
            for (String k : new String[] {"twitter", "bio", "title", "company"}) card.addProperty(k, s(u, k));
            card.addProperty("linkedinAccount", s(u, "linkedin"));
            card.add("fb", o("link", store.fbLink(u)));
            card.add("tags", arr(u, "tags").deepCopy());
            card.addProperty("isAllowingMessaging", store.allowsMessaging(u));
            card.addProperty("currentUserCanMessage", store.allowsMessaging(u) && u != r.me);
            JsonArray follows = new JsonArray();
            for (JsonElement id : arr(u, "following"))
                if (store.follows(r.me, id.getAsString()) && store.users.containsKey(id.getAsString())) {
                    JsonObject f = store.users.get(id.getAsString());
                    follows.add(o("id", s(f, "id"), "avatar", s(f, "avatar"), "displayName", s(f, "displayName")));
                }
            List<JsonObject> both = new ArrayList<>();
            for (JsonObject e : store.events.values()) if (store.rsvp(e, s(u, "id")) >= 2 && store.rsvp(e, s(r.me, "id")) >= 2) both.add(e);
            card.add("common", o("followsList", follows, "eventsList", store.events(both, r.me)));
            card.add("event", o("id", s(ev, "id"), "name", s(ev, "name"), "image", s(ev, "image"), "isAlive", store.isAlive(ev)));
            return ok(o("card", card));
        });
        post("user/{id}/rsvp/{eventId}/{rsvp}", r -> {
            JsonObject ev = event(r.v("eventId"));
            int code;
            try {
                code = Integer.parseInt(r.v("rsvp"));
            } catch (NumberFormatException e) {
                throw new Fail(400, "Unknown RSVP");
            }
            if (code < 0 || code > 3) throw new Fail(400, "Unknown RSVP");
            int before = store.rsvp(ev, s(r.me, "id"));
            if (code == 0) obj(ev, "rsvps").remove(s(r.me, "id"));
            else obj(ev, "rsvps").addProperty(s(r.me, "id"), code);
            if (code >= 2 && before < 2) store.addActivity("AttendEvent", r.me, s(ev, "id"), null, null);
            return ok(o("rsvp", code, "attendees", store.attendees(ev).size()));
        });
        post("user/{id}/share_event/{eventId}", r -> {
            JsonObject ev = event(r.v("eventId"));
            JsonObject in = r.data();
            store.addActivity("ShareEvent", r.me, s(ev, "id"), blank(str(in, "text")) ? "" : str(in, "text"), null);
            return ok(o("shareToSocial", i(obj(in, "event"), "shareToSocial")));
        });
        get("event/{eventId}/attendees", r -> {
            String q = r.q("keywords");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : store.attendees(event(r.v("eventId"))))
                if (q == null || contains(s(u, "displayName"), q) || contains(s(u, "username"), q)
                        || contains(s(u, "company"), q) || contains(s(u, "title"), q)) list.add(u);
            return ok(attendeeRows(pageOf(list, r.qi("page", 1), r.qi("per_page", 20)), r.me));
        });
        get("event/{eventId}/community", r -> ok(o("rsvps",
                attendeeRows(pageOf(store.attendees(event(r.v("eventId"))), r.qi("page", 1), r.qi("per_page", 20)), r.me))));
    }

    private JsonArray attendeeRows(List<JsonObject> list, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject u : list) {
            JsonObject row = store.user(u, viewer);
            row.addProperty("title", s(u, "title"));
            row.addProperty("company", s(u, "company"));
            row.addProperty("hasWhiteLabeledApp", false);
            out.add(row);
        }
        return out;
    }

    // ---- agenda, sessions, speakers

    private JsonArray sessions(JsonObject ev, List<JsonObject> list, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject se : list) out.add(store.session(ev, se, viewer));
        return out;
    }

    private static List<JsonObject> sorted(JsonArray items, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing(x -> s(x, key)));
        return list;
    }

    private void agendaRoutes() {
        get("event/{eventId}/agenda/v2", r -> {
            JsonObject ev = event(r.v("eventId"));
            List<JsonObject> all = sorted(arr(ev, "sessions"), "startDate");
            if ("true".equals(r.q("previewMode"))) {
                // the preview: the sessions still to come (or running), at most five
                List<JsonObject> next = new ArrayList<>();
                for (JsonObject se : all) if (Store.millis(s(se, "endDate")) >= Store.now() && next.size() < 5) next.add(se);
                return ok(sessions(ev, next, r.me));
            }
            if (r.q("speakerId") != null) {
                List<JsonObject> theirs = new ArrayList<>();
                for (JsonObject se : all) if (has(arr(se, "speakerIds"), r.q("speakerId"))) theirs.add(se);
                return ok(o("sessions", sessions(ev, theirs, r.me)));
            }
            JsonArray days = new JsonArray();
            for (JsonObject d : sorted(arr(ev, "days"), "date")) days.add(d.deepCopy());
            return ok(o("tracks", arr(ev, "tracks").deepCopy(), "sessions", sessions(ev, all, r.me), "days", days));
        });
        get("event/{eventId}/agenda/v2/sessions/{sessionId}", r -> {
            JsonObject ev = event(r.v("eventId"));
            return ok(store.session(ev, session(ev, r.v("sessionId")), r.me));
        });
        get("event/{eventId}/agenda/tracks/{trackId}", r -> {
            JsonObject track = find(arr(event(r.v("eventId")), "tracks"), "id", r.v("trackId"));
            if (track == null) throw new Fail(404, "Track not found");
            return ok(track.deepCopy());
        });
        get("event/{eventId}/agenda/v2/sessions/{sessionId}/speakers", r -> {
            JsonObject ev = event(r.v("eventId"));
            JsonArray out = new JsonArray();
            for (JsonElement id : arr(session(ev, r.v("sessionId")), "speakerIds")) {
                JsonObject sp = find(arr(ev, "speakers"), "id", id.getAsString());
                if (sp != null) out.add(store.speaker(sp, r.me));
            }
            return ok(out);
        });
        get("event/{eventId}/agenda/speakers", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement sp : arr(event(r.v("eventId")), "speakers")) out.add(store.speaker(sp.getAsJsonObject(), r.me));
            return ok(o("speakers", out));
        });
        Handler like = r -> {
            JsonObject se = session(event(r.v("eventId")), r.v("sessionId"));
            JsonArray likes = arr(se, "likes");
            likes.remove(new JsonPrimitive(s(r.me, "id")));
            if (r.method.equals("POST")) likes.add(s(r.me, "id"));
            return ok(o("likesCount", likes.size()));
        };
        post("event/{eventId}/agenda/sessions/{sessionId}/likes/me", like);
        delete("event/{eventId}/agenda/sessions/{sessionId}/likes/me", like);
        Handler bookmark = r -> {
            JsonObject ev = event(r.v("eventId"));
            JsonObject se = session(ev, r.v("sessionId"));
            JsonArray marks = arr(se, "bookmarks");
            marks.remove(new JsonPrimitive(s(r.me, "id")));
            if (r.path.endsWith("/bookmark")) marks.add(s(r.me, "id"));
            return ok(store.session(ev, se, r.me));
        };
        post("event/{eventId}/agenda/v2/sessions/{sessionId}/bookmark", bookmark);
        post("event/{eventId}/agenda/v2/sessions/{sessionId}/unbookmark", bookmark);
        get("event/{eventId}/agenda/v2/sessions/{sessionId}/activities", r -> {
            JsonObject ev = event(r.v("eventId"));
            String sessionId = s(session(ev, r.v("sessionId")), "id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : newestFirst(store.posts)) if (s(p, "sessionId").equals(sessionId)) list.add(p);
            JsonArray out = new JsonArray();
            for (JsonObject p : page(list, r.q("since"), r.q("direction"), 1, r.qi("per_page", 8))) out.add(store.post(p, r.me));
            return ok(out);
        });
    }

    // ---- posts, timeline, polls

    private JsonObject post(String id) {
        JsonObject p = Store.byId(store.posts, id);
        if (p == null) throw new Fail(404, "Post not found");
        return p;
    }

    private JsonObject poll(JsonObject ev, String id) {
        JsonObject p = Store.byId(store.polls, id);
        if (p == null || !s(p, "eventId").equals(s(ev, "id"))) throw new Fail(404, "Poll not found");
        return p;
    }

    private boolean mayDelete(JsonObject me, JsonObject item) {
        return s(item, "userId").equals(s(me, "id")) || s(store.eventOf(s(item, "eventId")), "organizerId").equals(s(me, "id"));
    }

    private Handler timeline(boolean withPolls) {
        return r -> {
            JsonObject ev = event(r.v("eventId"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : store.posts) if (s(p, "eventId").equals(s(ev, "id"))) items.add(p);
            if (withPolls) for (JsonObject p : store.polls) if (s(p, "eventId").equals(s(ev, "id"))) items.add(p);
            JsonArray out = new JsonArray();
            for (JsonObject p : page(newestFirst(items), r.q("since"), r.q("direction"), r.qi("page", 1), r.qi("per_page", 8)))
                out.add(store.polls.contains(p) ? store.poll(p, r.me) : store.post(p, r.me));
            return ok(o("statuses", out));
        };
    }

    private void postRoutes() {
        get("event/{eventId}/timeline", timeline(false));
        get("event/{eventId}/feed", timeline(true));
        get("event/{eventId}/timeline/announcements", r -> {
            JsonObject ev = event(r.v("eventId"));
            JsonArray out = new JsonArray();
            for (JsonObject p : newestFirst(store.posts)) {
                if (!s(p, "eventId").equals(s(ev, "id")) || i(p, "type") != 1) continue;
                JsonObject row = store.post(p, r.me);
                if (!row.has("image")) row.add("image", o("small", "", "large", ""));
                out.add(row);
            }
            return ok(o("statuses", out));
        });
        get("event/{eventId}/status/{id}", r -> {
            JsonObject p = post(r.v("id"));
            if (!s(p, "eventId").equals(s(event(r.v("eventId")), "id"))) throw new Fail(404, "Post not found");
            return ok(o("status", store.post(p, r.me)));
        });
        delete("event/status/{postId}/delete", r -> {
            JsonObject p = post(r.v("postId"));
            if (!mayDelete(r.me, p)) throw new Fail(403, "You can only delete your own posts");
            store.posts.remove(p);
            store.notifications.removeIf(n -> s(n, "postId").equals(s(p, "id")));
            return ok();
        });
        post("user/{id}/post_to_event/{eventId}", r -> {
            JsonObject ev = event(r.v("eventId"));
            JsonObject in = r.data(), meta = obj(in, "event");
            String text = blank(str(in, "text")) ? "" : str(in, "text");
            String image = blank(str(in, "image")) ? "" : str(in, "image");
            // a check-in (type 3) may come without text: it reads "Checked in"
            if (text.isEmpty() && image.isEmpty() && i(meta, "type") != 3) throw new Fail(400, "Write something to post");
            String sessionId = str(obj(in, "session"), "id");
            if (!blank(sessionId)) session(ev, sessionId);
            long t = Store.now();
            JsonObject p = o("id", store.newId(), "eventId", s(ev, "id"), "userId", s(r.me, "id"), "type", i(meta, "type"),
                    "text", text, "social", i(meta, "shareToSocial"), "image", image, "sessionId", blank(sessionId) ? "" : sessionId,
                    "createdAt", Store.date(t), "_ts", store.stamp(t));
            store.posts.add(p);
            if (i(p, "type") == 1) {
                for (JsonObject u : store.attendees(ev))
                    if (u != r.me) store.notify(s(u, "id"), Store.ANNOUNCEMENT, s(ev, "name") + ": " + text, "eventId", s(ev, "id"), "postId", s(p, "id"));
            } else if (i(p, "type") == 3) {
                store.addActivity("EventCheckin", r.me, s(ev, "id"), text, null);
                for (JsonObject u : store.followers(s(r.me, "id")))
                    store.notify(s(u, "id"), Store.CHECKIN, s(r.me, "displayName") + " checked in at " + s(ev, "name"),
                            "actorId", s(r.me, "id"), "eventId", s(ev, "id"), "postId", s(p, "id"));
            }
            store.mentions(r.me, p);
            return ok(o("status", store.post(p, r.me)));
        });
        get("event/{eventId}/new_polls", r -> {
            JsonObject ev = event(r.v("eventId"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : newestFirst(store.polls)) if (s(p, "eventId").equals(s(ev, "id"))) list.add(p);
            JsonArray out = new JsonArray();
            for (JsonObject p : page(list, r.q("since"), r.q("direction"), 1, r.qi("per_page", 8))) out.add(store.poll(p, r.me));
            return ok(o("polls", out));
        });
        get("event/{eventId}/polls/{pollId}", r -> ok(o("poll", store.poll(poll(event(r.v("eventId")), r.v("pollId")), r.me))));
        post("event/{eventId}/polls/{pollId}/options/{optionId}/select", r -> {
            JsonObject p = poll(event(r.v("eventId")), r.v("pollId"));
            JsonObject option = find(arr(p, "options"), "id", r.v("optionId"));
            if (option == null) throw new Fail(404, "Option not found");
            // one vote per user: any earlier choice (oldOptionId among them) is taken back
            for (JsonElement op : arr(p, "options")) arr(op.getAsJsonObject(), "votes").remove(new JsonPrimitive(s(r.me, "id")));
            arr(option, "votes").add(s(r.me, "id"));
            return ok(o("poll", store.poll(p, r.me)));
        });
        post("event/{eventId}/polls/create", r -> {
            JsonObject ev = event(r.v("eventId"));
            JsonObject in = r.data();
            if (blank(str(in, "name"))) throw new Fail(400, "Please write the poll question");
            JsonArray options = new JsonArray();
            for (JsonElement e : in.has("options") ? in.getAsJsonArray("options") : new JsonArray()) {
                String name = str(e.getAsJsonObject(), "name");
                if (!blank(name)) options.add(o("id", store.newId(), "name", name, "votes", new JsonArray()));
            }
            if (options.size() < 2) throw new Fail(400, "A poll needs at least two options");
            long t = Store.now();
            JsonObject p = o("id", store.newId(), "eventId", s(ev, "id"), "userId", s(r.me, "id"), "name", str(in, "name"),
                    "description", blank(str(in, "description")) ? "" : str(in, "description"),
                    "image", blank(str(in, "image")) ? "" : str(in, "image"), "options", options,
                    "createdAt", Store.date(t), "_ts", store.stamp(t));
            store.polls.add(p);
            for (JsonObject u : store.attendees(ev))
                if (u != r.me) store.notify(s(u, "id"), Store.POLL, s(r.me, "displayName") + " asked: " + s(p, "name"),
                        "actorId", s(r.me, "id"), "eventId", s(ev, "id"), "pollId", s(p, "id"));
            return ok(o("poll", store.poll(p, r.me)));
        });
        delete("event/{eventId}/polls/{pollId}/delete", r -> {
            JsonObject p = poll(event(r.v("eventId")), r.v("pollId"));
            if (!mayDelete(r.me, p)) throw new Fail(403, "You can only delete your own polls");
            store.polls.remove(p);
            store.notifications.removeIf(n -> s(n, "pollId").equals(s(p, "id")));
            return ok();
        });
    }

    // ---- sponsors, levels, exhibitors

    private static JsonObject company(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("links");
        o.add("avatar_collection", o("large", s(c, "logoUrl")));
        return o;
    }

    private JsonObject exhibitor(JsonObject ev, String id) {
        JsonObject x = find(arr(ev, "exhibitors"), "id", id);
        if (x == null) throw new Fail(404, "Exhibitor not found");
        return x;
    }

    private Handler exhibitors(boolean search) {
        return r -> {
            String q = search ? r.q("keyword") : null;
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : arr(event(r.v("eventId")), "exhibitors")) {
                JsonObject x = e.getAsJsonObject();
                if (q == null || contains(s(x, "name"), q) || contains(s(x, "headline"), q) || contains(s(x, "industryName"), q)) list.add(x);
            }
            JsonArray out = new JsonArray();
            for (JsonObject x : pageOf(list, r.qi("page", 1), r.qi("perPage", Math.max(1, list.size())))) out.add(company(x));
            return ok(out);
        };
    }

    private void sponsorRoutes() {
        get("event/{eventId}/sponsors", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(event(r.v("eventId")), "sponsors")) out.add(company(e.getAsJsonObject()));
            return ok(out);
        });
        get("event/{eventId}/levels", r -> ok(arr(event(r.v("eventId")), "levels").deepCopy()));
        get("event/{eventId}/exhibitors", exhibitors(false));
        get("event/{eventId}/exhibitors/search", exhibitors(true));
        get("event/{eventId}/exhibitors/{exhibitorId}", r -> ok(company(exhibitor(event(r.v("eventId")), r.v("exhibitorId")))));
        get("event/{eventId}/{caller}/{id}/links", r -> {
            JsonObject ev = event(r.v("eventId"));
            JsonObject c = find(arr(ev, r.v("caller").startsWith("sponsor") ? "sponsors" : "exhibitors"), "id", r.v("id"));
            if (c == null) throw new Fail(404, "Not found");
            return ok(arr(c, "links").deepCopy());
        });
        post("event/{eventId}/{label}/{sponsorId}/request", r -> {
            JsonObject ev = event(r.v("eventId"));
            store.materialRequests.add(o("eventId", s(ev, "id"), "label", r.v("label"), "id", r.v("sponsorId"),
                    "userId", s(r.me, "id"), "data", r.form.get("data")));
            return ok();
        });
    }

    // ---- tickets and orders (raw bodies)

    private JsonObject promo(JsonObject ev, String code) {
        if (code == null) return null;
        for (JsonElement p : arr(ev, "promoCodes")) if (s(p.getAsJsonObject(), "code").equalsIgnoreCase(code)) return p.getAsJsonObject();
        throw new Fail(404, "Invalid promo code");
    }

    private JsonObject myOrder(String id, JsonObject me) {
        JsonObject order = Store.byId(store.orders, id);
        if (order == null || !s(order, "userId").equals(s(me, "id"))) throw new Fail(404, "Order not found");
        return order;
    }

    private void ticketRoutes() {
        get("event/{eventId}/ticket-types", r -> {
            JsonObject ev = event(r.v("eventId"));
            JsonObject promo = promo(ev, r.q("promocode"));
            JsonArray out = new JsonArray();
            for (JsonElement tt : arr(ev, "ticketTypes")) out.add(store.ticketType(ev, tt.getAsJsonObject(), promo));
            return raw(out);
        });
        post("event/{eventId}/ticket-orders", r -> {
            JsonObject ev = event(r.v("eventId"));
            JsonObject in = r.data();
            JsonObject promo = promo(ev, blank(str(in, "promocode")) ? null : str(in, "promocode"));
            JsonArray groups = new JsonArray();
            double total = 0;
            for (JsonElement e : in.has("tickets") ? in.getAsJsonArray("tickets") : new JsonArray()) {
                JsonObject line = e.getAsJsonObject();
                int count = i(line, "noOfTickets");
                if (count <= 0) continue;
                JsonObject tt = find(arr(ev, "ticketTypes"), "id", s(line, "ticketTypeId"));
                if (tt == null) throw new Fail(404, "Ticket type not found");
                if (!store.onSale(tt)) throw new Fail(400, s(tt, "name") + " tickets are not on sale");
                if (count < i(tt, "min") || count > i(tt, "max"))
                    throw new Fail(400, "Choose between " + i(tt, "min") + " and " + i(tt, "max") + " " + s(tt, "name") + " tickets");
                if (count > store.remaining(tt)) throw new Fail(400, "Only " + store.remaining(tt) + " " + s(tt, "name") + " tickets left");
                double price = Store.price(tt, promo);
                total += price * count;
                groups.add(o("ticketTypeId", i(tt, "id"), "noOfTickets", count, "formattedPrice", Store.money(ev, price), "tickets", new JsonArray()));
            }
            if (groups.size() == 0) throw new Fail(400, "Choose at least one ticket");
            for (JsonElement g : groups) {
                JsonObject tt = find(arr(ev, "ticketTypes"), "id", s(g.getAsJsonObject(), "ticketTypeId"));
                tt.addProperty("sold", i(tt, "sold") + i(g.getAsJsonObject(), "noOfTickets"));
            }
            String code = Store.code(10);
            JsonObject order = o("id", store.newId(), "eventId", s(ev, "id"), "userId", s(r.me, "id"), "groups", groups,
                    "status", "unpaid", "isPaid", false, "code", code, "shortCode", code.substring(0, 6),
                    "amountFormatted", Store.money(ev, total), "date", Store.date(Store.now()), "_ts", store.stamp(Store.now()));
            store.orders.add(order);
            return raw(store.order(order, false));
        });
        get("event/{eventId}/users/{userId}/ticket-orders", r -> {
            String eventId = s(event(r.v("eventId")), "id");
            JsonArray out = new JsonArray();
            for (JsonObject order : newestFirst(store.orders))
                if (s(order, "eventId").equals(eventId) && s(order, "userId").equals(s(r.me, "id")) && out.size() < r.qi("limit", Integer.MAX_VALUE))
                    out.add(store.order(order, false));
            return raw(out);
        });
        get("event/{eventId}/ticket-orders/{orderId}", r -> raw(store.order(myOrder(r.v("orderId"), r.me), true)));
        // The payment pages: the stand-in takes no payment, so an order stays as it is; a paid one
        // (only a test's own call pays) goes on to its event, the address the app waits for.
        Handler payPage = r -> {
            JsonObject order = Store.byId(store.orders, r.v("orderId"));
            if (order == null || !s(order, "eventId").equals(r.v("eventId"))) return html(404, "Order not found");
            if (b(order, "isPaid", false)) {
                Reply paid = html(302, "Paid");
                paid.headers.put("Location", "/event/" + r.v("eventId"));
                return paid;
            }
            return html(200, "Order " + s(order, "shortCode") + ": " + s(order, "amountFormatted")
                    + ", not paid. Payment is not available here.");
        };
        add("GET", "event/{eventId}/register/{orderId}", true, payPage);
        add("GET", "event/{eventId}/ticket-order/{orderId}/confirmation", true, payPage);
        get("users/{userId}/orders-summary", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject order : newestFirst(store.orders)) if (s(order, "userId").equals(s(r.me, "id"))) mine.add(order);
            JsonArray out = new JsonArray();
            for (JsonObject order : pageOf(mine, r.qi("page", 1), r.qi("per_page", 20))) out.add(store.order(order, true));
            return raw(out);
        });
    }

    // ---- messaging (raw bodies, 204 when there is nothing)

    private JsonObject thread(String id, JsonObject me) {
        JsonObject t = store.threads.get(id);
        if (t == null || !has(arr(t, "participants"), s(me, "id"))) throw new Fail(404, "Conversation not found");
        return t;
    }

    private void messageRoutes() {
        get("user/{id}/threads", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : store.threads.values()) {
                JsonArray people = arr(t, "participants");
                if (has(people, s(r.me, "id")) && (r.q("recipientId") == null || has(people, r.q("recipientId")))) list.add(t);
            }
            if (list.isEmpty()) return none();
            list.sort(Comparator.comparing((JsonObject t) -> s(t, "updatedAt")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject t : list) out.add(store.conversation(t, r.me));
            return raw(out);
        });
        get("user/{id}/threads/{threadId}", r -> raw(store.conversation(thread(r.v("threadId"), r.me), r.me)));
        get("user/{id}/threads/{threadId}/messages", r -> {
            JsonObject t = thread(r.v("threadId"), r.me);
            String before = r.q("timestamp");
            List<JsonObject> older = new ArrayList<>();
            for (JsonElement m : arr(t, "messages")) if (before == null || s(m.getAsJsonObject(), "timestamp").compareTo(before) < 0) older.add(m.getAsJsonObject());
            List<JsonObject> pageList = older.subList(Math.max(0, older.size() - r.qi("limit", 20)), older.size());
            if (pageList.isEmpty()) return none();
            JsonArray out = new JsonArray();
            for (JsonObject m : pageList) out.add(store.message(m));
            for (JsonElement m : arr(t, "messages"))
                if (!has(arr(m.getAsJsonObject(), "readBy"), s(r.me, "id"))) arr(m.getAsJsonObject(), "readBy").add(s(r.me, "id"));
            return raw(out);
        });
        post("user/{id}/threads", r -> {
            JsonObject in;
            try {
                in = JsonParser.parseString(r.body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "Malformed request");
            }
            List<String> people = new ArrayList<>();
            people.add(s(r.me, "id"));
            for (JsonElement id : in.has("participants") ? in.getAsJsonArray("participants") : new JsonArray()) {
                JsonObject u = user(id.getAsString());
                if (!people.contains(s(u, "id"))) people.add(s(u, "id"));
                if (u != r.me && !store.allowsMessaging(u)) throw new Fail(403, s(u, "displayName") + " does not accept messages");
            }
            if (people.size() < 2) throw new Fail(400, "Choose someone to message");
            Collections.sort(people);
            for (JsonObject t : store.threads.values()) {
                List<String> theirs = new ArrayList<>();
                for (JsonElement id : arr(t, "participants")) theirs.add(id.getAsString());
                Collections.sort(theirs);
                if (theirs.equals(people)) return raw(store.conversation(t, r.me));
            }
            String eventId = r.header("X-Eventtus-WLEventId");
            JsonObject t = o("id", store.newId(), "eventId", eventId != null && store.events.containsKey(eventId) ? eventId : "",
                    "participants", strings(people), "messages", new JsonArray(), "updatedAt", Store.iso(Store.now()));
            store.threads.put(s(t, "id"), t);
            return raw(store.conversation(t, r.me));
        });
    }

    // ---- notifications and push devices

    private void notificationRoutes() {
        get("user/{id}/notifications", r -> {
            String eventId = r.q("filterByEventId");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject n : newestFirst(store.notifications))
                if (s(n, "userId").equals(s(r.me, "id")) && (eventId == null || s(n, "eventId").equals(eventId))) mine.add(n);
            JsonArray out = new JsonArray();
            List<JsonObject> shown = pageOf(mine, r.qi("page", 1), r.qi("per_page", 20));
            for (JsonObject n : shown) out.add(store.notification(n, r.me));
            // what was listed counts as read from now on
            for (JsonObject n : shown) n.addProperty("isRead", true);
            return ok(o("notifications", out));
        });
        add("POST", "devices", true, r -> {
            String token = r.form.get("device_token");
            if (blank(token)) {
                Reply bad = fail(400, "device_token is required");
                bad.headers.put("X-Error-Code", "400");
                bad.headers.put("X-Error", "device_token is required");
                return bad;
            }
            JsonObject device = null;
            for (JsonObject d : store.devices) if (s(d, "device_token").equals(token)) device = d;
            if (device == null) {
                device = o("id", store.newId());
                store.devices.add(device);
            }
            for (String k : new String[] {"app_id", "device_token", "platform", "user_id", "package_name"})
                device.addProperty(k, r.form.get(k) == null ? "" : r.form.get(k));
            return raw(device);
        });
        add("DELETE", "devices/{deviceId}", true, r -> {
            String id = r.v("deviceId");
            for (JsonObject d : store.devices) {
                if (s(d, "id").equals(id) || s(d, "app_id").equals(id) || s(d, "device_token").equals(id)) {
                    store.devices.remove(d);
                    return raw(o("id", s(d, "id")));
                }
            }
            Reply missing = fail(404, "Device not found");
            missing.headers.put("X-Error-Code", "404");
            missing.headers.put("X-Error", "Device not found");
            return missing;
        });
    }
}
