/*
 * Has no screen of its own: it starts the system's add-device-admin request for LockScreenAdmin
 * with an explanation string, then lives only until the result returns.
 */
package com.dortarix.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.dortarix.reciever.LockScreenAdmin;
import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;

/**
 * Asks the system to activate LockScreenAdmin, then closes whatever the user answers.
 */
public class EnableAdminActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        // The component must be LockScreenAdmin, because the lock action later checks
        // isAdminActive against that same component.
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, LockScreenAdmin.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.admin_explanation));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, because the lock action checks whether the admin is active
        // each time it runs.
        finish();
    }
}
