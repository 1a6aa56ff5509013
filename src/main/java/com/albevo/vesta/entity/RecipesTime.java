package com.albevo.vesta.entity;

/**
 * A cooking time picked in RecipesTimeMenu, posted on EventBus.
 */
public class RecipesTime {
    private int hour;
    private int minute;

    public RecipesTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
