/*
 * Robolectric tests for the utility code: the number stored for each SwipeAction, the Geometry
 * swipe helpers and ServiceUtils' check of the system's enabled accessibility services.
 */
package com.dortarix.util;

import android.content.Context;
import android.provider.Settings;

import com.dortarix.homebutton.HomeButtonView.Direction;
import com.dortarix.service.AccessibilityActionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void storedValueComesBackAsItsAction() {
        // Every action must survive the round trip through its stored number; an unknown number
        // falls back to NONE rather than failing.
        for (SwipeAction action : SwipeAction.values()) {
            assertEquals(action, SwipeAction.fromValue(action.getValue()));
        }
        // OPEN_APP is pinned to 5, the number the settings test reads back from storage.
        assertEquals(5, SwipeAction.OPEN_APP.getValue());
        assertEquals(SwipeAction.NONE, SwipeAction.fromValue(42));
    }

    @Test
    public void directionFollowsTheLargerMove() {
        // Screen y grows downward: from (100,100) to (110,40) the move is 10 right and 60 up, so
        // the larger move gives NORTH; no move at all gives UNKNOWN.
        assertEquals(Direction.NORTH, Geometry.direction(100, 100, 110, 40));
        assertEquals(Direction.SOUTH, Geometry.direction(100, 100, 90, 160));
        assertEquals(Direction.WEST, Geometry.direction(100, 100, 40, 90));
        assertEquals(Direction.EAST, Geometry.direction(100, 100, 160, 110));
        assertEquals(Direction.UNKNOWN, Geometry.direction(100, 100, 100, 100));
        // A 30-40-50 triangle; a move straight up has an angle of -90 degrees.
        assertEquals(50, Geometry.distance(0, 0, 30, -40), 0.001);
        assertEquals(-90, Geometry.angle(0, 0, 0, -40), 0.001);
    }

    @Test
    public void accessibilityServiceIsEnabledOnlyWhenTheSystemListsIt() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(ServiceUtils.isAccessibilityServiceEnabled(context, AccessibilityActionService.class));
        // The enabled list holds colon-separated entries of package/full class name, and only a
        // matching entry makes the check true.
        String ours = context.getPackageName() + "/" + AccessibilityActionService.class.getName();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other.app/.Service");
        assertFalse(ServiceUtils.isAccessibilityServiceEnabled(context, AccessibilityActionService.class));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other.app/.Service:" + ours);
        assertTrue(ServiceUtils.isAccessibilityServiceEnabled(context, AccessibilityActionService.class));
    }
}
