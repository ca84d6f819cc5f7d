/*
 * Base for request tasks. It holds the context, the current user loaded from the application, a
 * callback bound to this task, the parsed response and the last status code. Subclasses enqueue
 * their calls with callback. BaseApiCallback then calls storeResponse and parseResponse, and
 * reports the outcome through notifyListener to the single registered BooleanCallback.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.MessageResponse;

import java.text.ParseException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Callback;

public abstract class BaseApiTask {
    protected Callback<ResponseBody> callback;
    protected MessageResponse response;
    protected Context context;
    protected User user;
    protected String sessionToken;
    private BooleanCallback listener;
    protected int statusCode;

    protected abstract void parseResponse() throws JSONException, ParseException;

    protected abstract void storeResponse(String responseString);

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final String getResponseBody() {
        // Returns the message of the stored response, or an empty string when response is null, so
        // callers can display it without checking response first.
        return this.response != null ? this.response.message : "";
    }

    public BaseApiTask(Context context) {
        this.callback = new BaseApiCallback(this);
        this.context = context;
        // The application context must be an EventtusApplication, otherwise this cast throws
        // ClassCastException.
        EventtusApplication application = (EventtusApplication) this.context.getApplicationContext();
        this.user = application.loadCurrentUser();
        // sessionToken is taken from the loaded user's id. A null user from loadCurrentUser makes
        // this line throw.
        this.sessionToken = this.user.id;
    }

    public final synchronized void setListener(BooleanCallback listener) {
        this.listener = listener;
    }

    /**
     * Alias for setListener. Only one listener is kept, so a later call replaces the earlier one.
     */
    public final void setCallback(BooleanCallback listener) {
        setListener(listener);
    }

    /**
     * Synchronized like setListener, so swapping the listener cannot interleave with a delivery.
     * With no listener set, the result is dropped.
     */
    protected final synchronized void notifyListener(boolean requestSucceeded) {
        if (this.listener != null) {
            this.listener.onResult(requestSucceeded);
        }
    }
}
