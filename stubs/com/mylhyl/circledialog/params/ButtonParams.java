// Stand-in for the CircleDialog library's ButtonParams: how a dialog button looks.
package com.mylhyl.circledialog.params;

public class ButtonParams {
    /** ARGB. */
    public int textColor = 0xFF1E88E5;
}
