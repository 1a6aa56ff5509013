package com.albevo.vesta.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.albevo.vesta.AppManager;
import com.albevo.vesta.CookerAppTest;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Helpers of the device tests: the phone's Wi-Fi and location, a bound cooker, dialogs' views. */
abstract class DeviceTestBase extends CookerAppTest {

    /** The phone on the Wi-Fi ssid (null: mobile data), GPS on and the location permission granted. */
    void phone(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid == null ? "" : ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ssid == null ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The view of the CircleDialog showing on the screen, or null. */
    static View circleDialog(FragmentActivity activity) {
        idle();
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CircleDialog");
        Dialog d = f == null ? null : f.getDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** The first view of the class, or the TextView with the text, under root; null if none. */
    static <T extends View> T find(View root, Class<T> cls, String text) {
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View root, String text) {
        find(root, TextView.class, text).performClick();
        idle();
    }

    String str(int id) {
        return app.getString(id);
    }

    static Activity current() {
        return AppManager.getAppManager().currentActivity();
    }
}
