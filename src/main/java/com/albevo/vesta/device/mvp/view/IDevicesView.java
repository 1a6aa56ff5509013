/*
 * Declares one callback, refreshFinish, that a devices view implements.
 */
package com.albevo.vesta.device.mvp.view;

public interface IDevicesView
{
    void refreshFinish();
}
