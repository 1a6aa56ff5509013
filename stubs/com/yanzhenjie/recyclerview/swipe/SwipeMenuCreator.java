// Stand-in for the swipe-menu RecyclerView library's SwipeMenuCreator: fills the menus of the
// rows of one view type.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {

    /**
     * Called once per view type. The right menu opens when a row is swiped left; the left menu is
     * handed in too but not shown (no caller fills it).
     */
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
