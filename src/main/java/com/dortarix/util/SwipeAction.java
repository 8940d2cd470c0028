/*
 * Each action is paired with a stored integer and a title string resource. fromValue turns a
 * stored integer back into a constant, and HomeButtonService switches on that constant to run the
 * action.
 */
package com.dortarix.util;

import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;

/**
 * The actions a bar's direction can run, in the order the chooser lists them. The value is what
 * the preferences store, so it must never change for a constant.
 */
public enum SwipeAction {
    NONE(0, R.string.action_none),
    HOME(1, R.string.action_home),
    BACK(2, R.string.action_back),
    RECENT_APPS(3, R.string.action_recent_apps),
    PULL_DOWN_NOTIF(4, R.string.action_pull_down_notif),
    OPEN_APP(5, R.string.action_open_app),
    LOCK_SCREEN(6, R.string.action_lock_screen),
    QUICK_SETTINGS(7, R.string.action_quick_settings),
    POWER_DIALOG(8, R.string.action_power_dialog),
    SCREENSHOT(9, R.string.action_screenshot),
    TASK_MANAGER_2X(10, R.string.action_task_manager_2x),
    SPLIT_SCREEN(11, R.string.action_split_screen);

    /**
     * fromValue compares this value rather than the ordinal, so moving a constant in the list
     * changes only the chooser's order, not what saved settings mean.
     */
    private int value;
    private int titleRes;

    SwipeAction(int value, int titleRes) {
        this.value = value;
        this.titleRes = titleRes;
    }

    public int getValue() {
        return value;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * A value no constant holds gives NONE.
     */
    public static SwipeAction fromValue(int value) {
        // A linear search over all constants; for example, 10 gives TASK_MANAGER_2X and 12 gives
        // NONE.
        for (SwipeAction action : values()) {
            if (action.value == value)
                return action;
        }
        return NONE;
    }
}
