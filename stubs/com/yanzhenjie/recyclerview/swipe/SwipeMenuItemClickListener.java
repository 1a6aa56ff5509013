// Stand-in for the swipe-menu RecyclerView library's SwipeMenuItemClickListener: a tap on an
// item of an open swipe menu (the menu closes after it).
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {

    /** adapterPosition: the row's position; menuPosition: the item's index in the row's menu. */
    void onItemClick(int adapterPosition, int menuPosition);
}
