/*
 * Feeds hand-built report maps to DeviceStatus.initDeviceStatusWithMap and checks the fields it
 * sets. report() builds the shape the parser reads: a "data" map holding every alert flag plus the
 * on/off, unit, set and real temperature and time values, next to an "alerts" map with just the
 * flags. parse() runs one report and returns heated, startTimer, isCookFinished and the alert name
 * without its common prefix, so each case is a one-string comparison. Some tests reuse one
 * DeviceStatus across reports to check which state carries over and which does not.
 */
package com.albevo.vesta.device.mvp.presenter;

import static org.junit.Assert.assertEquals;

import com.albevo.vesta.device.mvp.presenter.DeviceStatus.DeviceStatusWorkStatus;

import org.junit.Test;

import java.util.concurrent.ConcurrentHashMap;

/** DeviceStatus.initDeviceStatusWithMap, the rules for the cooker's data reports. */
public class DeviceStatusTest {

    /**
     * The order matters: firstRaisedAlertWins pairs index i here with the expected alert at the
     * same index of its own array, so reordering either array changes what is asserted.
     */
    private static final String[] ALERTS = {"cooking_finish", "loss_power", "low_water_level", "no_water",
            "water_hated", "work_alert", "not_working_properly", "word_hour100"};

    /**
     * A report of a cooker that is on, set to 60.0 ℃ for 1 h with 0 h 30 min left, at the given real
     * temperature (tenths), res1 and raised alerts.
     */
    private static ConcurrentHashMap<String, Object> report(int realTenths, int res1, String... raised) {
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, Object> alerts = new ConcurrentHashMap<>();
        for (String a : ALERTS) {
            alerts.put(a, false);
        }
        for (String a : raised) {
            alerts.put(a, true);
        }
        // The flags go into both maps; shortOrIncompleteMapsChangeNothing later removes them from
        // "data" only, leaving the "alerts" map whole.
        data.putAll(alerts);
        // Key/value pairs laid out flat and stored two at a time by the loop below; the real
        // temperature is split into whole degrees and tenths, e.g. realTenths 595 gives
        // real_temp_integer 59 and real_temp_decimal 5.
        Object[] kv = {"onoff", true, "temp_unit", 0, "set_temp_integer", 60, "set_temp_decimal", 0,
                "real_temp_integer", realTenths / 10, "real_temp_decimal", realTenths % 10, "set_time_hour", 1,
                "set_time_min", 0, "remaining_time_hour", 0, "remaining_time_min", 30, "res1", res1, "res2", 0};
        for (int i = 0; i < kv.length; i += 2) {
            data.put((String) kv[i], kv[i + 1]);
        }
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        map.put("data", data);
        map.put("alerts", alerts);
        return map;
    }

    private static ConcurrentHashMap<String, Object> data(ConcurrentHashMap<String, Object> report) {
        // The cast holds for maps built by report(), which always stores a ConcurrentHashMap under
        // "data".
        return (ConcurrentHashMap<String, Object>) report.get("data");
    }

    /** heated, startTimer, isCookFinished and the alert, as text. */
    private static String parse(DeviceStatus s, ConcurrentHashMap<String, Object> report) {
        s.initDeviceStatusWithMap(report);
        // Stripping the shared prefix turns DeviceStatusWorkStatusCooking_finish into
        // "Cooking_finish", so expected strings stay short.
        return s.heated + " " + s.startTimer + " " + s.isCookFinished + " "
                + s.deviceStatusAlertType.name().replace("DeviceStatusWorkStatus", "");
    }

    @Test
    public void heatedTimerAndFinished() {
        DeviceStatus s = new DeviceStatus();
        // Set and real temperature both 60.0 with res1 0: heated and timer running, not finished,
        // no alert.
        assertEquals("true true false None", parse(s, report(600, 0)));
        // The plain values are copied from the report: set 60, real 60.0, 0 h 30 min left, and
        // temp_unit 0 gives isCentigrade true.
        assertEquals("true true false 60 0 60 0 30 true", s.heated + " " + s.startTimer + " " + s.isCookFinished
                + " " + s.setTempInteger + " " + s.realTempdecimal + " " + s.realTempInteger + " "
                + s.remaining_time_hour + " " + s.remaining_time_min + " " + s.isCentigrade);
        ConcurrentHashMap<String, Object> done = report(600, 0, "cooking_finish");
        // With cooking_finish raised and no minutes left, isCookFinished turns true and the alert
        // becomes Cooking_finish.
        data(done).put("remaining_time_min", 0);
        assertEquals("true true true Cooking_finish", parse(s, done));
        // Switched off: the flags of the last report do not carry over.
        ConcurrentHashMap<String, Object> off = report(600, 0);
        data(off).put("onoff", false);
        // temp_unit 1 must make isCentigrade false, checked below, while onoff false clears all
        // three flags.
        data(off).put("temp_unit", 1);
        assertEquals("false false false None", parse(s, off));
        assertEquals(false, s.isCentigrade);
    }

    @Test
    public void holdingIsHeatedWithinHalfADegree() {
        // With res1 1 the timer stays off, and heated holds within half a degree of the 60.0
        // setting: 59.5 and 60.5 count as heated.
        assertEquals("true false false None", parse(new DeviceStatus(), report(595, 1)));
        assertEquals("true false false None", parse(new DeviceStatus(), report(605, 1)));
        // 59.4 is just outside the half degree; res1 2 at exactly 60.0 is not heated either.
        assertEquals("false false false None", parse(new DeviceStatus(), report(594, 1)));
        assertEquals("false false false None", parse(new DeviceStatus(), report(600, 2)));
        // Just heated while still in res1 == 1: water_hated marks it heated, timer not yet running.
        assertEquals("true false false Water_hated", parse(new DeviceStatus(), report(500, 1, "water_hated")));
    }

    @Test
    public void firstRaisedAlertWins() {
        String[] order = {"Cooking_finish", "Loss_power", "Low_water_level", "No_water", "Water_hated",
                "Work_alert", "Not_working_properly", "Word_hour100"};
        // For each i the alerts from ALERTS[i] to the end are raised and order[i] is expected, so
        // the earliest raised one wins; e.g. i = 3 raises no_water through word_hour100 and
        // expects No_water.
        for (int i = 0; i < ALERTS.length; i++) {
            String[] raised = new String[ALERTS.length - i];
            System.arraycopy(ALERTS, i, raised, 0, raised.length);
            DeviceStatus s = new DeviceStatus();
            s.initDeviceStatusWithMap(report(600, 0, raised));
            assertEquals(DeviceStatusWorkStatus.valueOf("DeviceStatusWorkStatus" + order[i]), s.deviceStatusAlertType);
        }
        ConcurrentHashMap<String, Object> noAlerts = report(600, 0);
        // With no "alerts" map the preset Loss_power is reset to None rather than kept.
        noAlerts.remove("alerts");
        DeviceStatus s = new DeviceStatus();
        s.deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusLoss_power;
        s.initDeviceStatusWithMap(noAlerts);
        assertEquals(DeviceStatusWorkStatus.DeviceStatusWorkStatusNone, s.deviceStatusAlertType);
    }

    @Test
    public void shortOrIncompleteMapsChangeNothing() {
        // Each variant starts from a 30.0 ℃ report with loss_power raised and then loses one part:
        // the flags in "data", onoff, set_time_min, the whole "data" map, or, for the empty map,
        // everything.
        ConcurrentHashMap<String, Object> shortMap = report(300, 0, "loss_power");
        for (String a : ALERTS) {
            data(shortMap).remove(a);
        }
        ConcurrentHashMap<String, Object> noOnoff = report(300, 0, "loss_power");
        data(noOnoff).remove("onoff");
        ConcurrentHashMap<String, Object> noSetMin = report(300, 0, "loss_power");
        data(noSetMin).remove("set_time_min");
        ConcurrentHashMap<String, Object> noData = report(300, 0, "loss_power");
        noData.remove("data");
        for (ConcurrentHashMap<String, Object> map : java.util.Arrays.asList(shortMap, noOnoff, noSetMin, noData,
                new ConcurrentHashMap<String, Object>())) {
            DeviceStatus s = new DeviceStatus();
            // A full 60.0 report first sets known state; had the broken map been parsed,
            // realTempInteger would read 30 and the alert Loss_power instead of 60 and None.
            s.initDeviceStatusWithMap(report(600, 0));
            s.initDeviceStatusWithMap(map);
            assertEquals("true true 60 None", s.heated + " " + s.startTimer + " " + s.realTempInteger + " "
                    + s.deviceStatusAlertType.name().replace("DeviceStatusWorkStatus", ""));
        }
    }
}
