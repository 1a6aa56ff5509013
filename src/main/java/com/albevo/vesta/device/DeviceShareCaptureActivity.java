/*
 * Declares a NavBaseActivity implementing IBaseListener with empty init hooks, adding no behavior
 * of its own.
 */
package com.albevo.vesta.device;

import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;

public class DeviceShareCaptureActivity extends NavBaseActivity implements IBaseListener {

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initListener() {

    }
}
