// Stand-in for the CircleDialog library's ConfigInput:
// lets the caller set up the dialog's text field.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.InputParams;

public interface ConfigInput {
    void onConfig(InputParams params);
}
