package com.albevo.vesta.guide;

import java.io.Serializable;

/**
 * A cooking guide entry handed to DisplayDevicesActivity (extra "transfer"): the target
 * temperature in °F and the cooking time in hours and minutes.
 */
public class Transfer implements Serializable {

    private int temper;
    private int htime;
    private int mtime;

    public Transfer(int temper, int htime, int mtime) {
        this.temper = temper;
        this.htime = htime;
        this.mtime = mtime;
    }

    public int getTemper() {
        return temper;
    }

    public int getHtime() {
        return htime;
    }

    public int getMtime() {
        return mtime;
    }
}
