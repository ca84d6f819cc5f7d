/*
 * Registers this device's push token with the notification service for one user. register sends
 * the device id, token, device type, user id and app package name to the devices endpoint built by
 * ServerSetting.url. GcmRegisterCallback handles the reply and fills registrationBody on success.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.network.NotificationApiClient;
import com.drarevex.eventtus.android.network.ServerSetting;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public final class GcmRegisterTask extends BaseLoader {
    /**
     * Created with this task, so the reply is written into this instance's registrationBody and
     * reported through its own dispatchResult.
     */
    Callback<ResponseBody> callback =new GcmRegisterCallback( this);
    protected String registrationBody;
    protected String deviceId;
    protected String deviceToken;
    protected String userId;
    protected String deviceType;

    public GcmRegisterTask(Context context, String deviceId, String deviceToken, String userId, String deviceType) {
        super(context);
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        this.userId = userId;
        this.deviceType = deviceType;
    }

    public final void register() {
        NotificationApiClient.createService(GetUserActivitiesInterface.class, this.context)
                .registerGCM(ServerSetting.url("https://notification.api.example/notification/api/devices"), this.deviceId, this.deviceToken,
                this.deviceType, this.userId, this.context.getPackageName()).enqueue(this.callback);
    }
}
