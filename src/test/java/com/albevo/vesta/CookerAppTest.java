package com.albevo.vesta;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.device.mvp.presenter.DeviceStatus;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;

import java.util.ArrayList;
import java.util.List;

/** A signed-in user with a cooker bound through the SDK stand-in, as ConnectProgressActivity binds it. */
public abstract class CookerAppTest extends AppTest {

    /** A cooker joins the Wi-Fi bound to the signed-in user, as ConnectProgressActivity asks for. */
    protected static void joinCooker() {
        GizWifiSDK.sharedInstance().setDeviceOnboardingByBind("Home", "wifi-pass",
                GizWifiConfigureMode.GizWifiAirLink, null, 60, null);
        idleFor(GizWifiSDK.ONBOARDING_MS);
    }

    /** Onboards a cooker for the signed-in user; the app's bound-device list subscribes it. */
    protected static GizWifiDevice bindCooker() {
        joinCooker();
        List<GizWifiDevice> before = new ArrayList<>(DataManager.getInstance().deviceList);
        DataManager.getInstance().getBondDevices();
        idleFor(1000);
        List<GizWifiDevice> now = new ArrayList<>(DataManager.getInstance().deviceList);
        now.removeAll(before);
        return now.get(0);
    }

    protected static DeviceStatus status(GizWifiDevice device) {
        return DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
    }

    protected static void assertSet(GizWifiDevice cooker, int tempInt, int tempDec, int hour, int min) {
        DeviceStatus s = status(cooker);
        assertEquals(tempInt + "." + tempDec + " " + hour + ":" + min,
                s.setTempInteger + "." + s.setTempDecimal + " " + s.set_time_hour + ":" + s.set_time_min);
    }

    /** Row i of a RecyclerView on the screen, laid out as on a phone. */
    protected static View row(Activity screen, int listId, int i) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    protected static void tapRow(Activity screen, int listId, int i) {
        row(screen, listId, i).performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String nextClass() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }
}
