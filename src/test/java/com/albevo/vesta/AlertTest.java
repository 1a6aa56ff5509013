/*
 * Checks how cooker alerts reach the user. A device state or an alert text makes the app start
 * DialogActivity with a DeviceStatus extra. The test then opens that screen itself and checks
 * which dialog it shows. Confirming the dialog finishes the screen and removes the alert that
 * DataManager keeps for the device. alertScreen drains the queue of started screens, so each later
 * check sees only screens started after it.
 */
package com.albevo.vesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.device.mvp.presenter.DeviceStatus;
import com.albevo.vesta.device.mvp.presenter.DeviceStatus.DeviceStatusWorkStatus;
import com.albevo.vesta.dialog.AlertDialog;
import com.albevo.vesta.dialog.LossPowerDialog;
import com.albevo.vesta.dialog.TempDialog;
import com.albevo.vesta.dialog.WorkFinishDialog;
import com.albevo.vesta.dialog.WorkMinWaterDialog;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ConcurrentHashMap;

/** Device alerts open DialogActivity with the matching dialog; closing clears them. */
public class AlertTest extends CookerAppTest {

    /** The alert screens started since the last call, newest last; returns the one for type. */
    private static Intent alertScreen(DeviceStatusWorkStatus type) {
        // Stays null when no matching screen was started, so callers can test for absence.
        Intent found = null;
        // Takes every queued intent, including ones for other types and screens, so none of them
        // resurface on a later call.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            DeviceStatus s = (DeviceStatus) i.getSerializableExtra("DeviceStatus");
            // The && reads s only for DialogActivity intents; intents for other screens may carry
            // no DeviceStatus.
            if (DialogActivity.class.getName().equals(i.getComponent().getClassName())
                    && s.deviceStatusAlertType == type) {
                // A second matching screen fails here, which is how the tests check that an alert
                // is shown once.
                assertNull("shown once", found);
                found = i;
            }
        }
        return found;
    }

    /**
     * A bare DeviceStatus with only the alert type set, in the form the DataManager alert checks
     * below are given.
     */
    private static DeviceStatus alert(DeviceStatusWorkStatus type) {
        DeviceStatus s = new DeviceStatus();
        s.deviceStatusAlertType = type;
        return s;
    }

    @Test
    public void finishedCookingShowsWorkFinishDialogAndClosingClearsIt() throws Exception {
        signIn();
        GizWifiDevice cooker = bindCooker();
        ConcurrentHashMap<String, Object> cook = new ConcurrentHashMap<>();
        // A 21-degree cook set to 0 h 1 min and switched on.
        cook.put("set_temp_integer", 21);
        cook.put("set_time_hour", 0);
        cook.put("set_time_min", 1);
        cook.put("onoff", true);
        DataManager.getInstance().writeSetMapToDevice(cook, cooker, 5);
        // Runs the main looper one tick past the set minute, so the cook can reach its end and
        // raise the finish alert.
        idleFor(GizWifiDevice.TICK_MS + GizWifiDevice.MINUTE_MS);
        DialogActivity screen = launch(DialogActivity.class, alertScreen(DeviceStatusWorkStatus.DeviceStatusWorkStatusCooking_finish));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WorkFinishDialog);
        String name = DataManager.getInstance().getDeviceName(cooker);
        // The message names the device by the name DataManager holds for it.
        assertEquals("Your food is ready in the " + name + ".", text(dialog.getWindow().getDecorView(), R.id.txt_message));
        DeviceStatus finished = alert(DeviceStatusWorkStatus.DeviceStatusWorkStatusCooking_finish);
        assertTrue(DataManager.getInstance().checkContianAlertInfo(cooker, finished));
        // Confirming must both finish DialogActivity and drop the stored finish alert.
        dialog.findViewById(R.id.btn_confirm_left_time).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertFalse(DataManager.getInstance().checkContianAlertInfo(cooker, finished));
    }

    @Test
    public void waterFaultSwitchesTheCookerOffAndIsShownOnceUntilCleared() throws Exception {
        signIn();
        GizWifiDevice cooker = bindCooker();
        ConcurrentHashMap<String, Object> on = new ConcurrentHashMap<>();
        on.put("onoff", true);
        DataManager.getInstance().writeSetMapToDevice(on, cooker, 5);
        idle();
        assertTrue(status(cooker).onoff);
        DeviceStatus noWater = alert(DeviceStatusWorkStatus.DeviceStatusWorkStatusNo_water);
        // The same no-water alert is raised twice; alertScreen below fails if that started two
        // screens.
        DataManager.getInstance().checkDeviceStatusAlert(cooker, noWater);
        DataManager.getInstance().checkDeviceStatusAlert(cooker, noWater);
        idle();
        // The water fault alone has switched the cooker off.
        assertFalse(status(cooker).onoff);
        launch(DialogActivity.class, alertScreen(DeviceStatusWorkStatus.DeviceStatusWorkStatusNo_water));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WorkMinWaterDialog);

        // Once the alert is removed, raising it again starts a new screen.
        DataManager.getInstance().removeAlertInfo(cooker, noWater);
        DataManager.getInstance().checkDeviceStatusAlert(cooker, noWater);
        assertTrue(alertScreen(DeviceStatusWorkStatus.DeviceStatusWorkStatusNo_water) != null);
    }

    @Test
    public void alertTextsOpenTheMatchingDialog() throws Exception {
        // Each row gives the alert kind put into the text, the dialog class expected, and the
        // title it must show. AlertDialog shows that title in titleTextView; the other dialogs
        // show it as the product name.
        Object[][] cases = {
                {AlertType.LOSS_POWER, LossPowerDialog.class, "Kitchen"},
                {AlertType.LOW_LEVEL_WATER, WorkMinWaterDialog.class, "Kitchen"},
                {AlertType.WORK_FINISH, WorkFinishDialog.class, "Kitchen"},
                {AlertType.NO_WATER, TempDialog.class, "Kitchen"},
                {AlertType.WATER_HATED, AlertDialog.class, "Water heated"},
                {AlertType.WORK_ALERT, AlertDialog.class, "Kitchen"},
                {AlertType.WORK_100, AlertDialog.class, "Warning"},
        };
        for (Object[] c : cases) {
            // The text is the device name, a space, the alert kind and a full stop, e.g. "Kitchen
            // " + LOSS_POWER + ".".
            DataManager.getInstance().showDialogActivity(app, "Kitchen", "Kitchen " + c[0] + ".");
            Activity screen = follow();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(c[1], dialog.getClass());
            boolean alertDialog = dialog instanceof AlertDialog;
            View root = dialog.getWindow().getDecorView();
            assertEquals(c[2], text(root, alertDialog ? R.id.titleTextView : R.id.txt_alert_product_name));
            // Each kind of dialog has its own close button: singBtn for AlertDialog,
            // btn_confirm_left_time for the others.
            root.findViewById(alertDialog ? R.id.singBtn : R.id.btn_confirm_left_time).performClick();
            idle();
            assertTrue(screen.isFinishing());
        }
        // A text that names no alert kind starts no screen at all.
        DataManager.getInstance().showDialogActivity(app, "Kitchen", "Kitchen is fine.");
        assertNull(nextStarted());
    }
}
