package com.jalrinor.metro.lib.utils;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin component of the launcher, named by the account view.
 */
public class MyAdmin extends DeviceAdminReceiver {
}
