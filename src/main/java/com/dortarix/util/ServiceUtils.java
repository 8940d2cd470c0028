/*
 * Reads the secure setting that lists enabled accessibility services, and checks whether a given
 * service of this app is among them.
 */
package com.dortarix.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class ServiceUtils {

    /**
     * True when the system's list of enabled accessibility services holds the given service of
     * this app.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> service) {
        // The setting is a colon-separated list of flattened component names, and it is null when
        // nothing has ever been enabled.
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null)
            return false;
        ComponentName expected = new ComponentName(context, service);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String name : splitter) {
            // Comparing unflattened ComponentNames matches both the full and the short ".Class"
            // form of an entry; an entry that cannot be parsed gives null and never matches.
            if (expected.equals(ComponentName.unflattenFromString(name)))
                return true;
        }
        return false;
    }
}
