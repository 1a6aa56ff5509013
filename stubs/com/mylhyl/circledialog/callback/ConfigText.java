// Stand-in for the CircleDialog library's ConfigText:
// lets the caller set up the dialog's message text.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TextParams;

public interface ConfigText {
    void onConfig(TextParams params);
}
