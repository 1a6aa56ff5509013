/*
 * Opens DeviceSettingActivity for a joined cooker from the managing device list and checks its
 * rows. Each enabled adapter row is read as its texts joined by "=". The tests rename the cooker,
 * follow the rows as its net status changes, write the Fahrenheit unit and reset, and delete the
 * cooker. The last test lets a write time out once the cooker's replies are cut off. Every test
 * calls open first, since open sets the cooker field that name() and the assertions use.
 */
package com.albevo.vesta.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albevo.vesta.R;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class DeviceSettingTest extends DeviceTestBase {

    /**
     * Set by open and null until then, so name() depends on open having run.
     */
    private GizWifiDevice cooker;

    /** A signed-in user with a cooker opens it from Manage Devices. */
    private DeviceSettingActivity open() throws Exception {
        phone("Home");
        Activity main = signIn();
        joinCooker();
        main.findViewById(R.id.rl_menu_settings).performClick();
        Activity devices = follow();
        // The list needs a second of looper time to load its rows before the first one can be
        // tapped.
        idleFor(1000);
        cooker = DataManager.getInstance().deviceList.get(0);
        ((ViewGroup) devices.findViewById(R.id.recycler_devices_list)).getChildAt(0).performClick();
        return (DeviceSettingActivity) follow();
    }

    /** The rows' texts ("title=detail"), headers left out. */
    private static List<String> rows(DeviceSettingActivity settings) {
        // getView gets no convertView, so each row view is built afresh and reflects the current
        // state. Disabled positions are the headers and are skipped.
        ListView list = settings.findViewById(R.id.device_setting_lv);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.isEnabled(i)) {
                rows.add(texts(adapter.getView(i, null, list)));
            }
        }
        return rows;
    }

    /**
     * A TextView, including buttons and edit fields, gives its own text. A group joins its
     * children's non-empty texts depth-first with "=", so a title and detail pair reads "Device
     * Name=Grill". Any other view gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = texts(((ViewGroup) view).getChildAt(i));
            if (!t.isEmpty()) {
                sb.append(sb.length() > 0 ? "=" : "").append(t);
            }
        }
        return sb.toString();
    }

    private static void clickRow(DeviceSettingActivity settings, String title) {
        ListView list = settings.findViewById(R.id.device_setting_lv);
        // Unlike rows, every position is searched, headers included, and the first one whose text
        // starts with title is clicked. The helper idles after the click and fails the test when
        // nothing matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).startsWith(title)) {
                // The position doubles as the item id passed to the click listener.
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        fail("no row " + title);
    }

    private String name() {
        String mac = cooker.getMacAddress();
        return str(R.string.Sous_Vide) + "(" + mac.substring(mac.length() - 3) + ")";
    }

    @Test
    public void renamesTheCooker() throws Exception {
        DeviceSettingActivity settings = open();
        clickRow(settings, str(R.string.Device_Name));
        View dialog = circleDialog(settings);
        EditText input = find(dialog, EditText.class, null);
        assertEquals(name(), input.getText().toString());
        // A 29-character name is refused with rename_failed, and the dialog stays open for another
        // try.
        input.setText("12345678901234567890123456789");
        click(dialog, str(R.string.done));
        assertEquals(str(R.string.rename_failed), ShadowToast.getTextOfLatestToast());
        assertNotNull(circleDialog(settings));

        input.setText("Grill");
        click(dialog, str(R.string.done));
        // An accepted name closes both the dialog and the progress dialog and toasts Success. It
        // also updates the cooker's alias and the first row.
        assertNull(circleDialog(settings));
        assertFalse(settings.progressDialog.isShowing());
        assertEquals(str(R.string.Success), ShadowToast.getTextOfLatestToast());
        assertEquals("Grill", cooker.getAlias());
        assertEquals(str(R.string.Device_Name) + "=Grill", rows(settings).get(0));

        clickRow(settings, str(R.string.direct_control));
        assertEquals(DeviceContentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rowsFollowTheNetStatus() throws Exception {
        DeviceSettingActivity settings = open();
        List<String> rows = rows(settings);
        // A controllable cooker shows seven rows; positions 2 to 5 hold status, unit, direct
        // control with current and target temperatures, and reset.
        assertEquals(7, rows.size());
        assertEquals(str(R.string.Device_Status) + "=" + str(R.string.Controllable), rows.get(2));
        assertEquals(str(R.string.Device_Temperature_Display) + "=" + str(R.string.Centigrade_c), rows.get(3));
        assertEquals(str(R.string.direct_control) + "=20.0℃ -> 60.0℃", rows.get(4));
        assertEquals(str(R.string.Reset_To_Factory_Defaults), rows.get(5));
        // the cooker drops to online (not controllable) until the app subscribes it again
        cooker.setSubscribe("YOUR_PRODUCT_SECRET", false);
        // Main-looper tasks run one at a time until the unsubscribe lands, so the rows are read
        // before the app subscribes again.
        while (cooker.isSubscribed()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        String online = "[" + str(R.string.Device_Name) + "=" + name() + ", MAC=" + cooker.getMacAddress() + ", "
                + str(R.string.Device_Status) + "=" + str(R.string.Online) + ", " + str(R.string.Delete) + "]";
        // An online cooker shows only four rows: name, MAC, status and Delete.
        assertEquals(online, rows(settings).toString());
        idle();
        // After idling, the cooker is subscribed again and the seven rows return.
        assertEquals(rows, rows(settings));
        // the SDK reports the cooker as a new instance, online: every row follows that instance
        Constructor<GizWifiDevice> c =
                GizWifiDevice.class.getDeclaredConstructor(String.class, String.class, String.class);
        c.setAccessible(true);
        GizWifiDevice fresh = c.newInstance(cooker.getDid(), cooker.getMacAddress(), cooker.getProductKey());
        settings.didUpdateNetStatus(fresh, GizWifiDeviceNetStatus.GizDeviceOnline);
        // The rows follow the reported instance and drop back to the online set.
        assertEquals(online, rows(settings).toString());
    }

    @Test
    public void writesTheUnitAndResetsTheCooker() throws Exception {
        DeviceSettingActivity settings = open();
        clickRow(settings, str(R.string.Device_Temperature_Display));
        View dialog = circleDialog(settings);
        cooker.getDeviceStatus(null); // a status report (sn 0) arrives before the write's reply
        find(dialog, TextView.class, str(R.string.user_fehrenheit)).performClick();
        assertTrue(settings.progressDialog.isShowing());
        // One looper task delivers the earlier status report, which carries sn 0 and leaves the
        // progress dialog showing; idling further delivers the write's reply and closes it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(settings.progressDialog.isShowing());
        idle();
        assertFalse(settings.progressDialog.isShowing());
        assertEquals(str(R.string.Success), ShadowToast.getTextOfLatestToast());
        assertEquals(str(R.string.Device_Temperature_Display) + "=" + str(R.string.Fahrenheit_f), rows(settings).get(3));
        // The direct control row now shows 68.0℉ -> 140.0℉, the 20 and 60 °C values in Fahrenheit.
        assertEquals(str(R.string.direct_control) + "=68.0℉ -> 140.0℉", rows(settings).get(4));
        assertFalse(DataManager.getInstance().isCel());

        clickRow(settings, str(R.string.Reset_To_Factory_Defaults));
        // Confirming the reset leaves no progress dialog showing and brings the unit row back to
        // Centigrade.
        click(circleDialog(settings), str(R.string.base_confirm));
        assertFalse(settings.progressDialog.isShowing());
        assertEquals(str(R.string.Device_Temperature_Display) + "=" + str(R.string.Centigrade_c), rows(settings).get(3));
    }

    @Test
    public void deletesTheCooker() throws Exception {
        DeviceSettingActivity settings = open();
        clickRow(settings, str(R.string.Delete));
        // Confirming the delete unbinds the cooker, empties DataManager's device list and finishes
        // the screen.
        click(circleDialog(settings), str(R.string.base_confirm));
        idle();
        assertEquals(str(R.string.Success), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertFalse(cooker.isBind());
        assertTrue(DataManager.getInstance().deviceList.isEmpty());
    }

    @Test
    public void silentCookerTimesOut() throws Exception {
        DeviceSettingActivity settings = open();
        // With no listener, the rename's reply never arrives, so only the timeout ends the wait.
        cooker.setListener(null); // its replies no longer reach the app
        clickRow(settings, str(R.string.Device_Name));
        View dialog = circleDialog(settings);
        find(dialog, EditText.class, null).setText("Grill");
        click(dialog, str(R.string.done));
        // The progress dialog still shows after 9 s and is gone, with the Time_out toast, after 10
        // s, so the timeout falls between the two.
        idleFor(9000);
        assertTrue(settings.progressDialog.isShowing());
        idleFor(1000);
        assertFalse(settings.progressDialog.isShowing());
        assertEquals(str(R.string.Time_out), ShadowToast.getTextOfLatestToast());
    }
}
