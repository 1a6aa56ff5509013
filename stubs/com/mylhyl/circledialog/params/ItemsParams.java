// Stand-in for the CircleDialog library's ItemsParams: how the dialog's list of items looks.
package com.mylhyl.circledialog.params;

public class ItemsParams {
    /** The line between items, in pixels. */
    public int dividerHeight = 1;
    /** ARGB. */
    public int textColor = 0xFF333333;
}
