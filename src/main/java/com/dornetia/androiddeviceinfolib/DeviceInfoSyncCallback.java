/*
 * Defines a callback interface whose single method receives a boolean success flag.
 */
package com.dornetia.androiddeviceinfolib;

public interface DeviceInfoSyncCallback {
    void onCallBack(boolean isSuccess);
}
