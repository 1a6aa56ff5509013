// Stand-in for the CircleDialog library's ConfigItems:
// lets the caller set up the dialog's list of items.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ItemsParams;

public interface ConfigItems {
    void onConfig(ItemsParams params);
}
