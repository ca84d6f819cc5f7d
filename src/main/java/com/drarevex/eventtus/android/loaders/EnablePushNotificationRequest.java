/*
 * Turns on push notifications for the user with a bodiless call to the legacy user service, queued
 * on this.callback. The constructor needs only a Context. parseResponse keeps the reply as an
 * ObjectDataResponse, and parseBody reads nothing from it, so the outcome is visible only through
 * the callback.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;

public final class EnablePushNotificationRequest extends BaseController
{
    public EnablePushNotificationRequest(Context context)
    {
        super(context);
    }

    @Override
    protected final void parseBody()
            throws JSONException, ParseException
    {
    }

    @Override
    protected final void parseResponse(String json)
    {
        this.response = new com.drarevex.eventtus.android.network.ObjectDataResponse(json);
    }

    public final void enablePushNotification2()
    {
        com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetUserActivitiesInterface.class, this.context).enablePushNotification().enqueue(this.callback);
    }
}
