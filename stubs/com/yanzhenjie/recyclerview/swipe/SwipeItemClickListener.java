// Stand-in for the swipe-menu RecyclerView library's SwipeItemClickListener: a tap on a row.
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;

public interface SwipeItemClickListener {

    /** itemView: the tapped row; position: its adapter position. */
    void onItemClick(View itemView, int position);
}
