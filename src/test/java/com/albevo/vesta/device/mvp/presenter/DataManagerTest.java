/*
 * Exercises the DataManager singleton in three scenarios, each starting from signIn(): deleting
 * the account and then logging out, the Celsius flag and device naming, and how the bound-device
 * list is ordered and filtered. deleteAccount turns the asynchronous callback into a plain string
 * by recording it in a list that waitUntil polls. The tests read DataManager.getInstance() after
 * signing in and check its uid, token and deviceList directly, so the assertions see the
 * singleton's shared state.
 */
package com.albevo.vesta.device.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.albevo.vesta.CookerAppTest;
import com.albevo.vesta.http.HttpCallBack;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Account delete and logout, unit and device names, and the bound-device rules of DataManager. */
public class DataManagerTest extends CookerAppTest {

    /** Deletes the account; returns "ok: <body>" or "error <status>". */
    private static String deleteAccount() throws InterruptedException {
        // The callback writes into this list and waitUntil blocks until it is non-empty; only the
        // first reply is returned, even if another arrives later.
        List<String> reply = new ArrayList<>();
        DataManager.getInstance().deleteAccount(new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                reply.add("ok: " + data);
            }

            @Override
            public void onError(String msg, int errorType) {
                // Only the status number is kept, so callers compare against text such as "error
                // 404"; the message itself is dropped.
                reply.add("error " + errorType);
            }
        });
        waitUntil(() -> !reply.isEmpty());
        return reply.get(0);
    }

    @Test
    public void deleteAccountReachesTheCloudOnceAndLogoutResets() throws Exception {
        signIn();
        bindCooker();
        // The first delete succeeds with a body containing "deleted":true, and a second one for
        // the same account gets 404, so the account is removed exactly once.
        assertTrue(deleteAccount().contains("\"deleted\":true"));
        assertEquals("error 404", deleteAccount());

        DataManager dm = DataManager.getInstance();
        dm.logoutAndResetData();
        // Logout must leave both values as empty strings: the concatenation is "" only then, while
        // a null would give "nullnull".
        assertEquals("", dm.getUid() + dm.getToken());
        assertTrue(dm.deviceList.isEmpty());
        // With no session, asking for bound devices and letting the looper run still leaves the
        // list empty.
        dm.getBondDevices();
        idle();
        assertTrue(dm.deviceList.isEmpty());
        // Without a session the delete is refused with 400 rather than the 404 of an already
        // deleted account.
        assertEquals("error 400", deleteAccount());
    }

    @Test
    public void unitAndDeviceNames() throws Exception {
        signIn();
        DataManager dm = DataManager.getInstance();
        dm.setCel(true);
        assertTrue(dm.isCel());
        // Writing false straight into the "set" preferences flips isCel, so isCel follows the
        // stored value rather than the last setCel call.
        app.getSharedPreferences("set", Context.MODE_PRIVATE).edit().putBoolean("isCel", false).commit();
        assertFalse(dm.isCel());

        GizWifiDevice cooker = bindCooker();
        String mac = cooker.getMacAddress();
        // An unnamed cooker is "Sous Vide(" plus the last three characters of its MAC, e.g. a MAC
        // ending in "A1B2C3" gives "Sous Vide(2C3)"; a null device gives just "Sous Vide".
        assertEquals("Sous Vide(" + mac.substring(mac.length() - 3) + ")", dm.getDeviceName(cooker));
        assertEquals("Sous Vide", dm.getDeviceName(null));
        // The custom name only shows after idle has delivered the write.
        dm.writeCustomToDevice(null, "Kitchen", cooker);
        idle();
        assertEquals("Kitchen", dm.getDeviceName(cooker));
    }

    @Test
    public void boundDevicesNewestFirstAndUnboundOnesStayOut() throws Exception {
        signIn();
        GizWifiDevice first = bindCooker();
        GizWifiDevice second = bindCooker();
        DataManager dm = DataManager.getInstance();
        // The cooker bound last comes first in the list.
        assertEquals(Arrays.asList(second, first), dm.deviceList);

        // A bound-device reply from before the unbind still lists the cooker: it stays out.
        dm.ubBindDevice(first);
        // A discovery reply that still holds the unbound cooker is fed in by hand; the list must
        // keep only the second cooker both at once and after a second of idle time.
        dm.didDiscovered(GizWifiErrorCode.GIZ_SDK_SUCCESS, Arrays.asList(first, second));
        assertEquals(Arrays.asList(second), dm.deviceList);
        idleFor(1000);
        assertEquals(Arrays.asList(second), dm.deviceList);

        // Bound again, it is listed again.
        GizWifiSDK.sharedInstance().bindRemoteDevice(dm.getUid(), dm.getToken(), first.getMacAddress(),
                first.getProductKey(), "secret", true);
        // After the SDK binds the first cooker again, a second of idle time is enough for the list
        // to hold both cookers.
        idleFor(1000);
        assertEquals(2, dm.deviceList.size());
    }
}
