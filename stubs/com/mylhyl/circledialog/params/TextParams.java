// Stand-in for the CircleDialog library's TextParams: how the dialog's message text looks.
package com.mylhyl.circledialog.params;

public class TextParams {
    /** Left, top, right, bottom in pixels; null keeps the default 24 dp sides. */
    public int[] padding;
    /** In sp. */
    public int textSize = 16;
}
