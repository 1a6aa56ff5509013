/*
 * Holds one device name, set through the constructor or the setter and read back through the
 * getter.
 */
package com.albevo.vesta;

public class Swipe {
    private String devicename;

    public Swipe (){

    }
    public Swipe (String devicename){
        this.devicename=devicename;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this .devicename=devicename;
    }
}
