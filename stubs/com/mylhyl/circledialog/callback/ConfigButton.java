// Stand-in for the CircleDialog library's ConfigButton:
// lets the caller set up the dialog's positive button.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

public interface ConfigButton {
    void onConfig(ButtonParams params);
}
