/*
 * Keeps a static handle to the running service from connection until unbind. performAction sends a
 * global action through that handle, so code elsewhere in the app can trigger one without binding
 * to the service.
 */
package com.dortarix.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * Performs the system's global actions (back, recents, notifications...) for the bars. It listens
 * to no event; the overlay service reaches it through performAction while it is connected.
 */
public class AccessibilityActionService extends AccessibilityService {

    /**
     * Non-null only between onServiceConnected and onUnbind; while it is null, performAction never
     * calls into the system.
     */
    private static AccessibilityActionService instance;

    /**
     * @return false when the service is not connected or the system refuses the action
     */
    public static boolean performAction(int globalAction) {
        return instance != null && instance.performGlobalAction(globalAction);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }

    /**
     * Left empty because the service acts only when performAction asks, never in response to
     * events.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
