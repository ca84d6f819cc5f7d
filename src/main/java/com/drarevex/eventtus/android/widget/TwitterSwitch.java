/*
 * A switch tied to the Twitter link kept in SessionStore, shown as on when a Twitter user name is
 * stored. Turning it on with no stored user starts Twitter authorization from the hosting
 * Activity. On success, if the network is available, the session's token, secret, id and screen
 * name go through a TwitterLinkTask, and only a true result stores the screen name and checks the
 * switch. An authorization failure unchecks it. The checked state picks one of two text styles,
 * and the icon font is reapplied with each.
 */
package com.drarevex.eventtus.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.TwitterLinkTask;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterSwitch extends Switch {
    /**
     * Authorization casts this to Activity, so a switch with no stored user must be built with an
     * Activity context before it is turned on.
     */
    Context context;
    /**
     * The getter returns this same client, so callers can reach the client that started
     * authorization.
     */
    TwitterAuthClient twitterAuthClient;
    Typeface iconTypeface;
    TwitterLinkTask accountSync;

    public TwitterAuthClient getmTwitterAuthClient() {
        return twitterAuthClient;
    }

    public TwitterSwitch(Context context) {
        this(context, null);
    }

    public TwitterSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyleToggle);
    }

    public TwitterSwitch(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        twitterAuthClient = new TwitterAuthClient();
        // The icon font is loaded from assets once per switch and reused by both states.
        iconTypeface = Typeface.createFromAsset(this.context.getAssets(), "fontawesome-webfont.ttf");
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    setSwitchTextAppearance(getContext().getApplicationContext(), R.style.disabled);
                    setSwitchTypeface(iconTypeface);
                } else {
                    // Only a blank stored user starts authorization; with a user already stored,
                    // turning on only restyles the switch.
                    if (!AppUtils.isNotBlank(SessionStore.getTwitterUser(getContext().getApplicationContext()))) {
                        twitterAuthClient.authorize((Activity) TwitterSwitch.this.context, new Callback<TwitterSession>() {
                            @Override
                            public void success(Result<TwitterSession> result) {
                                // Success
                                TwitterSession session =
                                        Twitter.getSessionManager().getActiveSession();

                                final String authToken = session.getAuthToken().token;
                                final String authTokenSecret = session.getAuthToken().secret;
                                final String twitterId = String.valueOf(session.getId());
                                final String twitterScreenName = session.getUserName();

                                // Without a network nothing is stored and only a toast is shown.
                                if (AppUtils.isNetworkAvailable(context)) {
                                    accountSync = new TwitterLinkTask(context, authToken, authTokenSecret, twitterId, twitterScreenName);
                                    accountSync.setListener(new BooleanCallback() {
                                        @Override
                                        public void onResult(boolean result) {
                                            // Only a true result stores the screen name, which
                                            // makes toggle and uncheckIfLoggedOut treat the
                                            // account as linked from then on.
                                            if (result) {
                                                SessionStore.setTwitterUser(twitterScreenName, context.getApplicationContext());
                                                setChecked(true);
                                            }
                                        }
                                    });
                                    accountSync.execute();
                                } else {
                                    AppUtils.showNoInternetToast(context);
                                }
                            }


                            @Override
                            public void failure(TwitterException exception) {
                                exception.printStackTrace();
                                // Unchecking runs this listener's off branch when the state
                                // actually changes, restoring the disabled style.
                                setChecked(false);
                            }
                        });
                    }
                    // The on style is applied at once, before authorization or linking finishes.
                    setSwitchTextAppearance(getContext().getApplicationContext(), R.style.twitter);
                    setSwitchTypeface(iconTypeface);
                }
            }
        });
        // The listener is already set, so checking here runs its on branch, and a linked account
        // starts in the on style.
        if (AppUtils.isNotBlank(SessionStore.getTwitterUser(getContext().getApplicationContext()))) {
            setChecked(true);
        }
    }

    @Override
    public void toggle() {
        // With no stored user, a tap does not flip the switch; it only starts authorization, and
        // the switch turns on later through setChecked(true) after a successful link.
        if (!AppUtils.isNotBlank(SessionStore.getTwitterUser(getContext().getApplicationContext()))) {
            twitterAuthClient.authorize((Activity) TwitterSwitch.this.context, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    // Success
                    TwitterSession session =
                            Twitter.getSessionManager().getActiveSession();

                    final String authToken = session.getAuthToken().token;
                    final String authTokenSecret = session.getAuthToken().secret;
                    final String twitterId = String.valueOf(session.getId());
                    final String twitterScreenName = session.getUserName();


                    if (AppUtils.isNetworkAvailable(context)) {
                        accountSync = new TwitterLinkTask(context, authToken, authTokenSecret, twitterId, twitterScreenName);
                        accountSync.setListener(new BooleanCallback() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    SessionStore.setTwitterUser(twitterScreenName, context.getApplicationContext());
                                    setChecked(true);
                                }
                            }
                        });
                        accountSync.execute();
                    } else {
                        AppUtils.showNoInternetToast(context);
                    }
                }


                @Override
                public void failure(TwitterException exception) {
                    exception.printStackTrace();
                    setChecked(false);
                }
            });
        } else {
            // With a linked account, a tap flips the switch normally; turning it off runs the
            // listener's off branch, and nothing here clears the stored user.
            super.toggle();
        }
    }

    /**
     * Resyncs the switch with SessionStore: with no stored user it is unchecked, which applies the
     * disabled style through the listener, and with a user stored it is left unchanged.
     */
    public final void uncheckIfLoggedOut() {
        if (!AppUtils.isNotBlank(SessionStore.getTwitterUser(getContext().getApplicationContext()))) {
            setChecked(false);
        }
    }
}
