/*
 * Wraps a display string and its position as a row for PickerView; sampleItems builds 42 rows
 * labelled "Item 0" through "Item 41".
 */
package com.albevo.vesta.guide.dialog;

import java.util.ArrayList;
import java.util.List;

import top.defaults.view.PickerView;

public class Item implements PickerView.PickerItem {

    private String text;
    private int index;

    public Item(String text,int index) {
        this.text = text;
        this.index = index;
    }

    @Override
    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

    public List<Item> sampleItems() {
        final int sampleCount = 42;
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < sampleCount; i++) {
            // Each row's index equals its loop position, so the n-th element of the list reports n
            // from getIndex.
            items.add(new Item("Item " + i,i));
        }
        return items;
    }

}
