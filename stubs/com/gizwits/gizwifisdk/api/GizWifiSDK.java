/*
 * Stand-in for the Gizwits SDK's GizWifiSDK (in-process, no network): the SDK entry point. It
 * keeps the cloud's email accounts and sessions, the cookers that joined a Wi-Fi and which users
 * they are bound to, and the share codes. Every result reaches the last listener set, later, on the
 * main thread.
 */
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiSDK {

    /** How long a cooker takes to join the Wi-Fi after setDeviceOnboardingByBind. */
    public static final long ONBOARDING_MS = 3000;

    private static GizWifiSDK instance;

    private static class Account {
        String uid;
        String password;
        String channelID;
    }

    private volatile GizWifiSDKListener listener;
    private final List<String> productKeys = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();   // lower-case email -> account
    private final Map<String, Account> sessions = new HashMap<>();   // token -> account
    private final Map<String, GizWifiDevice> devices = new LinkedHashMap<>(); // did -> device
    private final Map<String, String> shareCodes = new HashMap<>();  // share code -> did
    private String currentUid;
    private boolean onboarding;
    /** Counts cookers made in this process, so each has its own mac and did. */
    private static int joinedCount;

    public static synchronized GizWifiSDK sharedInstance() {
        if (instance == null) {
            instance = new GizWifiSDK();
        }
        return instance;
    }

    private GizWifiSDK() {
    }

    static void post(Runnable r) {
        postDelayed(r, 0);
    }

    static void postDelayed(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    /** Calls the listener set now; every caller runs inside a post, so this is later, on main. */
    private void deliver(Callback call) {
        GizWifiSDKListener l = listener;
        if (l != null) {
            call.on(l);
        }
    }

    private interface Callback {
        void on(GizWifiSDKListener l);
    }

    /**
     * Remembers the product keys (a new cooker gets the first one). The cloud service addresses
     * and the domain setting do not matter here: there is no network.
     */
    public void startWithAppID(Context context, String appID, List<String> specialProductKeys,
                               ConcurrentHashMap<String, String> cloudServiceInfo, boolean autoSetDeviceDomain) {
        post(() -> {
            GizWifiErrorCode code = GizWifiErrorCode.GIZ_SDK_START_SUCCESS;
            if (TextUtils.isEmpty(appID)) {
                code = GizWifiErrorCode.GIZ_SDK_APPID_IS_EMPTY;
            } else {
                productKeys.clear();
                if (specialProductKeys != null) {
                    productKeys.addAll(specialProductKeys);
                }
            }
            GizWifiErrorCode result = code;
            deliver(l -> l.didNotifyEvent(GizEventType.GizEventSDK, this, result, "start " + appID + ": " + result));
        });
    }

    // ---- accounts ----

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private String newSession(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        currentUid = account.uid;
        return token;
    }

    /** The account a token belongs to, if uid is null or that account's uid; else null. */
    private Account session(String uid, String token) {
        Account account = token == null ? null : sessions.get(token);
        return account != null && (uid == null || uid.equals(account.uid)) ? account : null;
    }

    /** Creates an email account; success logs it in (uid and token). */
    public void registerUser(String username, String password, String code, GizUserAccountType accountType) {
        post(() -> {
            GizWifiErrorCode result;
            String uid = null, token = null;
            if (TextUtils.isEmpty(key(username)) || TextUtils.isEmpty(password)) {
                result = GizWifiErrorCode.GIZ_SDK_PARAM_INVALID;
            } else if (accounts.containsKey(key(username))) {
                result = GizWifiErrorCode.GIZ_OPENAPI_EMAIL_UNAVALIABLE;
            } else {
                Account account = new Account();
                account.uid = UUID.randomUUID().toString().replace("-", "");
                account.password = password;
                accounts.put(key(username), account);
                uid = account.uid;
                token = newSession(account);
                result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            }
            String u = uid, t = token;
            deliver(l -> l.didRegisterUser(result, u, t));
        });
    }

    public void userLogin(String username, String password) {
        post(() -> {
            Account account = accounts.get(key(username));
            GizWifiErrorCode result;
            String uid = null, token = null;
            if (account == null) {
                result = GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST;
            } else if (!account.password.equals(password)) {
                result = GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR;
            } else {
                uid = account.uid;
                token = newSession(account);
                result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            }
            String u = uid, t = token;
            deliver(l -> l.didUserLogin(result, u, t));
        });
    }

    /**
     * For an email account the cloud mails a reset link, so the password stays as it is here
     * (code and newPassword serve phone accounts, which this stand-in does not keep).
     */
    public void resetPassword(String username, String code, String newPassword, GizUserAccountType accountType) {
        post(() -> {
            Account account = accounts.get(key(username));
            GizWifiErrorCode result = account == null ? GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST
                    : GizWifiErrorCode.GIZ_SDK_SUCCESS;
            deliver(l -> l.didChangeUserPassword(result));
        });
    }

    /** Ties the phone's push channel id to the token's user. */
    public void channelIDBind(String token, String channelID, String alias, GizPushType pushType) {
        post(() -> {
            Account account = session(null, token);
            if (account != null) {
                account.channelID = channelID;
            }
            GizWifiErrorCode result = account == null ? GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID
                    : GizWifiErrorCode.GIZ_SDK_SUCCESS;
            deliver(l -> l.didChannelIDBind(result));
        });
    }

    // ---- devices ----

    /** The uid of the user a token was handed to, or null. */
    String uidOf(String token) {
        Account account = session(null, token);
        return account == null ? null : account.uid;
    }

    String currentUid() {
        return currentUid;
    }

    GizWifiDevice device(String did) {
        return did == null ? null : devices.get(did);
    }

    /** A new share code for a device; bindDeviceByQRCode takes it back. */
    String newShareCode(String did) {
        String code = UUID.randomUUID().toString().replace("-", "");
        shareCodes.put(code, did);
        return code;
    }

    /** didDiscovered with the devices bound to the user, in the order they joined. */
    public void getBoundDevices(String uid, String token) {
        post(() -> {
            Account account = session(uid, token);
            List<GizWifiDevice> list = new ArrayList<>();
            if (account != null) {
                for (GizWifiDevice device : devices.values()) {
                    if (device.boundUids.contains(account.uid)) {
                        list.add(device);
                    }
                }
            }
            GizWifiErrorCode result = account == null ? GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID
                    : GizWifiErrorCode.GIZ_SDK_SUCCESS;
            deliver(l -> l.didDiscovered(result, list));
        });
    }

    /**
     * A new cooker (the first product key given at start) joins the Wi-Fi after ONBOARDING_MS,
     * bound to the logged-in user, online but not subscribed. One configuration runs at a time.
     */
    public void setDeviceOnboardingByBind(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix,
                                          int timeout, List<GizWifiGAgentType> types) {
        post(() -> {
            GizWifiErrorCode error = null;
            if (onboarding) {
                error = GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING;
            } else if (productKeys.isEmpty()) {
                error = GizWifiErrorCode.GIZ_SDK_SDK_NOT_INITIALIZED;
            } else if (TextUtils.isEmpty(ssid) || timeout < 1) {
                error = GizWifiErrorCode.GIZ_SDK_PARAM_INVALID;
            } else if (currentUid == null) {
                error = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
            }
            if (error != null) {
                GizWifiErrorCode result = error;
                deliver(l -> l.didSetDeviceOnboarding(result, null));
                return;
            }
            onboarding = true;
            String uid = currentUid;
            String productKey = productKeys.get(0);
            if (timeout * 1000L < ONBOARDING_MS) {
                postDelayed(() -> {
                    onboarding = false;
                    deliver(l -> l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT, null));
                }, timeout * 1000L);
                return;
            }
            postDelayed(() -> {
                onboarding = false;
                String mac = String.format(Locale.ROOT, "02%010X", ++joinedCount);
                String did = UUID.nameUUIDFromBytes((productKey + mac).getBytes()).toString()
                        .replace("-", "").substring(0, 22);
                GizWifiDevice device = new GizWifiDevice(did, mac, productKey);
                device.boundUids.add(uid);
                devices.put(did, device);
                deliver(l -> l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_SUCCESS, device));
            }, ONBOARDING_MS);
        });
    }

    /** Binds a cooker found by its mac to the user; the product key must be the cooker's. */
    public void bindRemoteDevice(String uid, String token, String mac, String productKey, String productSecret,
                                 boolean beOwner) {
        post(() -> {
            GizWifiDevice found = null;
            for (GizWifiDevice device : devices.values()) {
                if (device.getMacAddress().equalsIgnoreCase(mac)) {
                    found = device;
                }
            }
            Account account = session(uid, token);
            GizWifiErrorCode result;
            if (account == null) {
                result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
            } else if (found == null) {
                result = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
            } else if (!found.getProductKey().equalsIgnoreCase(productKey)) {
                result = GizWifiErrorCode.GIZ_OPENAPI_PRODUCT_KEY_INVALID;
            } else {
                found.boundUids.add(account.uid);
                result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            }
            String did = found == null ? null : found.getDid();
            deliver(l -> l.didBindDevice(result, did));
        });
    }

    /** Binds the cooker a share code (the text of a GizDeviceSharing QR code) stands for. */
    public void bindDeviceByQRCode(String uid, String token, String QRContent, boolean beOwner) {
        post(() -> {
            GizWifiDevice device = device(shareCodes.get(QRContent));
            Account account = session(uid, token);
            GizWifiErrorCode result;
            if (account == null) {
                result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
            } else if (device == null) {
                result = GizWifiErrorCode.GIZ_OPENAPI_BAD_QRCODE_CONTENT;
            } else {
                device.boundUids.add(account.uid);
                result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            }
            String did = device == null ? null : device.getDid();
            deliver(l -> l.didBindDevice(result, did));
        });
    }

    /** Unbinds a cooker from the user; for the logged-in user it is no longer subscribed. */
    public void unbindDevice(String uid, String token, String did) {
        post(() -> {
            GizWifiDevice device = device(did);
            Account account = session(uid, token);
            GizWifiErrorCode result;
            if (account == null) {
                result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
            } else if (device == null) {
                result = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
            } else if (!device.boundUids.remove(account.uid)) {
                result = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_BOUND;
            } else {
                if (account.uid.equals(currentUid)) {
                    device.unsubscribe();
                }
                result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            }
            deliver(l -> l.didUnbindDevice(result, did));
        });
    }
}
