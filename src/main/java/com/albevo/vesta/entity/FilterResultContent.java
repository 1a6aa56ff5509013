/*
 * Wraps a list of integer values. The constructor and the setter keep the caller's list itself, so
 * later edits to that list show through getmFilterDatas.
 */
package com.albevo.vesta.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterResultContent implements Serializable {
    private ArrayList<Integer> mFilterDatas;

    public FilterResultContent(ArrayList<Integer> mFilterDatas) {
        this.mFilterDatas = mFilterDatas;
    }

    public ArrayList<Integer> getmFilterDatas() {
        return mFilterDatas;
    }

    public void setmFilterDatas(ArrayList<Integer> mFilterDatas) {
        this.mFilterDatas = mFilterDatas;
    }
}
