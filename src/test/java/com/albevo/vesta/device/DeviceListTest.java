/*
 * Tests of DisplayDevicesActivity: what each row shows for a bound cooker and the empty views when
 * there is none. They also cover the list fragment's EventBus registration over the activity
 * lifecycle and pull-to-refresh. The last test uses the cooking guide type, which writes a
 * Transfer's temperature and time to the tapped cooker. open clicks a main-screen button and waits
 * for the list to settle, and list returns its RecyclerView.
 */
package com.albevo.vesta.device;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.albevo.vesta.R;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.device.mvp.presenter.DeviceStatus;
import com.albevo.vesta.guide.Transfer;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DeviceListTest extends DeviceTestBase {

    /**
     * The button decides the list type: device_name_main opens CHOOSEDEVICE, and rl_menu_settings
     * opens the list with the add-device entry.
     */
    private DisplayDevicesActivity open(Activity main, int button) throws Exception {
        main.findViewById(button).performClick();
        DisplayDevicesActivity devices = (DisplayDevicesActivity) follow();
        idleFor(1000); // bound list, subscription (200 ms later), status report
        return devices;
    }

    private static RecyclerView list(Activity devices) {
        return devices.findViewById(R.id.recycler_devices_list);
    }

    @Test
    public void listsTheCookersWithTheirStatus() throws Exception {
        phone("Home");
        Activity main = signIn();
        joinCooker();
        DisplayDevicesActivity devices = open(main, R.id.device_name_main);
        assertEquals(DisplayDevicesActivity.DisplayDevicesActivityType.CHOOSEDEVICE, devices.type);
        // The list has exactly one row, for the cooker joined above.
        View row = list(devices).getChildAt(0);
        assertEquals(1, list(devices).getChildCount());
        GizWifiDevice cooker = DataManager.getInstance().deviceList.get(0);
        String mac = cooker.getMacAddress();
        // The row name is the Sous_Vide string with the MAC's last three characters in
        // parentheses. The other columns show the defaults: 20.0℃ current, 60.0℃ target, 1h 0m and
        // Standby.
        assertEquals(str(R.string.Sous_Vide) + "(" + mac.substring(mac.length() - 3) + ")",
                text(row, R.id.txt_product_name));
        assertEquals(str(R.string.Controllable), text(row, R.id.txt_product_device_status));
        assertEquals("20.0℃", text(row, R.id.txt_product_work_start_tem));
        assertEquals("60.0℃", text(row, R.id.txt_product_work_finish_tem));
        assertEquals("1h 0m", text(row, R.id.txt_product_work_time));
        assertEquals(str(R.string.Standby), text(row, R.id.txt_product_work_status));

        // Tapping a row in CHOOSEDEVICE mode makes that same device instance the target and starts
        // the control screen.
        row.performClick();
        Intent control = nextStarted();
        assertEquals(DeviceContentActivity.class.getName(), control.getComponent().getClassName());
        assertSame(cooker, DataManager.getInstance().targetDevice);
    }

    @Test
    public void showsWhatToDoWithoutCookers() throws Exception {
        phone("Home");
        Activity main = signIn();
        DisplayDevicesActivity choose = open(main, R.id.device_name_main);
        // With no cooker, the no-device view replaces the refresh layout, and its tip points to
        // Device Manager.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.view_no_device).getVisibility());
        assertEquals(View.GONE, choose.findViewById(R.id.refresh_layout).getVisibility());
        assertEquals(str(R.string.There_are_no_devices_yet_Please_go_to_Device_Manager_to_add),
                ((TextView) choose.findViewById(R.id.txt_no_device_tip)).getText().toString());

        DisplayDevicesActivity manage = open(main, R.id.rl_menu_settings);
        // The list opened from settings shows an add entry that starts the Wi-Fi screen.
        View add = manage.findViewById(R.id.view_add_device_defult);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertEquals(ConnectWifiActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void stoppedListLeavesTheEventBusUntilItStartsAgain() throws Exception {
        phone("Home");
        signIn();
        ActivityController<DisplayDevicesActivity> screen =
                Robolectric.buildActivity(DisplayDevicesActivity.class).setup();
        Fragment list = screen.get().getSupportFragmentManager().getFragments().get(0);
        // The fragment is registered only between start and stop: stopping unregisters it,
        // restarting registers it again, and destroy leaves it unregistered.
        assertTrue(EventBus.getDefault().isRegistered(list));
        screen.pause().stop();
        assertFalse(EventBus.getDefault().isRegistered(list));
        screen.start().resume();
        assertTrue(EventBus.getDefault().isRegistered(list));
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(list));
    }

    @Test
    public void pullingDownRefreshesTheList() throws Exception {
        phone("Home");
        Activity main = signIn();
        joinCooker();
        DisplayDevicesActivity devices = open(main, R.id.rl_menu_settings);
        assertEquals(1, list(devices).getChildCount());
        // The second cooker is joined after the list has loaded, so it appears only once the list
        // refreshes.
        joinCooker();
        View pullable = devices.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A drag from y 20 down to 620 in thirty 20 px moves, followed by the release.
        pullable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 620; y += 20) {
            pullable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pullable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 620, 0));
        // While refreshing, the list is shifted down; after the reload it shows both cookers and
        // its translation is back to 0.
        assertTrue(list(devices).getTranslationY() > 0);
        idleFor(1000);
        assertEquals(2, list(devices).getChildCount());
        assertEquals(0f, list(devices).getTranslationY(), 0f);
    }

    @Test
    public void cookingGuideSetsTheChosenCooker() throws Exception {
        phone("Home");
        signIn();
        joinCooker();
        // The Transfer carries 135 degrees, 2 hours and 30 minutes, in the order the expected
        // status confirms.
        Intent intent = new Intent(app, DisplayDevicesActivity.class)
                .putExtra("DisplayDevicesActivityType", DisplayDevicesActivity.DisplayDevicesActivityType.COOKINGGUIDE)
                .putExtra("transfer", new Transfer(135, 2, 30));
        DisplayDevicesActivity devices = launch(DisplayDevicesActivity.class, intent);
        // tapped while online but not yet controllable: refused, nothing is written yet
        list(devices).getChildAt(0).performClick();
        assertEquals(str(R.string.The_device_is_online_but_cannot_be_controlled_temporarily),
                ShadowToast.getTextOfLatestToast());
        // A second after the refused tap, nothing has started and the default 60 °C target has not
        // been overwritten.
        idleFor(1000);
        assertNull(nextStarted());
        assertEquals(60, (int) DataManager.getInstance().getDeviceStatusWithDid(
                DataManager.getInstance().deviceList.get(0).getDid()).setTempInteger);
        // Once the cooker is controllable, a tap writes the guide's temperature and time, toasts
        // Success and opens the control screen.
        list(devices).getChildAt(0).performClick();
        idle();
        assertEquals(str(R.string.Success), ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceContentActivity.class.getName(), nextStarted().getComponent().getClassName());
        GizWifiDevice cooker = DataManager.getInstance().targetDevice;
        // setTempInteger and setTempDecimal hold the whole degrees and the tenths, so 57.2 is
        // split into 57 and 2.
        DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(cooker.getDid());
        // 135 °F on a cooker in Celsius: 57.2 °C
        assertEquals("57.2 2:30", status.setTempInteger + "." + status.setTempDecimal + " "
                + status.set_time_hour + ":" + status.set_time_min);
    }
}
