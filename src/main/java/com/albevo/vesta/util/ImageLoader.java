package com.albevo.vesta.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images over HTTP on OkHttp's threads and shows them on the main thread.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    /**
     * Shows the image at url in imageView with corners rounded by radius dp. The view is tagged
     * with the url, so a recycled row that was given another url in the meantime keeps its own
     * image. On failure the view is left as it is.
     */
    public static void displayRoundImage(final Context context, final String url, final ImageView imageView, final int radius) {
        imageView.setTag(url);
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "bad image url: " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "load " + url + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final Bitmap bitmap;
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        Logger.e(TAG, "load " + url + " failed: HTTP " + response.code());
                        return;
                    }
                    InputStream in = response.body().byteStream();
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    response.close();
                }
                if (bitmap == null) {
                    Logger.e(TAG, "load " + url + " failed: not an image");
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(imageView.getTag())) {
                            return;
                        }
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        drawable.setCornerRadius(DisplayUtils.dp2px(context, radius));
                        imageView.setImageDrawable(drawable);
                    }
                });
            }
        });
    }
}
