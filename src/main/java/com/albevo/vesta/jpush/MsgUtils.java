package com.albevo.vesta.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JPush推送推送消息工具类
 */
public class MsgUtils {

    /**
     * This class only has static helpers, so it cannot be instantiated.
     */
    private MsgUtils() {
    }

    private static long lastNotificationId;

    /**
     * 推送内容
     *
     * @param context
     */
    public static void buildLocalNotification(Context context, String title, String content) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent(content);
        ln.setTitle(title);
        // The id is in whole seconds, moved past the last one so that two notifications built in
        // the same second don't share an id.
        lastNotificationId = Math.max(lastNotificationId + 1, System.currentTimeMillis() / 1000);
        ln.setNotificationId(lastNotificationId);
        ln.setBroadcastTime(System.currentTimeMillis());
        Map<String, String> extras = new HashMap<>();
        extras.put("name", "jpush");
        extras.put("test", "111");
        ln.setExtras(new JSONObject(extras).toString());
        JPushInterface.addLocalNotification(context, ln);
    }

}
