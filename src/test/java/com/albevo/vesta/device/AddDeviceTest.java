/*
 * Robolectric scenarios for adding a cooker. The device list's add action leads through the Wi-Fi
 * entry, ready, progress and done screens, and the tests check the toasts, dialogs and settings
 * intents met along the way. Other scenarios cover saved Wi-Fi passwords per network name, the
 * Wi-Fi, GPS and location-permission prompts, the failure screen, cancelling from the progress
 * screen and the progress screen's timer thread. The class registers itself on the default
 * EventBus only around the final rename, collecting posted Strings in events.
 */
package com.albevo.vesta.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.albevo.vesta.R;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddDeviceTest extends DeviceTestBase {

    /**
     * Filled only while the instance is registered on EventBus; the expectation "[bind success]"
     * relies on it staying empty until then.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Receives every String posted on the default EventBus; with no thread mode given, EventBus
     * calls it on the posting thread.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Test
    public void addsAndNamesACooker() throws Exception {
        phone("Home");
        Activity main = signIn();
        main.findViewById(R.id.rl_menu_settings).performClick();
        DisplayDevicesActivity devices = (DisplayDevicesActivity) follow();
        idle();
        // performIdentifierAction returns true only if the add item exists in the toolbar menu and
        // was handled.
        assertTrue(devices.toolbar.getMenu().performIdentifierAction(R.id.action_add, 0));
        ConnectWifiActivity wifi = (ConnectWifiActivity) follow();
        // The network name shown is the SSID given to phone("Home").
        assertEquals("Home", ((TextView) wifi.findViewById(R.id.txt_connect_wifi_name)).getText().toString());
        ((EditText) wifi.findViewById(R.id.edt_connect_wifi_password)).setText("secret");
        wifi.findViewById(R.id.btn_connect_wifi).performClick();
        Activity ready = follow();
        ready.findViewById(R.id.btn_connect_done).performClick();
        Activity progress = follow();
        assertTrue(progress instanceof ConnectProgressActivity);
        // Advancing the main looper by the SDK's onboarding time lets the progress screen complete
        // and start the done screen.
        idleFor(GizWifiSDK.ONBOARDING_MS);
        ConnectDoneActivity done = (ConnectDoneActivity) follow();
        EditText name = done.findViewById(R.id.edt_device_name);
        // The suggested name is the Sous_Vide string followed by an opening parenthesis.
        assertTrue(name.getText().toString().startsWith(str(R.string.Sous_Vide) + "("));

        // A 29-character name is refused: the rename_failed toast appears and the done screen
        // stays open.
        name.setText("12345678901234567890123456789");
        done.findViewById(R.id.btn_connect_done).performClick();
        idle();
        assertEquals(str(R.string.rename_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(done.isFinishing());

        // Registering only around the accepted rename limits events to what that rename posts.
        EventBus.getDefault().register(this);
        name.setText("Kitchen");
        done.findViewById(R.id.btn_connect_done).performClick();
        idleFor(1000);
        EventBus.getDefault().unregister(this);
        assertEquals("[bind success]", events.toString());
        // The whole add flow unwinds: the done, progress, Wi-Fi and device list screens all
        // finish, and the main screen is current again.
        assertSame(main, current());
        assertTrue(done.isFinishing() && progress.isFinishing() && wifi.isFinishing() && devices.isFinishing());
        // The bound cooker is the first entry of DataManager's device list, now carrying the
        // chosen alias.
        GizWifiDevice cooker = DataManager.getInstance().deviceList.get(0);
        assertEquals("Kitchen", cooker.getAlias());
        assertTrue(cooker.isBind() && cooker.isSubscribed());
        // a new cooker is set to the app's unit (Fahrenheit unless Celsius was chosen)
        assertFalse(DataManager.getInstance().getDeviceStatusWithDid(cooker.getDid()).isCentigrade);
    }

    @Test
    public void keepsTheWifiPasswordOfEachNetwork() throws Exception {
        phone("Home");
        signIn();
        ConnectWifiActivity wifi = launch(ConnectWifiActivity.class);
        // With the password empty, the button only shows a toast and starts nothing.
        wifi.findViewById(R.id.btn_connect_wifi).performClick();
        assertEquals(str(R.string.devices_please_enter_wifi_pwd), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        ((EditText) wifi.findViewById(R.id.edt_connect_wifi_password)).setText("secret");
        wifi.findViewById(R.id.btn_connect_wifi).performClick();
        assertEquals(ConnectReadyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Reopening on the same network fills in the password saved by the accepted connection.
        ConnectWifiActivity again = launch(ConnectWifiActivity.class);
        assertEquals("secret", ((EditText) again.findViewById(R.id.edt_connect_wifi_password)).getText().toString());
        phone("Office");
        // A different network name starts with an empty password field.
        ConnectWifiActivity office = launch(ConnectWifiActivity.class);
        EditText pwd = office.findViewById(R.id.edt_connect_wifi_password);
        assertEquals("", pwd.getText().toString());

        // a password with a space is used only once the user confirms it
        pwd.setText("my secret");
        office.findViewById(R.id.btn_connect_wifi).performClick();
        assertNull(nextStarted());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.The_WiFi_password_you_entered_has_spaces),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // On this warning the negative button is the one that accepts the spaced password and
        // moves on to the ready screen.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ConnectReadyActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the password of the network saved before is kept
        phone("Home");
        ConnectWifiActivity home = launch(ConnectWifiActivity.class);
        assertEquals("secret", ((EditText) home.findViewById(R.id.edt_connect_wifi_password)).getText().toString());
    }

    @Test
    public void asksForWifiGpsAndLocationAccess() throws Exception {
        // With no Wi-Fi network the screen shows a dialog whose positive button opens the system
        // Wi-Fi settings.
        phone(null);
        signIn();
        launch(ConnectWifiActivity.class);
        AlertDialog noWifi = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.toast_config_connect_wifi),
                ((TextView) noWifi.findViewById(android.R.id.message)).getText().toString());
        noWifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());

        phone("Home");
        // With Wi-Fi present but the GPS provider off, a circle dialog asks to turn positioning
        // on, and confirming opens the location source settings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ConnectWifiActivity gpsOff = launch(ConnectWifiActivity.class);
        View gpsDialog = circleDialog(gpsOff);
        assertNotNull(find(gpsDialog, TextView.class,
                str(R.string.The_system_detects_that_the_GPS_positioning_service_is_not_turned_on)));
        click(gpsDialog, str(R.string.base_confirm));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());

        phone("Home");
        // With fine location denied, Go_and_Apply requests permissions from the activity. A fresh
        // screen whose dialog is cancelled finishes itself, since the permission is still denied.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectWifiActivity noAccess = launch(ConnectWifiActivity.class);
        click(circleDialog(noAccess), str(R.string.Go_and_Apply));
        assertTrue(shadowOf(noAccess).getLastRequestedPermission().requestedPermissions.length > 0);
        ConnectWifiActivity refused = launch(ConnectWifiActivity.class);
        click(circleDialog(refused), str(R.string.base_cancel));
        assertTrue(refused.isFinishing());
    }

    @Test
    public void failedConnectionRetriesOrGoesBack() throws Exception {
        phone("Home");
        Activity main = signIn();
        ConnectWifiActivity wifi = launch(ConnectWifiActivity.class);
        // The ErrorMsg extra becomes the failure screen's title.
        Intent failed = new Intent(app, ConnectFailedActivity.class).putExtra("ErrorMsg", "Timed out");
        ConnectFailedActivity retry = launch(ConnectFailedActivity.class, failed);
        assertEquals("Timed out", ((TextView) retry.findViewById(R.id.errorTitleTextView)).getText().toString());
        // Reconnect finishes only the failure screen, leaving the Wi-Fi screen beneath it current.
        retry.findViewById(R.id.btn_reconnect_device).performClick();
        assertTrue(retry.isFinishing());
        assertSame(wifi, current());

        ConnectFailedActivity back = launch(ConnectFailedActivity.class, failed);
        // The first ImageButton in the toolbar is its navigation button; going back this way
        // finishes both the failure and Wi-Fi screens.
        find(back.toolbar, ImageButton.class, null).performClick();
        assertTrue(back.isFinishing() && wifi.isFinishing());
        assertSame(main, current());
    }

    @Test
    public void cancellingTheConnectionGoesBackToMain() throws Exception {
        phone("Home");
        Activity main = signIn();
        ConnectWifiActivity wifi = launch(ConnectWifiActivity.class);
        ((EditText) wifi.findViewById(R.id.edt_connect_wifi_password)).setText("secret");
        wifi.findViewById(R.id.btn_connect_wifi).performClick();
        follow().findViewById(R.id.btn_connect_done).performClick();
        ConnectProgressActivity progress = (ConnectProgressActivity) follow();
        // A back key press on the progress screen asks for confirmation; YES finishes the progress
        // and Wi-Fi screens.
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(circleDialog(progress), str(R.string.YES));
        assertTrue(progress.isFinishing() && wifi.isFinishing());
        assertSame(main, current());
    }

    @Test
    public void closedProgressScreenStopsItsCountdown() throws Exception {
        phone("Home");
        signIn();
        // A saved password for the "Home" network is stored before the progress screen is built.
        DataManager.getInstance().setWifiMap("{\"Home\":\"secret\"}");
        // Threads alive before setup are recorded, so the difference taken afterwards holds only
        // threads started by the progress screen.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<ConnectProgressActivity> progress =
                Robolectric.buildActivity(ConnectProgressActivity.class).setup();
        Set<Thread> countdown = new HashSet<>(Thread.getAllStackTraces().keySet());
        countdown.removeAll(before);
        // java.util.Timer names its thread "Timer-" plus a number, so the filter keeps the
        // countdown timer, which must be exactly one.
        countdown.removeIf(t -> !t.getName().startsWith("Timer"));
        assertEquals(1, countdown.size());
        progress.pause().stop().destroy();
        for (Thread t : countdown) {
            // join returns after 2000 ms even if the thread still runs; the isAlive check then
            // catches that case.
            t.join(2000);
            assertFalse(t.isAlive());
        }
    }
}
