// Stand-in for the swipe-menu RecyclerView library's SwipeMenu: the items of one side's menu.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    /** The menu's width in pixels: its items side by side. */
    int getWidth() {
        int width = 0;
        for (SwipeMenuItem item : items) {
            width += item.getWidth();
        }
        return width;
    }
}
