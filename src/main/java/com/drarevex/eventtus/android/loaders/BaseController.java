/*
 * Shared base for controllers that fetch one JSON document, parse it into model fields and cache
 * the raw text in Realm. Subclasses supply parseResponse, which wraps the text in a
 * StatusResponse, and parseBody, which reads it into their own fields. Both run from refresh for
 * cached text and from callback for network text. Outcomes reach callers only as a boolean through
 * the listener. The cache record is keyed by eventName and holds the raw JSON in description and
 * the save time in imageUrl. Network results are written to it only after refresh has run on this
 * controller, since refresh is what sets loading.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;
import android.widget.Toast;

import okhttp3.ResponseBody;
import okhttp3.Headers;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.models.RecordEntry;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.StatusResponse;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.DateTimeFormat;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseController {
    protected boolean loading;
    protected String eventName;
    /**
     * Starts true and becomes false only when refresh finds a cached save time within
     * maxAgeMinutes.
     */
    protected boolean stale = true;
    protected Context context;
    protected String eventId;
    protected String currentUserId;
    /**
     * Wrapper from the latest parseResponse call, whether the text came from the cache or the
     * network. getMessage reads its message.
     */
    protected StatusResponse response;
    protected User event;
    protected int statusCode;
    /**
     * Zero, the default, turns off the age check in refresh.
     */
    protected int maxAgeMinutes;

    /**
     * The application context must be an EventtusApplication. eventId and currentUserId both take
     * the id of the user that loadCurrentUser returns.
     */
    public BaseController(Context c) {
        this.context = c;
        EventtusApplication app = (EventtusApplication) context.getApplicationContext();
        event = app.loadCurrentUser();
        eventId = event.id;
        currentUserId = event.id;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final String getMessage() {
        return response != null ? response.message : "";
    }

    /**
     * Called after each response of any of the callbacks below
     */
    private BooleanCallback listener;

    public final synchronized void setListener(BooleanCallback listener) {
        this.listener = listener;
    }

    /**
     * Synchronized with setListener, so swapping the listener never interleaves with a
     * notification.
     */
    protected final synchronized void notifyListener(boolean success) {
        if (this.listener != null) this.listener.onResult(success);
    }

    /**
     * Load the cached raw json for eventName, parse it and mark whether it is stale
     */
    public final void refresh() {
        // Marks this controller so that a later successful network load also writes its body to
        // the cache.
        loading = true;
        try {
            EventtusApplication app = (EventtusApplication) context.getApplicationContext();
            // findFirst yields null when no record has this name. The resulting exception skips
            // parsing and is caught below, leaving earlier fields and stale as they were.
            RecordEntry entry = app.openRealm().where(RecordEntry.class)
                    .equalTo("name", eventName).findFirst();
            entry.getDescription();
            parseResponse(entry.getDescription());
            parseBody();
            // Staleness is judged only when a save time was stored and a positive maximum age is
            // set. Otherwise stale keeps its previous value.
            if (AppUtils.isNotBlank(entry.getImageUrl()) && maxAgeMinutes > 0) {
                // The cutoff is now minus the age in milliseconds, computed as a long. With
                // maxAgeMinutes 30 it is now minus 1,800,000 ms: a save time before that makes
                // stale true, and a later one makes it false.
                Date stub = new Date(System.currentTimeMillis() - maxAgeMinutes * 60L * 1000);
                try {
                    Date date = new DateTimeFormat().parse(entry.getImageUrl());
                    stale = date.before(stub);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    public final void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public final boolean isStale() {
        return stale;
    }

    public final void setMaxAgeMinutes(int maxAgeMinutes) {
        this.maxAgeMinutes = maxAgeMinutes;
    }

    // Other names callers use for setListener, setEventName, refresh and isStale

    public final void setCallback(BooleanCallback listener) {
        setListener(listener);
    }

    public final void setUrl(String eventName) {
        setEventName(eventName);
    }

    public final void setCacheKey(String eventName) {
        setEventName(eventName);
    }

    public final void setEndpoint(String eventName) {
        setEventName(eventName);
    }

    public final void loadFromCache() {
        refresh();
    }

    public final void loadCached() {
        refresh();
    }

    public final void loadLocal() {
        refresh();
    }

    public final boolean isExpired() {
        return isStale();
    }

    public final boolean canLoadMore() {
        return isStale();
    }

    /**
     * Transform the response string into an object one
     *
     * @param rawResponse
     */
    protected abstract void parseResponse(String rawResponse);

    /**
     * Transform the raw json from the StatusResponse into model objects
     *
     * @throws JSONException
     * @throws ParseException
     */
    protected abstract void parseBody() throws JSONException, ParseException;

    /**
     * Shared Retrofit callback that the subclass load methods enqueue. It parses, caches and
     * reports each response to the listener.
     */
    protected Callback<ResponseBody> callback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
// Read the body
            if (response != null && !response.isSuccessful() && response.errorBody() != null) {

                try {
                    // Parse the error and give toast message
                    String json = new String(response.errorBody().bytes());
                    parseResponse(json);
                    statusCode = response.code();
                    if (statusCode == 500)
                        Toast.makeText(context, context.getString(R.string.server_error_msg), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, getMessage(), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.server_error_msg), Toast.LENGTH_SHORT).show();
                }

                notifyListener(false);
            } else {
                StringBuilder sb = new StringBuilder();
                try {
                    BufferedReader br;
                    Headers headers = response.headers();
                    String contentEncoding = headers.get("content-encoding");
                    // The interceptors set Accept-Encoding themselves, so OkHttp leaves the body
                    // compressed and it is unzipped here when the header says gzip, in any letter
                    // case.
                    boolean gzipEncoding = contentEncoding != null && contentEncoding.toLowerCase().equals("gzip");

                    if (gzipEncoding) {
                        GZIPInputStream gzipIS = new GZIPInputStream(response.body().byteStream());
                        br = new BufferedReader(new InputStreamReader(gzipIS));
                    }

                    else {
                        br = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                    }

                    String line;
                    try {
                        // readLine drops line breaks, so the body is joined into one line, which
                        // JSON does not need.
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String rawResponse = "";
                try {
                    rawResponse = sb.toString();
                    // A failure here reports false before any model field or cache record is
                    // touched.
                    parseResponse(rawResponse);
                    statusCode = response.code();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.server_error_msg), Toast.LENGTH_SHORT).show();
                    notifyListener(false);
                    return;
                }

                try {
                    // A blank body skips parsing and caching but still reports success.
                    if (AppUtils.isNotBlank(rawResponse)) {
                        parseBody();

                        if (loading) {
                            EventtusApplication app = (EventtusApplication) context.getApplicationContext();
                            Realm realm = app.openRealm();
                            // The lookup, the create or update, and the save-time write all sit
                            // between realm.beginTransaction() and realm.commitTransaction().
                            realm.beginTransaction();
                            // Updates the record for eventName in place or creates it, then stamps
                            // the current time in the same DateTimeFormat that refresh parses
                            // back.
                            RecordEntry entry = realm.where(RecordEntry.class).equalTo("name", eventName).findFirst();
                            if (entry != null) {
                                entry.setDescription(rawResponse);
                            }
                            else {
                                entry = realm.createObject(RecordEntry.class);
                                entry.setName(eventName);
                                entry.setDescription(rawResponse);
                            }
                            entry.setImageUrl(new DateTimeFormat().format(new Date(System.currentTimeMillis())));
                            realm.commitTransaction();
                        }
                    }
                    notifyListener(true);
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.server_error_msg), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    notifyListener(false);
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Toast.makeText(context, context.getString(R.string.server_error_msg), Toast.LENGTH_SHORT).show();
            notifyListener(false);
        }
    };
}
