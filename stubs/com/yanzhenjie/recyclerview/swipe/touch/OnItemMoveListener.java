// Stand-in for the swipe-menu RecyclerView library's OnItemMoveListener: told when a row is
// dragged onto another or swiped away. The recycler here offers neither gesture (no caller turns
// them on), so it never calls it.
package com.yanzhenjie.recyclerview.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemMoveListener {

    boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    void onItemDismiss(RecyclerView.ViewHolder srcHolder);
}
