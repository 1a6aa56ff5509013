/*
 * Covers screens reached mostly by intent. DeviceShareActivity draws a QR code for a device
 * onboarded through GizWifiSDK and none for an unknown ID. UserHelpActivity and
 * RecipesWebsiteActivity load fixed pages, and UserRecipesContentActivity lists a given user's
 * recipes or the signed-in user's. Other tests crash a thread to check the crash file and
 * CrashMessageActivity, check that PushService is declared, and check that MsgUtils posts a
 * notification. texts() collects what the recipe list shows.
 */
package com.albevo.vesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albevo.vesta.device.DeviceShareActivity;
import com.albevo.vesta.device.DeviceShareCaptureActivity;
import com.albevo.vesta.entity.User;
import com.albevo.vesta.jpush.MsgUtils;
import com.albevo.vesta.jpush.PushService;
import com.albevo.vesta.recipes.RecipesWebsiteActivity;
import com.albevo.vesta.user.ContactWebviewActivity;
import com.albevo.vesta.user.UserHelpActivity;
import com.albevo.vesta.user.UserRecipesContentActivity;
import com.gizwits.gizwifisdk.api.GizDeviceSharing;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The share QR code, the host-intent screens, crash capture, the push service and the local notification. */
public class ScreensTest extends AppTest {

    /**
     * Adds the view's own text when it is a TextView, then recurses into its children when it is a
     * ViewGroup. For other views the loop condition is false at once, which ends the recursion;
     * parents come before their children.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void shareShowsTheDevicesQrCode() throws Exception {
        signIn();
        GizWifiDevice[] joined = new GizWifiDevice[1];
        // The listener captures the onboarded device so its did can go to the share screen;
        // idleFor waits the SDK's onboarding time for that callback.
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
                joined[0] = device;
            }
        });
        GizWifiSDK.sharedInstance().setDeviceOnboardingByBind("home", "wifi-pass",
                GizWifiConfigureMode.GizWifiAirLink, null, 60, null);
        idleFor(GizWifiSDK.ONBOARDING_MS);

        DeviceShareActivity share = launch(DeviceShareActivity.class,
                new Intent(app, DeviceShareActivity.class).putExtra("device_id", joined[0].getDid()));
        idle();
        ImageView code = share.findViewById(R.id.img_device_share_qrcode);
        // The drawn bitmap's width must equal GizDeviceSharing.QR_SIZE, and the bound marker
        // becomes visible.
        assertEquals(GizDeviceSharing.QR_SIZE, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, share.findViewById(R.id.img_device_share_bound).getVisibility());

        // A device the user does not have: no code.
        share = launch(DeviceShareActivity.class,
                new Intent(app, DeviceShareActivity.class).putExtra("device_id", "unknown"));
        idle();
        // For a did the user does not have there is no drawable, and the marker is INVISIBLE,
        // keeping its space, rather than GONE.
        assertNull(((ImageView) share.findViewById(R.id.img_device_share_qrcode)).getDrawable());
        assertEquals(View.INVISIBLE, share.findViewById(R.id.img_device_share_bound).getVisibility());
    }

    @Test
    public void hostScreensShowTheirContent() throws Exception {
        View help = launch(UserHelpActivity.class).findViewById(R.id.rl_help_contact);
        // isShown requires the row and all its ancestors to be visible.
        assertTrue(help.isShown());
        help.performClick();
        Activity page = follow();
        assertTrue(page instanceof ContactWebviewActivity);
        WebView contact = page.findViewById(R.id.contact_website);
        // Each screen loads one fixed https page into its WebView, and the recipes screen titles
        // its toolbar with the recipes string.
        assertEquals("https://www.appliance-maker.example/contact-us.html", shadowOf(contact).getLastLoadedUrl());
        RecipesWebsiteActivity recipes = launch(RecipesWebsiteActivity.class);
        WebView site = recipes.findViewById(R.id.recipe_webview);
        assertEquals("https://www.kitchen-brand.example/recipes-app.html", shadowOf(site).getLastLoadedUrl());
        assertEquals(app.getString(R.string.recipes),
                ((TextView) recipes.findViewById(R.id.toolbar_title_textView)).getText().toString());
        // DeviceShareCaptureActivity stays open on launch, while TestActivity finishes itself at
        // once.
        assertFalse(launch(DeviceShareCaptureActivity.class).isFinishing());
        assertTrue(launch(TestActivity.class).isFinishing());
    }

    @Test
    public void userRecipesListsThatUsersRecipes() throws Exception {
        User cook = new User();
        cook.setID(2); // the backend's seed user with three recipes
        UserRecipesContentActivity screen = launch(UserRecipesContentActivity.class,
                new Intent(app, UserRecipesContentActivity.class).putExtra("user", cook));
        RecyclerView list = screen.findViewById(R.id.recycler_user_recipes);
        // The list fills asynchronously: waitUntil waits for the first row, then idleFor(100) lets
        // the rest arrive before the count of three.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        idleFor(100);
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        // Reads the texts of the laid-out rows: user 2's three recipes appear and Ribeye steak
        // does not.
        texts(list, shown);
        assertTrue(shown.toString(), shown.containsAll(List.of("Soft egg", "Glazed carrots", "Chicken breast")));
        assertFalse(shown.contains("Ribeye steak"));

        // Opened by the host with no user: the signed-in user's (the name the login screen keeps).
        app.getSharedPreferences("set", Context.MODE_PRIVATE).edit().putString("UserName", "cook@example.com").apply();
        // Launched without the extra, the screen still lists the same three recipes.
        RecyclerView own = launch(UserRecipesContentActivity.class).findViewById(R.id.recycler_user_recipes);
        waitUntil(() -> own.getAdapter().getItemCount() > 0);
        assertEquals(3, own.getAdapter().getItemCount());
    }

    @Test
    public void crashIsWrittenAndShownOnTheCrashScreen() throws Exception {
        // The uncaught exception on a fresh thread must write a crash file and kill the process;
        // join waits until that has happened.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("cooker exploded");
        });
        crashing.start();
        crashing.join();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Exactly one file must sit under VestaCrash in the disk cache path, named digits followed
        // by crash.txt (for example 123crash.txt) and holding the exception message.
        File[] written = new File(CrashHandler.getDiskCachePath(app), "VestaCrash").listFiles();
        assertEquals(1, written.length);
        assertTrue(written[0].getName().matches("\\d+crash\\.txt"));
        assertTrue(new String(Files.readAllBytes(written[0].toPath())).contains("cooker exploded"));

        CrashMessageActivity screen = launch(CrashMessageActivity.class);
        String shown = ((EditText) screen.findViewById(R.id.crash_info_editText)).getText().toString();
        assertTrue(shown, shown.contains("IllegalStateException: cooker exploded"));
        // The right toolbar button copies the shown crash text to the clipboard unchanged.
        screen.findViewById(R.id.rl_right_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getText().toString());
    }

    @Test
    public void localNotificationIsPostedAndPushServiceDeclared() throws Exception {
        // getServiceInfo throws NameNotFoundException when PushService is not declared in the
        // manifest, which fails the test.
        app.getPackageManager().getServiceInfo(new ComponentName(app, PushService.class), 0);
        MsgUtils.buildLocalNotification(app, "Cooking done", "Your steak is ready");
        // After idle exactly one notification is posted, carrying the given title and text.
        idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Cooking done", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your steak is ready", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
