/*
 * Robolectric tests for HomeButtonService that read its bars from the shadow window manager and
 * feed them synthetic touches. setUp initialises Preferences and creates the service. Each bar()
 * call first sends a start command, so preference changes made by a test apply before the bars are
 * looked up by horizontal gravity. dragUp sends a down, a series of moves and an up along one
 * vertical line, then idles the looper so that nextStarted() sees any activity the gesture
 * started.
 */
package com.dortarix.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dortarix.activity.SettingsScreenTest;
import com.dortarix.homebutton.HomeButtonView;
import com.dortarix.util.Dimens;
import com.dortarix.util.Preferences;
import com.dortarix.util.SwipeAction;
import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeButtonServiceTest {

    private Context context;
    private ServiceController<HomeButtonService> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Preferences.init(context);
        controller = Robolectric.buildService(HomeButtonService.class).create();
    }

    private List<View> bars() {
        WindowManager windowManager = (WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE);
        // getViews lists the views added to this window manager and not yet removed, so its size
        // is the number of bars on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private HomeButtonView bar(int horizontalGravity) {
        // onStartCommand runs on every call, which is what picks up preferences changed since the
        // last call.
        controller.startCommand(0, 1);
        for (View bar : bars()) {
            // Only the horizontal gravity bits are compared, so vertical gravity does not matter;
            // null means no bar is on that side.
            if ((((WindowManager.LayoutParams) bar.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == horizontalGravity)
                return (HomeButtonView) bar;
        }
        return null;
    }

    private static void touch(View bar, int action, float y) {
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 200, y, 0));
    }

    /** Drags the bar up by distance pixels, in small steps as a finger does. */
    private static void dragUp(View bar, int distance) {
        dragUp(bar, distance, 10);
    }

    private static void dragUp(View bar, int distance, int step) {
        touch(bar, MotionEvent.ACTION_DOWN, 1000);
        // Trace: with distance 200 and step 10, the moves go from y 990 to 800, then the up is at
        // 800; with step 200 there is one move straight to 800; a step larger than the distance
        // sends no move.
        for (int moved = step; moved <= distance; moved += step) {
            touch(bar, MotionEvent.ACTION_MOVE, 1000 - moved);
        }
        touch(bar, MotionEvent.ACTION_UP, 1000 - distance);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aBarShowsWithItsStoredSizeAndColourAndGoesWhenSwitchedOff() {
        Preferences.putInt("left_PREF_BUTTON_WIDTH", 50);
        Preferences.putInt("left_PREF_BUTTON_COLOR", 0xFFF44336);
        View left = bar(Gravity.LEFT).findViewById(R.id.x_home_button);
        assertEquals(3, bars().size());
        // Width is stored as a percentage: 50 % gives 100 dp and the centre bar's default gives
        // 140 dp. Both fit a 200 dp full width and the 70 % default shown on the settings screen.
        assertEquals((int) Dimens.dpToPx(100, context), left.getLayoutParams().width);
        assertEquals(new PorterDuffColorFilter(0xFFF44336, PorterDuff.Mode.SRC_IN), left.getBackground().getColorFilter());
        assertEquals((int) Dimens.dpToPx(140, context), bar(Gravity.CENTER_HORIZONTAL).findViewById(R.id.x_home_button).getLayoutParams().width);

        Preferences.putBoolean("left_PREF_SERVICE_ACTIVE", false);
        // Because bar() sends a new start command, the switched-off left bar is removed, leaving
        // 2; destroying the service removes the rest.
        assertNull(bar(Gravity.LEFT));
        assertEquals(2, bars().size());
        controller.destroy();
        assertTrue(bars().isEmpty());
    }

    @Test
    public void aDragUpPastTheActionDistanceRunsTheSwipeUpAction() {
        dragUp(bar(Gravity.CENTER_HORIZONTAL), 200);
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));

        // A fast swipe: the first move is already past the action distance.
        dragUp(bar(Gravity.CENTER_HORIZONTAL), 200, 200);
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));

        SettingsScreenTest.installLaunchableApp("org.example.notes", "Notes");
        // The right bar reads keys with the "right_" prefix, and the action is stored as its
        // number.
        Preferences.putInt("right_PREF_ACTION_SWIPE_UP", SwipeAction.OPEN_APP.getValue());
        Preferences.putString("right_PREF_APP_SWIPE_UP_PKG", "org.example.notes");
        dragUp(bar(Gravity.RIGHT), 200);
        assertEquals("org.example.notes", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void aDragShorterThanTheActionDistanceFollowsTheFingerAndRunsNothing() {
        int actionDistance = context.getResources().getDimensionPixelOffset(R.dimen.x_home_button_action_distance);
        HomeButtonView bar = bar(Gravity.CENTER_HORIZONTAL);
        touch(bar, MotionEvent.ACTION_DOWN, 1000);
        touch(bar, MotionEvent.ACTION_MOVE, 1000 - 30);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // A 30 px move with the finger still down leaves the bar shifted by -30 px even after 400
        // ms, so it follows the finger.
        assertEquals(-30, bar.getTranslationY(), 0);

        // The new down starts a fresh gesture; stopping 10 px short of the action distance must
        // start nothing.
        dragUp(bar, actionDistance - 10);
        assertNull(nextStarted());
    }
}
