/*
 * Signs in, binds a cooker and drives DeviceContentActivity: the temperature picker dialog, the
 * time popup with its circular hour and minute bars, and the start button. The main looper is then
 * advanced to watch the status move from heating through cooking to finished. A second test writes
 * the Fahrenheit unit to the cooker and checks that the picker then steps in whole degrees. The
 * traced settings show assertSet taking whole degrees, tenths, hours and minutes in that order.
 */
package com.albevo.vesta.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.albevo.vesta.CookerAppTest;
import com.albevo.vesta.R;
import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ConcurrentHashMap;

/** Direct control of a cooker on DeviceContentActivity. */
public class DeviceControlTest extends CookerAppTest {

    /** A tap on a circular bar at the top (its minimum) or bottom (half its range) of its ring. */
    private static void tap(View bar, boolean bottom) {
        long t = SystemClock.uptimeMillis();
        // x is the bar's horizontal centre and y sits 2 px inside its top or bottom edge. Down and
        // up share one time and position, so the bar sees a tap rather than a drag.
        float x = bar.getWidth() / 2f, y = bottom ? bar.getHeight() - 2 : 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void setsTemperatureTimeAndStartsTheCooker() throws Exception {
        Activity main = signIn();
        GizWifiDevice cooker = bindCooker();
        main.findViewById(R.id.device_name_main).performClick();
        idle();
        Activity devices = follow();
        idleFor(500);
        tapRow(devices, R.id.recycler_devices_list, 0);
        Activity control = follow();
        idle();
        String mac = cooker.getMacAddress();
        // The default name is "Sous Vide(" plus the last three characters of the MAC address.
        assertEquals("Sous Vide(" + mac.substring(mac.length() - 3) + ")", text(control, R.id.device_name));
        assertEquals("20.0℃ 60.0℃ 1h 0m Standby", text(control, R.id.txt_device_content_card_currentTemp) + " "
                + text(control, R.id.txt_device_content_cart_setTemp) + " "
                + text(control, R.id.txt_device_content_setTime) + " " + text(control, R.id.txt_product_work_status));

        control.findViewById(R.id.temp_container).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((MyMeterPicker) picker.findViewById(R.id.meterPicker)).setValue(70); // 20.0 + 70 * 0.5
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The target becomes 55.0 and the time stays at 1h 0m.
        assertSet(cooker, 55, 0, 1, 0);

        control.findViewById(R.id.time_container).performClick();
        idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = menu.getContentView();
        // A tap at the top of the hours bar sets its minimum, and the popup then reads 00h 05m.
        tap(content.findViewById(R.id.hoursbar), false);
        assertEquals("00h 05m", text(content, R.id.hours_time) + " " + text(content, R.id.mins_time));
        // The bottom of the minute bar is half its range, giving 30 minutes, so the time becomes
        // 0h 30m.
        tap(content.findViewById(R.id.minbar), true);
        content.findViewById(R.id.settime).performClick();
        idle();
        assertSet(cooker, 55, 0, 0, 30);
        assertEquals("0h 30m", text(control, R.id.txt_device_content_setTime));

        control.findViewById(R.id.btn_device_content_control).performClick();
        idle();
        assertEquals("Heating Stop", text(control, R.id.txt_product_work_status) + " "
                + text(control, R.id.btn_device_content_control));
        // After 35 ticks the cooker has reached the 55.0 target, and its countdown still shows the
        // full 30 minutes.
        idleFor(35 * GizWifiDevice.TICK_MS);
        assertEquals("55.0℃ Cooking (time left: 0h 30m)", text(control, R.id.txt_device_content_card_currentTemp)
                + " " + text(control, R.id.txt_product_work_status));
        // Thirty more minutes of looper time end the countdown.
        idleFor(30 * GizWifiDevice.MINUTE_MS);
        assertEquals("Cooking finished", text(control, R.id.txt_product_work_status));
    }

    @Test
    public void fahrenheitCookerPicksWholeDegrees() throws Exception {
        signIn();
        GizWifiDevice cooker = bindCooker();
        ConcurrentHashMap<String, Object> unit = new ConcurrentHashMap<>();
        unit.put("temp_unit", 1);
        // temp_unit 1 switches the cooker to Fahrenheit; the write carries sn 7.
        DataManager.getInstance().writeSetMapToDevice(unit, cooker, 7);
        idle();
        // Setting targetDevice and passing the CHOOSEDEVICE type opens the control screen
        // directly, skipping the device list.
        DataManager.getInstance().targetDevice = cooker;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceContentActivity.class);
        intent.putExtra("DisplayDevicesActivityType", DisplayDevicesActivity.DisplayDevicesActivityType.CHOOSEDEVICE);
        Activity control = launch(DeviceContentActivity.class, intent);
        idle();
        control.findViewById(R.id.temp_container).performClick();
        MyMeterPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.meterPicker);
        // In Fahrenheit the first picker value is 68.0℉ (20 °C) and the current one is 140.0℉ (60
        // °C).
        assertEquals("68.0℉ 140.0℉", picker.getDisplayedValues()[0] + " " + picker.getDisplayedValues()[picker.getValue()]);
        // Ten steps up from 140 reach 150, so each step is one whole degree.
        picker.setValue(picker.getValue() + 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertSet(cooker, 150, 0, 1, 0);
        assertEquals("150.0℉", text(control, R.id.txt_device_content_cart_setTemp));
    }
}
