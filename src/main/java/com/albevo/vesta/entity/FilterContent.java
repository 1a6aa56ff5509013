/*
 * Pairs a display name with an integer ID, and setName assigns the field directly from its
 * lowercase parameter with no checks.
 */
package com.albevo.vesta.entity;

import java.io.Serializable;

public class FilterContent implements Serializable {
    private String Name;
    private int ID;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
