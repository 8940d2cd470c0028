/*
 * Robolectric tests for the market-screen MainActivity of this package (not the settings
 * MainActivity in com.dortarix.activity): its nine-app grid, the buttons that hand over to the
 * settings screen, and the double-press back exit. Each test builds its own activity through
 * start(), and assertSettingsOpened checks both the started intent and that the activity is
 * finishing.
 */
package com.dortarix.market_screen;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketScreenTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void gridShowsTheNineAppsInOrderAndATapToastsItsPosition() {
        MainActivity activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.gridview_main);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(9, adapter.getCount());
        // A null convertView makes the adapter build a new row, so its texts come straight from
        // the item at that position.
        View first = adapter.getView(0, null, grid);
        assertEquals("Control Center IOS 11", ((TextView) first.findViewById(R.id.app_title_textview)).getText().toString());
        assertEquals("Install", ((TextView) first.findViewById(R.id.app_status_textview)).getText().toString());
        View last = adapter.getView(8, null, grid);
        assertEquals("Assistive Touch Lite", ((TextView) last.findViewById(R.id.app_title_textview)).getText().toString());

        grid.performItemClick(null, 4, 4);
        assertEquals("Position: 4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yesAndUpButtonsOpenTheSettingsScreenAndCloseThisOne() {
        MainActivity activity = start();
        activity.findViewById(R.id.yes_btn).performClick();
        assertSettingsOpened(activity);

        // A fresh activity is built because the first one is already finishing.
        activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertSettingsOpened(activity);
    }

    private void assertSettingsOpened(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.dortarix.activity.MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Please click BACK again to exit X Home Bar", ShadowToast.getTextOfLatestToast());

        // Timing: the first press at 0 ms shows the toast; the second, at 2500 ms, is past the
        // two-second window, so it does not exit but opens a new window; the third, at 4000 ms,
        // comes 1500 ms after it and closes the screen. Advancing the main looper's clock is what
        // moves time for the activity here.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
