// Stand-in for the CircleDialog library's listener of a dialog's list of items.
package com.mylhyl.circledialog.callback;

import android.view.View;

public interface OnItemsClickListener {

    /** parent: the list; position: the tapped item; returns true to close the dialog. */
    boolean onItemClick(View parent, int position);
}
