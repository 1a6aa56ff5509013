// Stand-in for the CircleDialog library's InputParams: the dialog's text field.
package com.mylhyl.circledialog.params;

public class InputParams {
    /** In sp. */
    public int textSize = 16;
    /** The text the field starts with. */
    public String text;
}
