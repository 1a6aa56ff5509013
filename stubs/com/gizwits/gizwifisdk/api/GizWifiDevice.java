/*
 * Stand-in for the Gizwits SDK's GizWifiDevice (in-process, no network): a sous-vide cooker on the
 * Wi-Fi and its simulation. Every result reaches the device's listener later, on the main thread.
 *
 * The cooker: while on it heats (res1 = 1) one degree per TICK_MS toward the set temperature and
 * raises water_hated when there. With a set time it then counts that time down (res1 = res2 = 0),
 * one minute per MINUTE_MS, and raises cooking_finish at zero; with no set time it holds the
 * temperature (res1 = 1). Changing the set temperature or time while on starts over. An alert
 * flag is true only in the report of the change that raised it. Temperatures are in the unit of
 * temp_unit (0 Celsius, 1 Fahrenheit), as integer and tenths.
 */
package com.gizwits.gizwifisdk.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDevice implements Parcelable {

    public static final long TICK_MS = 1000;
    public static final long MINUTE_MS = 60000;

    /** The alert flags, all reported in "alerts" (and in "data"). */
    private static final List<String> ALERTS = Arrays.asList("cooking_finish", "loss_power", "low_water_level",
            "no_water", "water_hated", "work_alert", "not_working_properly", "word_hour100");

    /** The writable data points in the order a write applies them. */
    private static final List<String> WRITABLE = Arrays.asList("dev_reset", "temp_unit", "set_temp_integer",
            "set_temp_decimal", "set_time_hour", "set_time_min", "onoff");

    private final String did;
    private final String mac;
    private final String productKey;
    private String alias = "";
    private String remark = "";
    private GizWifiDeviceNetStatus netStatus = GizWifiDeviceNetStatus.GizDeviceOnline;
    private boolean subscribed;
    private volatile GizWifiDeviceListener listener;
    /** Users the cooker is bound to (GizWifiSDK keeps this). */
    final Set<String> boundUids = new HashSet<>();

    // Cooker state; temperatures in tenths of a degree of the current unit.
    private boolean on;
    private int unit;
    private int setTemp;
    private int realTemp = 200;
    private int setHour;
    private int setMin;
    private int remaining;
    private int res1;
    private final Set<String> raised = new HashSet<>();
    private int tickRun;

    GizWifiDevice(String did, String mac, String productKey) {
        this.did = did;
        this.mac = mac;
        this.productKey = productKey;
        factoryReset();
    }

    public String getDid() {
        return did;
    }

    public String getMacAddress() {
        return mac;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getAlias() {
        return alias;
    }

    public String getRemark() {
        return remark;
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        return netStatus;
    }

    /** Bound to the logged-in user. */
    public boolean isBind() {
        return boundUids.contains(GizWifiSDK.sharedInstance().currentUid());
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    /** Subscribing makes a bound cooker controllable: didSetSubscribe, then didUpdateNetStatus. */
    public void setSubscribe(String productSecret, boolean subscribed) {
        GizWifiSDK.post(() -> {
            GizWifiDeviceListener l = listener;
            GizWifiErrorCode result = TextUtils.isEmpty(productSecret) ? GizWifiErrorCode.GIZ_SDK_PARAM_INVALID
                    : !isBind() ? GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_BOUND : GizWifiErrorCode.GIZ_SDK_SUCCESS;
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                if (l != null) {
                    l.didSetSubscribe(result, this, this.subscribed);
                }
                return;
            }
            this.subscribed = subscribed;
            netStatus = subscribed ? GizWifiDeviceNetStatus.GizDeviceControlled : GizWifiDeviceNetStatus.GizDeviceOnline;
            if (l != null) {
                l.didSetSubscribe(result, this, subscribed);
                l.didUpdateNetStatus(this, netStatus);
            }
        });
    }

    /** Unbound from the logged-in user: no longer subscribed (no callback). */
    void unsubscribe() {
        subscribed = false;
        netStatus = GizWifiDeviceNetStatus.GizDeviceOnline;
    }

    /** Reports the data points named in attrs (null: all), with sn 0. */
    public void getDeviceStatus(List<String> attrs) {
        GizWifiSDK.post(() -> report(subscribed ? GizWifiErrorCode.GIZ_SDK_SUCCESS
                : GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED, attrs, 0));
    }

    /**
     * Writes data points (numbers or booleans; booleans count as 1 and 0) and replies with a
     * report carrying sn. Nothing is written if any entry is wrong.
     */
    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        GizWifiSDK.post(() -> report(subscribed ? apply(data) : GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED, null, sn));
    }

    /** Sets the remark and alias; null keeps the current one. */
    public void setCustomInfo(String remark, String alias) {
        GizWifiSDK.post(() -> {
            GizWifiErrorCode result = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_BOUND;
            if (isBind()) {
                this.remark = remark == null ? this.remark : remark;
                this.alias = alias == null ? this.alias : alias;
                result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            }
            GizWifiDeviceListener l = listener;
            if (l != null) {
                l.didSetCustomInfo(result, this);
            }
        });
    }

    // ---- the cooker ----

    private void factoryReset() {
        if (unit == 1) {
            realTemp = toCelsius(realTemp);
        }
        on = false;
        unit = 0;
        setTemp = 600;
        setHour = 1;
        setMin = 0;
        remaining = 60;
        res1 = 0;
        tickRun++;
    }

    private static int toCelsius(int fahrenheit10) {
        return Math.round((fahrenheit10 - 320) * 5 / 9f);
    }

    private static int toFahrenheit(int celsius10) {
        return Math.round(celsius10 * 9 / 5f + 320);
    }

    /** A written value as an int: numbers as they are, booleans as 1 and 0, else null. */
    private static Integer number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return null;
    }

    private GizWifiErrorCode apply(Map<String, Object> data) {
        Map<String, Integer> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Integer value = number(entry.getValue());
            if (!WRITABLE.contains(entry.getKey())) {
                return GizWifiErrorCode.GIZ_SDK_DEVICE_CONTROL_NOT_WRITABLE_COMMAND;
            }
            if (value == null) {
                return GizWifiErrorCode.GIZ_SDK_DEVICE_CONTROL_VALUE_TYPE_ERROR;
            }
            values.put(entry.getKey(), value);
        }
        int newUnit = values.containsKey("temp_unit") ? values.get("temp_unit") : unit;
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            int v = entry.getValue();
            boolean ok;
            switch (entry.getKey()) {
                case "set_temp_integer":
                    ok = newUnit == 0 ? v >= 0 && v <= 100 : v >= 32 && v <= 212;
                    break;
                case "set_temp_decimal":
                    ok = v >= 0 && v <= 9;
                    break;
                case "set_time_hour":
                    ok = v >= 0 && v <= 99;
                    break;
                case "set_time_min":
                    ok = v >= 0 && v <= 59;
                    break;
                default:
                    ok = v == 0 || v == 1;
                    break;
            }
            if (!ok) {
                return GizWifiErrorCode.GIZ_SDK_DEVICE_CONTROL_VALUE_OUT_OF_RANGE;
            }
        }

        boolean wasOn = on;
        int oldTemp = setTemp, oldTime = setHour * 60 + setMin;
        for (String key : WRITABLE) {
            Integer v = values.get(key);
            if (v == null) {
                continue;
            }
            switch (key) {
                case "dev_reset":
                    if (v == 1) {
                        factoryReset();
                        wasOn = false;
                        oldTemp = setTemp;
                        oldTime = setHour * 60 + setMin;
                    }
                    break;
                case "temp_unit":
                    if (v != unit) {
                        setTemp = v == 1 ? toFahrenheit(setTemp) : toCelsius(setTemp);
                        realTemp = v == 1 ? toFahrenheit(realTemp) : toCelsius(realTemp);
                        oldTemp = setTemp;
                        unit = v;
                    }
                    break;
                case "set_temp_integer":
                    setTemp = v * 10 + setTemp % 10;
                    break;
                case "set_temp_decimal":
                    setTemp = setTemp / 10 * 10 + v;
                    break;
                case "set_time_hour":
                    setHour = v;
                    break;
                case "set_time_min":
                    setMin = v;
                    break;
                default:
                    on = v == 1;
                    break;
            }
        }
        if (!on) {
            res1 = 0;
            remaining = setHour * 60 + setMin;
            tickRun++;
        } else if (!wasOn || setTemp != oldTemp || setHour * 60 + setMin != oldTime) {
            res1 = 1;
            remaining = setHour * 60 + setMin;
            schedule(TICK_MS);
        }
        return GizWifiErrorCode.GIZ_SDK_SUCCESS;
    }

    /** Runs the next tick after delay; any later schedule or stop cancels it. */
    private void schedule(long delay) {
        int run = ++tickRun;
        GizWifiSDK.postDelayed(() -> {
            if (run == tickRun && on) {
                tick();
            }
        }, delay);
    }

    private void tick() {
        if (res1 == 1) {
            realTemp += Math.max(-10, Math.min(10, setTemp - realTemp));
            if (realTemp != setTemp) {
                schedule(TICK_MS);
            } else {
                raised.add("water_hated");
                if (remaining > 0) {
                    res1 = 0;
                    schedule(MINUTE_MS);
                }
            }
        } else {
            remaining--;
            if (remaining > 0) {
                schedule(MINUTE_MS);
            } else {
                raised.add("cooking_finish");
            }
        }
        if (subscribed) {
            report(GizWifiErrorCode.GIZ_SDK_SUCCESS, null, 0);
        } else {
            raised.clear();
        }
    }

    /** didReceiveData and didReceiveAttrStatus: "data" and "alerts" on success, empty maps on failure. */
    private void report(GizWifiErrorCode result, List<String> attrs, int sn) {
        ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, Object> attrStatus = new ConcurrentHashMap<>();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            ConcurrentHashMap<String, Object> alerts = new ConcurrentHashMap<>();
            for (String alert : ALERTS) {
                alerts.put(alert, raised.contains(alert));
            }
            raised.clear();
            attrStatus.put("onoff", on);
            attrStatus.put("temp_unit", unit);
            attrStatus.put("set_temp_integer", setTemp / 10);
            attrStatus.put("set_temp_decimal", setTemp % 10);
            attrStatus.put("real_temp_integer", realTemp / 10);
            attrStatus.put("real_temp_decimal", realTemp % 10);
            attrStatus.put("set_time_hour", setHour);
            attrStatus.put("set_time_min", setMin);
            attrStatus.put("remaining_time_hour", remaining / 60);
            attrStatus.put("remaining_time_min", remaining % 60);
            attrStatus.put("res1", res1);
            attrStatus.put("res2", 0);
            attrStatus.put("dev_reset", false);
            attrStatus.putAll(alerts);
            if (attrs != null) {
                attrStatus.keySet().retainAll(attrs);
            }
            dataMap.put("data", new ConcurrentHashMap<>(attrStatus));
            dataMap.put("alerts", alerts);
        }
        GizWifiDeviceListener l = listener;
        if (l != null) {
            l.didReceiveData(result, this, dataMap, sn);
            l.didReceiveAttrStatus(result, this, dataMap, attrStatus, sn);
        }
    }

    // ---- Parcelable: the did travels; reading it back gives this same instance ----

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
    }

    public static final Creator<GizWifiDevice> CREATOR = new Creator<GizWifiDevice>() {
        @Override
        public GizWifiDevice createFromParcel(Parcel source) {
            return GizWifiSDK.sharedInstance().device(source.readString());
        }

        @Override
        public GizWifiDevice[] newArray(int size) {
            return new GizWifiDevice[size];
        }
    };
}
