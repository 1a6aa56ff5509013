// Stand-in for the CircleDialog library's listener of the positive button of a dialog with a
// text field.
package com.mylhyl.circledialog.callback;

import android.view.View;

public interface OnInputClickListener {

    /** text: the field's text; returns true to close the dialog, false to keep it open. */
    boolean onClick(String text, View v);
}
