package com.dortarix.reciever;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin that lets a bar lock the screen (the force-lock policy in res/xml/device_admin.xml).
 */
public class LockScreenAdmin extends DeviceAdminReceiver {
}
