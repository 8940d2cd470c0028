/*
 * Runs as a started service. Each onStartCommand removes every bar it drew, then adds one overlay
 * window for each alignment whose PREF_SERVICE_ACTIVE flag is set, so starting the service again
 * is how new settings take effect. Every preference key is the alignment's prefix plus a fixed
 * name, so each bar reads its own margin, visibility, window type and actions. A drag reports a
 * direction, and runAction turns it into the stored SwipeAction: home through an intent, lock
 * through the device admin, an app through its launch intent, and the rest through
 * AccessibilityActionService.
 */
package com.dortarix.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dortarix.buttonsettings.ButtonSettingsFragment.Alignment;
import com.dortarix.homebutton.HomeButtonView;
import com.dortarix.reciever.LockScreenAdmin;
import com.dortarix.util.Dimens;
import com.dortarix.util.Preferences;
import com.dortarix.util.SwipeAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bar over other apps for each alignment that is switched on, and runs the action stored
 * for the direction a bar is dragged. Each start draws the bars again from the stored settings.
 */
public class HomeButtonService extends Service {

    private WindowManager windowManager;
    /**
     * The windows currently added to windowManager. removeBars empties the list, so a view is
     * never removed twice.
     */
    private List<HomeButtonView> bars = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The service can run without the activity having set up Preferences in this process, so
        // it calls init itself.
        Preferences.init(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing first makes each start a full redraw, so a bar switched off disappears and no
        // bar is added twice.
        removeBars();
        for (Alignment alignment : Alignment.values()) {
            // An alignment with no stored flag counts as on, so every alignment shows a bar before
            // anything is saved.
            if (Preferences.getBoolean(Alignment.prefixFor(alignment) + "PREF_SERVICE_ACTIVE", true)) {
                addBar(alignment);
            }
        }
        // START_STICKY has the system recreate the service after it is killed. The intent is never
        // read here, and the restart redraws the bars from preferences.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Windows added through windowManager stay on screen unless they are removed, so they are
        // taken off before the service goes away.
        removeBars();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void removeBars() {
        for (HomeButtonView bar : bars) {
            windowManager.removeView(bar);
        }
        bars.clear();
    }

    private void addBar(Alignment alignment) {
        final String prefix = Alignment.prefixFor(alignment);
        final HomeButtonView bar = new HomeButtonView(this, alignment);
        // The bottom margin is applied as padding, stored in dp with a default of 5, and converted
        // for this display. For example, 5 dp at density 2 gives 10.0, which is truncated to 10
        // px.
        bar.setPadding(0, 0, 0, (int) Dimens.dpToPx(Preferences.getInt(prefix + "PREF_BOTTOM_MARGIN", 5), this));
        bar.setListener(new HomeButtonView.HomeButtonListener() {
            @Override
            public void onDirectionChosen(HomeButtonView.Direction direction) {
                // prefix is captured here, so each bar runs the actions stored for its own
                // alignment.
                runAction(prefix, direction);
            }
        });
        // The listener is registered only when the option is on at the time the bar is added.
        // Changing the option therefore takes effect at the next start of the service.
        if (Preferences.getBoolean(prefix + "PREF_HIDE_FULL_SCREEN", false)) {
            bar.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The bar goes while the system UI reports the fullscreen flag and comes back
                    // once the flag clears.
                    bar.setVisibility((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? View.GONE : View.VISIBLE);
                }
            });
        }

        int type;
        // From API 26 only TYPE_APPLICATION_OVERLAY is used, so the behind-keyboard option, which
        // defaults to true and then picks TYPE_PHONE, chooses the window type only on older
        // versions.
        if (Build.VERSION.SDK_INT >= 26) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Preferences.getBoolean(prefix + "PREF_BEHIND_KEYBOARD", true)) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        // WRAP_CONTENT sizes the window to the bar. FLAG_NOT_FOCUSABLE leaves key input with the
        // app beneath, and TRANSLUCENT lets the bar's transparent parts show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Every bar sits on the bottom edge; only the horizontal placement differs between
        // alignments.
        switch (alignment) {
            case LEFT:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case CENTER:
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }
        windowManager.addView(bar, params);
        // The bar is recorded only after addView returns, so bars holds only views that were
        // actually added.
        bars.add(bar);
    }

    /**
     * Runs the action stored under prefix for the direction, with the same defaults as the
     * settings screen: up is HOME, left and right are NONE. Down runs nothing.
     */
    private void runAction(String prefix, HomeButtonView.Direction direction) {
        String swipe;
        SwipeAction defaultAction = SwipeAction.NONE;
        // The direction picks the key suffix: NORTH gives SWIPE_UP, WEST gives SWIPE_LEFT and EAST
        // gives SWIPE_RIGHT. SOUTH, UNKNOWN and any other value return before a preference is
        // read.
        switch (direction) {
            case NORTH:
                swipe = "SWIPE_UP";
                defaultAction = SwipeAction.HOME;
                break;
            case WEST:
                swipe = "SWIPE_LEFT";
                break;
            case EAST:
                swipe = "SWIPE_RIGHT";
                break;
            default:
                return;
        }
        // For example, an upward drag on a bar reads prefix + "PREF_ACTION_SWIPE_UP", defaulting
        // to 1, which is HOME.
        SwipeAction action = SwipeAction.fromValue(Preferences.getInt(prefix + "PREF_ACTION_" + swipe, defaultAction.getValue()));
        switch (action) {
            case HOME:
                // FLAG_ACTIVITY_NEW_TASK is needed because a service has no task of its own to
                // start an activity in.
                startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case BACK:
                // While the accessibility service is not connected these calls do nothing, and
                // their false result is ignored, except in the notifications case.
                AccessibilityActionService.performAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case RECENT_APPS:
                AccessibilityActionService.performAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                break;
            case PULL_DOWN_NOTIF:
                // Only when the accessibility route fails is the status bar expanded directly.
                if (!AccessibilityActionService.performAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS)) {
                    expandStatusBar();
                }
                break;
            case QUICK_SETTINGS:
                AccessibilityActionService.performAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                break;
            case POWER_DIALOG:
                AccessibilityActionService.performAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
            case SCREENSHOT:
                AccessibilityActionService.performAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
                break;
            case SPLIT_SCREEN:
                AccessibilityActionService.performAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                break;
            case TASK_MANAGER_2X:
                // The second press waits for the recents screen to open; it then switches to the
                // previous app.
                AccessibilityActionService.performAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccessibilityActionService.performAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                    }
                }, 300);
                break;
            case LOCK_SCREEN:
                DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                // lockNow throws SecurityException unless the admin is active, so without it the
                // action does nothing, until the request in EnableAdminActivity has been accepted.
                if (dpm.isAdminActive(new ComponentName(this, LockScreenAdmin.class))) {
                    dpm.lockNow();
                }
                break;
            case OPEN_APP:
                // The package is stored separately for each swipe, for example prefix +
                // "PREF_APP_SWIPE_UP_PKG". A package that is not installed or has no launcher
                // activity gives null, and nothing opens.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(Preferences.getString(prefix + "PREF_APP_" + swipe + "_PKG", ""));
                if (launchIntent != null) {
                    startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case NONE:
                break;
        }
    }

    /**
     * The status bar's own expand, for when the accessibility service is off. It is a hidden
     * method, so it is reached by name.
     */
    private void expandStatusBar() {
        try {
            Object statusBar = getSystemService("statusbar");
            statusBar.getClass().getMethod("expandNotificationsPanel").invoke(statusBar);
        } catch (Exception e) {
            // Any failure to fetch, find or invoke the method is only logged, so the swipe then
            // does nothing.
            Log.w("HomeButtonService", "Status bar could not be expanded", e);
        }
    }
}
