/*
 * Holds the context, the current user and a result listener for loaders, and reports failures to
 * the user. The constructor reads the current user from the application object, so the application
 * context must be an EventtusApplication and loadCurrentUser must return a user. showError shows a
 * toast and then reports false through dispatchResult.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;
import android.widget.Toast;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;

public abstract class BaseLoader {
    protected User user;
    protected String token;
    protected Context context;
    protected BooleanCallback listener;

    public BaseLoader(Context context) {
        this.context = context;
        user = ((EventtusApplication) this.context.getApplicationContext()).loadCurrentUser();
        this.token = user.id;
    }


    public final synchronized void setListener(BooleanCallback callback) {
        this.listener = callback;
    }

    /**
     * Does nothing when no listener is set. It is synchronized with setListener, so swapping the
     * listener cannot interleave with a dispatch.
     */
    protected final synchronized void dispatchResult(boolean result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    protected final void showError(String message) {
        // A message that isNotBlank rejects falls back to the generic server error string.
        if (AppUtils.isNotBlank(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.server_error_msg),
                    Toast.LENGTH_SHORT).show();
        }
        dispatchResult(false);
    }
}
