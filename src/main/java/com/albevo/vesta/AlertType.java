/*
 * Holds fixed alert message fragments as interface constants, one for each cooker condition: power
 * loss, water level trouble, blockage, reaching set temperature, long cooking, finishing and total
 * runtime.
 */
package com.albevo.vesta;

public interface AlertType {
    final String LOSS_POWER = "encountered a power loss while cooking";
    final String LOW_LEVEL_WATER = "encountered a High Or Low water condition";
    final String NO_WATER = "is not working properly, please check for blockages";
    final String WATER_HATED = "just reached the set temperature";
    final String WORK_ALERT = "Your food has been cooked for 6 hours";
    final String WORK_FINISH = "Your food is ready in the";
    final String WORK_100 = "has reached 100 hours of runtime";
}
