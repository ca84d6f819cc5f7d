/*
 * Turns each Retrofit reply for a BaseApiTask into stored text, a parsed model and a boolean
 * result for the task's listener. When the reply is successful or has no error body, onResponse
 * reads the body, gunzipping it when flagged. It passes the text to storeResponse, records the
 * status code and calls parseResponse, then reports true; if parsing throws, it shows a toast and
 * reports false. A reply with an error body is stored, shown as a toast and reported as false.
 * Transport failures go through onFailure and are also reported as false.
 */
package com.drarevex.eventtus.android.loaders;

import android.widget.Toast;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class BaseApiCallback implements Callback<ResponseBody> {
    final BaseApiTask task;

    BaseApiCallback(BaseApiTask baseApiTask) {
        this.task = baseApiTask;
    }

    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A non-2xx reply without an error body still takes this branch and is read and parsed
        // like a normal body.
        if (response == null || response.isSuccessful() || response.errorBody() == null) {
            InputStream inputStream = null;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                // The body is decompressed only when the server marks it as gzip-encoded
                boolean isGzipResponse = false;
                if (response.headers().get("content-encoding") != null) {
                    isGzipResponse = response.headers().get("content-encoding").toLowerCase().equals("gzip");
                }
                if (response.body() != null) {
                    BufferedReader in;
                    if (isGzipResponse) {
                        inputStream = new GZIPInputStream(response.body().byteStream());
                        in = new BufferedReader(new InputStreamReader(inputStream));
                    } else {
                        in = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                    }
                    try {
                        while (true) {
                            // readLine strips line terminators, so the collected text is the body
                            // with its newlines removed.
                            String str = in.readLine();
                            if (str == null) {
                                break;
                            }
                            stringBuilder.append(str);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            String responseStr = "";
            try {
                responseStr = stringBuilder.toString();
                this.task.storeResponse(responseStr);
                // statusCode is set after storeResponse, so an exception there leaves the previous
                // code in place.
                this.task.statusCode = response.code();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            try {
                // An empty body skips parseResponse but still counts as success, for example a 204
                // reply.
                if (AppUtils.isNotBlank(responseStr)) {
                    this.task.parseResponse();
                }
                // A throw from parseResponse skips notifyListener(true) and lands in the catch,
                // which shows the generic server error toast and reports false.
                this.task.notifyListener(true);
            } catch (Exception e5) {
                Toast.makeText(this.task.context, this.task.context.getString(R.string.server_error_msg), Toast.LENGTH_SHORT).show();
                e5.printStackTrace();
                this.task.notifyListener(false);
            }
        } else {
            try {
                // bytes() reads the whole error payload, and new String decodes it with the
                // platform default charset.
                String errorBody = new String(response.errorBody().bytes());
                this.task.storeResponse(errorBody);
                this.task.statusCode = response.code();
                // A 500 shows the generic message. Any other code shows getResponseBody(), which
                // is the stored response's message, or an empty string when no response object
                // exists.
                if (this.task.statusCode == 500) {
                    Toast.makeText(this.task.context, this.task.context.getString(R.string.server_error_msg), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.task.context, this.task.getResponseBody(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e6) {
                e6.printStackTrace();
                Toast.makeText(this.task.context, this.task.context.getString(R.string.server_error_msg), Toast.LENGTH_SHORT).show();
            }
            // Every error-body reply ends as a failure for the listener, whether or not storing
            // and showing the toast succeeded.
            this.task.notifyListener(false);
        }
    }

    /**
     * Retrofit calls this when no HTTP reply was obtained, for example after a network error. The
     * user sees the generic message and the listener receives false.
     */
    public final void onFailure(Call<ResponseBody> call, Throwable th) {
        Toast.makeText(this.task.context, this.task.context.getString(R.string.server_error_msg), Toast.LENGTH_SHORT).show();
        this.task.notifyListener(false);
    }
}
