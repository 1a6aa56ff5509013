// Stand-in for the push client library's JPushInterface (no push cloud): init gives this install a
// random registration id, kept in the app's preferences; local notifications are posted with the
// system NotificationManager.
package cn.jpush.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "push_client";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String CHANNEL_ID = "local_notifications";

    private static boolean debugMode;

    private JPushInterface() {
    }

    /** True logs what the client does. */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Gives this install its registration id the first time; later calls keep it. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REGISTRATION_ID, "").isEmpty()) {
            // The id is a random 20-character hex string made on the device, with no server
            // involved, so getRegistrationID has a value as soon as init returns. The real client
            // gets its registration id from the push cloud after it registers, so that id can
            // still be empty right after init.
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        if (debugMode) {
            Log.d(TAG, "init, registration id " + getRegistrationID(context));
        }
    }

    /** This install's registration id, or "" before the first init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** Shows the notification at its broadcast time (at once if that has passed). */
    public static void addLocalNotification(Context context, final JPushLocalNotification ln) {
        final Context app = context.getApplicationContext();
        long delay = ln.getBroadcastTime() - System.currentTimeMillis();
        Runnable post = new Runnable() {
            @Override
            public void run() {
                show(app, ln);
            }
        };
        if (delay > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(post, delay);
        } else {
            post.run();
        }
    }

    private static void show(Context context, JPushLocalNotification ln) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Bundle extras = extrasBundle(ln.getExtras());
        int icon = context.getApplicationInfo().icon != 0
                ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(ln.getTitle())
                .setContentText(ln.getContent())
                .setWhen(ln.getBroadcastTime() > 0 ? ln.getBroadcastTime() : System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                .addExtras(extras);
        // A tap opens the app with the extras.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtras(extras);
            builder.setContentIntent(PendingIntent.getActivity(context, (int) ln.getNotificationId(),
                    launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify((int) ln.getNotificationId(), builder.build());
        if (debugMode) {
            Log.d(TAG, "notification " + ln.getNotificationId() + ": " + ln.getTitle());
        }
    }

    private static Bundle extrasBundle(String json) {
        Bundle bundle = new Bundle();
        if (json == null || json.isEmpty()) {
            return bundle;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, object.optString(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, "extras are not a JSON object: " + json);
        }
        return bundle;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
