// Stand-in for the push client library's JPushLocalNotification: what a local notification
// shows (title, content, extras), its id and when it is due.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private long builderId;
    private String title;
    private String content;
    private long notificationId;
    private long broadcastTime;
    private String extras;

    /** The notification style; only the default style, 0, exists here. */
    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public long getBuilderId() {
        return builderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /** A notification with the id of one still shown replaces it. */
    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    /** When to show it, in milliseconds since the epoch; a past time shows it at once. */
    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    /** A JSON object of string values, handed to the notification's extras. */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }
}
