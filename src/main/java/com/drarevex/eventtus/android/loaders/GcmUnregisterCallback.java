/*
 * Handles the reply to removing a device from the notification service. A reply carrying an
 * X-Error-Code header or an error body is treated as an error: a 304 reports false, and other
 * codes pass the X-Error header to showError. A successful reply stores its body in
 * unregistrationBody and reports true. Transport failures show a toast, report false and print the
 * stack trace.
 */
package com.drarevex.eventtus.android.loaders;

import android.widget.Toast;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class GcmUnregisterCallback implements Callback<ResponseBody> {
    final GcmUnregisterTask task;

    GcmUnregisterCallback(GcmUnregisterTask gcmUnregisterTask) {
        this.task = gcmUnregisterTask;
    }

    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (AppUtils.isNotBlank(response.headers().get("X-Error-Code")) || response.errorBody() != null) {
            if (response.code() == 304) {
                this.task.dispatchResult(false);
                return;
            }
            this.task.showError(response.headers().get("X-Error"));
        } else if (response.isSuccessful()) {
            try {
                if (response.body() != null) {
                    this.task.unregistrationBody = response.body().string();
                }
                // Unlike the registration callback, success here does not change the
                // "is-user-registered-notification" preference.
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
        th.printStackTrace();
    }
}
