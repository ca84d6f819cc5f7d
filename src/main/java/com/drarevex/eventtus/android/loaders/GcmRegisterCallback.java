/*
 * Handles the reply to device registration and reports through the task's dispatchResult. A reply
 * carrying an X-Error-Code header or an error body is treated as an error: a 304 reports false
 * with no message, and other codes pass the X-Error header to showError. A successful reply stores
 * its body, marks the device as registered in the "user-session" preferences and reports true.
 * Transport failures show a toast and report false.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class GcmRegisterCallback implements Callback<ResponseBody> {
    final GcmRegisterTask task;

    GcmRegisterCallback( GcmRegisterTask gcmRegisterTask) {
        this.task = gcmRegisterTask;
    }

    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The error check runs first, so an error header takes precedence even on a 2xx reply.
        if (AppUtils.isNotBlank(response.headers().get("X-Error-Code")) || response.errorBody() != null) {
            if (response.code() == 304) {
                this.task.dispatchResult(false);
                return;
            }
            this.task.showError(response.headers().get("X-Error"));
        } else if (response.isSuccessful()) {
            try {
                if (response.body() != null) {
                    this.task.registrationBody = response.body().string();
                }
                // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the flag is
                // saved before dispatchResult(true) runs.
                SharedPreferences.Editor edit = this.task.context.getSharedPreferences("user-session", 0).edit();
                edit.putBoolean("is-user-registered-notification", true);
                edit.commit();
                this.task.dispatchResult(true);
            } catch (IOException e) {
                e.printStackTrace();
                this.task.dispatchResult(false);
            }
        }
    }

    public final void onFailure(Call<ResponseBody> call, Throwable th) {
        Toast.makeText(this.task.context, this.task.context.getString(R.string.server_error_msg), Toast.LENGTH_SHORT).show();
        this.task.dispatchResult(false);
    }
}
