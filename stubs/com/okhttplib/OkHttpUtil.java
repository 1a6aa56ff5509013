// Stand-in for the okhttplib helper library's OkHttpUtil: sends HttpInfo requests with okhttp3
// and reports the outcome to a Callback on the main looper.
package com.okhttplib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The object the requests are sent for; it tags them. */
    private final Object requester;

    private OkHttpUtil(Object requester) {
        this.requester = requester;
    }

    public static OkHttpUtil getDefault(Object requester) {
        return new OkHttpUtil(requester);
    }

    /**
     * Sends info as an HTTP DELETE (its JSON body, if any, goes along) without blocking; 2xx calls
     * onSuccess, any other status or a network error calls onFailure.
     */
    public void doDeleteAsync(final HttpInfo info, final Callback callback) {
        if (info.requestType != 0 && info.requestType != HttpInfo.DELETE) {
            throw new IllegalArgumentException("request type " + info.requestType + " is not DELETE");
        }
        Request.Builder request = new Request.Builder().url(info.url).tag(requester);
        for (Map.Entry<String, String> head : info.heads.entrySet()) {
            request.addHeader(head.getKey(), head.getValue());
        }
        if (info.paramJson != null) {
            request.delete(RequestBody.create(JSON, info.paramJson));
        } else {
            request.delete();
        }
        CLIENT.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                info.netCode = 0;
                info.retDetail = e.getMessage() != null ? e.getMessage() : e.toString();
                deliver(info, callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    info.retDetail = response.body() != null ? response.body().string() : "";
                    info.netCode = response.code();
                } catch (IOException e) {
                    // The body broke off: reported as a network error.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                deliver(info, callback, response.isSuccessful());
            }
        });
    }

    private static void deliver(final HttpInfo info, final Callback callback, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (success) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "callback failed", e);
                }
            }
        });
    }
}
