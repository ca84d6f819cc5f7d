/*
 * Removes one device from the notification service. unregister appends deviceId to the devices URL
 * returned by ServerSetting.url and sends the user id in an X-User header. GcmUnregisterCallback
 * handles the reply.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.network.NotificationApiClient;
import com.drarevex.eventtus.android.network.ServerSetting;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public final class GcmUnregisterTask extends BaseLoader {
    Callback<ResponseBody> callback =new GcmUnregisterCallback( this);
    protected String unregistrationBody;
    protected String deviceId;
    String userId;

    public GcmUnregisterTask(Context context, String deviceId, String userId) {
        super(context);
        this.deviceId = deviceId;
        this.userId = userId;
    }

    public final void unregister() {
        // A new header map is built on each call, so repeated unregister calls share no header
        // state.
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("X-User", this.userId);
        NotificationApiClient.createService(GetUserActivitiesInterface.class, this.context)
                .unregisterGCM(ServerSetting.url("https://notification.api.example/notification/api/devices/") + this.deviceId, headerMap)
                .enqueue(this.callback);
    }
}
