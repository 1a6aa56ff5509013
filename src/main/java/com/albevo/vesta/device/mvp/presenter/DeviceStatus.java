/*
 * Holds a cooking device's state parsed from a received data map. The state covers set and
 * remaining time, set and real temperature split into integer part and tenths, the unit, power,
 * the heating and timer flags, and the current alert. initDeviceStatusWithMap reads the nested
 * "data" map into the fields and derives heated, startTimer and isCookFinished from power and the
 * res1 and res2 values. It then picks one alert from the nested "alerts" map. Both the class and
 * its alert enum are Serializable.
 */
package com.albevo.vesta.device.mvp.presenter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceStatus implements Serializable {
    public enum DeviceStatusWorkStatus implements Serializable{
        DeviceStatusWorkStatusNone,
        DeviceStatusWorkStatusCooking_finish,
        DeviceStatusWorkStatusLoss_power,
        DeviceStatusWorkStatusLow_water_level,
        DeviceStatusWorkStatusNo_water,
        DeviceStatusWorkStatusNot_working_properly,
        DeviceStatusWorkStatusWater_hated,
        DeviceStatusWorkStatusWork_alert,
        DeviceStatusWorkStatusWord_hour100;

        /**
         * Maps 0 to 7 onto the constants in declaration order; any other number, including
         * negatives, yields DeviceStatusWorkStatusWord_hour100.
         */
        public static DeviceStatusWorkStatus valueOf(int aValue){
            switch (aValue){
                case 0:return DeviceStatusWorkStatusNone;
                case 1:return DeviceStatusWorkStatusCooking_finish;
                case 2:return DeviceStatusWorkStatusLoss_power;
                case 3:return DeviceStatusWorkStatusLow_water_level;
                case 4:return DeviceStatusWorkStatusNo_water;
                case 5:return DeviceStatusWorkStatusNot_working_properly;
                case 6:return DeviceStatusWorkStatusWater_hated;
                case 7:return DeviceStatusWorkStatusWork_alert;
            }
            return DeviceStatusWorkStatusWord_hour100;
        }
    }

    public Integer set_time_hour = 0;
    public Integer set_time_min = 0;
    public Integer remaining_time_hour = 0;
    public Integer remaining_time_min = 0;
    public Integer setTempInteger = 0;
    public Integer setTempDecimal = 0;
    public Integer realTempInteger = 0;
    public Integer realTempdecimal = 0;
    public DeviceStatusWorkStatus deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusNone;
    public boolean isCentigrade = false;
    public boolean onoff = false;
    public boolean heated = false;
    public boolean startTimer = false;
    public boolean isCookFinished = false;

    public DeviceStatus() {

    }



    public void initDeviceStatusWithMap(ConcurrentHashMap<String, Object> dataMap) {
        // The method returns without changing any field when the map is empty, has no data entry,
        // or its data map holds fewer than 17 entries. It also stops when any of the ten required
        // keys is absent, so those ten fields are updated together or not at all. The values must
        // be boxed Integer and Boolean, because the casts unbox them.
        if (dataMap.size() == 0) {
            return;
        }
        if (dataMap.get("data") == null) {
            return;
        }

        ConcurrentHashMap<String, Object> valueMap = (ConcurrentHashMap<String, Object>) dataMap.get("data");
        if (valueMap.size() < 17) {

            return;
        }
        if (valueMap.get("remaining_time_hour") == null || valueMap.get("remaining_time_min") == null ||
                valueMap.get("set_time_hour") == null || valueMap.get("set_time_min") == null ||
                valueMap.get("real_temp_integer") == null ||
                valueMap.get("real_temp_decimal") == null || valueMap.get("set_temp_integer") == null ||
                valueMap.get("set_temp_decimal") == null || valueMap.get("temp_unit") == null || valueMap.get("onoff") == null) {

            return;
        }
        this.remaining_time_hour = (int) valueMap.get("remaining_time_hour");
        this.remaining_time_min = (int) valueMap.get("remaining_time_min");
        this.set_time_hour = (int) valueMap.get("set_time_hour");
        this.set_time_min = (int) valueMap.get("set_time_min");
        this.realTempInteger = (int) valueMap.get("real_temp_integer");
        this.realTempdecimal = (int) valueMap.get("real_temp_decimal");
        this.setTempInteger = (int) valueMap.get("set_temp_integer");
        this.setTempDecimal = (int) valueMap.get("set_temp_decimal");
        // A temp_unit of 0 sets isCentigrade; any other value clears it.
        this.isCentigrade = (int) valueMap.get("temp_unit") == 0;
        this.onoff = (boolean) valueMap.get("onoff");

        // The derived flags are cleared first, so they end false whenever power is off or res1 or
        // res2 is absent.
        startTimer = false;
        heated = false;
        isCookFinished = false;
        if (onoff) {
            if (valueMap.get("res1") != null && valueMap.get("res2") != null) {
                // When res1 and res2 are both zero, the device counts as heated and timing.
                // Cooking counts as finished only when 0 hours and 0 minutes remain, so 0 h 5 min
                // keeps isCookFinished false.
                if ((int) valueMap.get("res1") == 0 && (int) valueMap.get("res2") == 0) {
                    heated = true;
                    startTimer = true;
                    if ((remaining_time_min + remaining_time_hour) == 0) {
                        isCookFinished = true;
                    }
                } else {
                    // When res1 is 1, heated depends on how close the set and real temperatures
                    // are, each rebuilt from its integer part and tenths. For example, set 60 and
                    // 5 tenths gives 60.5 and real 58 and 0 tenths gives 58.0, a difference of
                    // 2.5, which is above the threshold, so heated stays false. Any other res1
                    // value leaves heated false.
                    if ((int) valueMap.get("res1") == 1) {
                        double setTemp = setTempInteger + setTempDecimal / 10.0;
                        double realTemp = realTempInteger + realTempdecimal / 10.0;
                        double tempDifference = setTemp - realTemp;
                        if (tempDifference < 0) {
                            tempDifference = -1 * tempDifference;
                        }
                        tempDifference *= 10;
                        tempDifference *= 0.1;
                        // The difference and the threshold are both rounded up to one decimal
                        // before they are compared, so the test works at tenth-degree precision.
                        BigDecimal b = new BigDecimal(tempDifference);
                        double tf = b.setScale(1, RoundingMode.UP).doubleValue();

                        double df = new BigDecimal(0.4).setScale(1, RoundingMode.UP).doubleValue();
                        if (tf <= df) {
                            heated = true;
                        } else {
                            heated = false;
                        }
                    }
                }
            }
        }

        // This reset happens only after the data checks pass; if there is no alerts entry, the
        // alert stays None.
        deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusNone;

        if(dataMap.get("alerts") == null){
            return;
        }

        ConcurrentHashMap<String, Object> alertsMap = (ConcurrentHashMap<String, Object>) dataMap.get("alerts");
        if (alertsMap == null)
            return;
        // Alerts are checked in a fixed priority order and the first true flag wins, so
        // cooking_finish outranks every other alert even when several are set.
        if ((boolean) alertsMap.get("cooking_finish"))
            deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusCooking_finish;
        else if ((boolean) alertsMap.get("loss_power"))
            deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusLoss_power;
        else if ((boolean) alertsMap.get("low_water_level"))
            deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusLow_water_level;
        else if ((boolean) alertsMap.get("no_water"))
            deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusNo_water;
        else if ((boolean) alertsMap.get("water_hated")) {
            // For the water_hated alert, a nonzero res1 or res2 marks the device heated but not
            // timing, overriding the result computed above.
            if ((int) valueMap.get("res1") != 0 || (int) valueMap.get("res2") != 0) {
                heated = true;
                startTimer = false;
            }
            deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusWater_hated;
        }
        else if ((boolean) alertsMap.get("work_alert"))
            deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusWork_alert;
        else if ((boolean) alertsMap.get("not_working_properly"))
            deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusNot_working_properly;
        else if ((boolean) alertsMap.get("word_hour100"))
            deviceStatusAlertType = DeviceStatusWorkStatus.DeviceStatusWorkStatusWord_hour100;
    }


}
