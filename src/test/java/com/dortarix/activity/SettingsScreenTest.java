/*
 * Robolectric tests that drive the settings MainActivity through its three ViewPager pages and
 * check what each control stores in Preferences, shows on its page and starts. start() puts a
 * freshly set-up activity in the shared activity field, and page() switches the pager and finds
 * that page's ButtonSettingsFragment view. click, pick, press and choose chain together to open a
 * row's dialog, select a list item and confirm it, idling the main looper after each step so
 * posted work has run before the next assertion. installLaunchableApp is public and static so the
 * service tests can install the same app.
 */
package com.dortarix.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortarix.buttonsettings.ButtonSettingsFragment;
import com.dortarix.service.AccessibilityActionService;
import com.dortarix.service.HomeButtonService;
import com.dortarix.util.Preferences;
import com.dortarix.util.SwipeAction;
import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Set only by start(), so page() and nextStarted() must come after it; each start() replaces
     * it with a new activity.
     */
    private MainActivity activity;

    @Before
    public void allowOverlays() {
        // Granted before every test so that starting MainActivity starts the bars;
        // startsTheBarsOnlyOnceOverlaysAreAllowed turns it off to reach the branch that opens the
        // overlay permission screen instead.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Installs an app with a launcher activity, as the app chooser and the OPEN_APP action find it.
     */
    public static void installLaunchableApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        // The activity name only has to exist in the package; with the MAIN/LAUNCHER filter
        // attached, launcher queries resolve to it, which is what makes the app launchable.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addActivityIfNotPresent(launcher);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible, so its overlay
        // check and service start have already run when this returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows the page at position (0 left, 1 centre, 2 right) and returns its view. */
    private View page(int position) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(position, false);
        // With smoothScroll false the page switches at once; idling the looper lets the pager's
        // fragment work run so the page's view exists before it is searched for.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their "ARG_POSITION" argument, so the order of the fragment
            // manager's list does not matter, and fragments of other types are skipped.
            if (fragment instanceof ButtonSettingsFragment && fragment.getArguments().getInt("ARG_POSITION") == position)
                return fragment.getView();
        }
        throw new AssertionError("no page " + position);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static AlertDialog click(View page, int id) {
        page.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is the latest one ShadowDialog recorded, so the click must open a new dialog;
        // otherwise a dialog from an earlier click comes back.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(AlertDialog dialog, int index) {
        // The index is passed as both position and row id, with no row view; as the colour and app
        // tests show, a plain list acts on this tap alone, while the action chooser still needs
        // OK.
        dialog.getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Checks an action in the chooser and presses OK. */
    private static void choose(AlertDialog dialog, SwipeAction action) {
        // The list position is the enum ordinal, so the chooser must list SwipeAction constants in
        // declaration order; the stored value is a separate number (OPEN_APP is stored as 5).
        pick(dialog, action.ordinal());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started activities in order and give null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsTheBarsOnlyOnceOverlaysAreAllowed() {
        ShadowSettings.setCanDrawOverlays(false);
        start();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        assertNull(shadowOf(activity).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        start();
        assertEquals(HomeButtonService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aValueStoredForOneAlignmentShowsOnItsPageOnly() {
        Preferences.init(RuntimeEnvironment.getApplication());
        // Keys carry the page's alignment as a prefix, so "left_" reaches page 0 only; the pages
        // with nothing stored show the default 70 %.
        Preferences.putInt("left_PREF_BUTTON_WIDTH", 40);
        start();
        assertEquals("40 %", text(page(0), R.id.button_width_subtitle_textview));
        assertEquals("70 %", text(page(1), R.id.button_width_subtitle_textview));
        assertEquals("70 %", text(page(2), R.id.button_width_subtitle_textview));
        assertEquals(View.GONE, page(2).findViewById(R.id.behavior_cardview).getVisibility());
    }

    @Test
    public void choosingOpenAppThenAnAppStoresAndShowsThem() {
        installLaunchableApp("org.example.notes", "Notes");
        start();
        View centre = page(1);
        // The centre page's tap row stores its action under the unprefixed "PREF_ACTION_SWIPE_UP"
        // key, and OPEN_APP as its value 5.
        choose(click(centre, R.id.click_layout), SwipeAction.OPEN_APP);
        assertEquals(5, Preferences.getInt("PREF_ACTION_SWIPE_UP", 0));
        assertEquals("Open an app", text(centre, R.id.click_subtitle_textview));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.select_app_click_layout).getVisibility());

        // Position 0 is expected to be the Notes app installed above; the app list stores its
        // choice on the tap, with no OK.
        pick(click(centre, R.id.select_app_click_button), 0);
        assertEquals("org.example.notes", Preferences.getString("PREF_APP_SWIPE_UP_PKG", ""));
        assertEquals("Notes", text(centre, R.id.selected_app_click_textview));
    }

    @Test
    public void aSliderStoresItsValueOnOkAndNothingOnCancel() {
        start();
        View right = page(2);
        AlertDialog slider = click(right, R.id.button_width_layout);
        ((SeekBar) slider.findViewById(R.id.slider_seekbar)).setProgress(40);
        assertEquals("40", ((TextView) slider.findViewById(R.id.slider_value_textview)).getText().toString());
        press(slider, AlertDialog.BUTTON_POSITIVE);
        assertEquals(40, Preferences.getInt("right_PREF_BUTTON_WIDTH", 0));
        assertEquals("40 %", text(right, R.id.button_width_subtitle_textview));

        slider = click(right, R.id.button_height_layout);
        ((SeekBar) slider.findViewById(R.id.slider_seekbar)).setProgress(90);
        press(slider, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(slider.isShowing());
        // A default of -1 proves Cancel wrote nothing, and the height subtitle keeps its default
        // of 12 %.
        assertEquals(-1, Preferences.getInt("right_PREF_BUTTON_HEIGHT", -1));
        assertEquals("12 %", text(right, R.id.button_height_subtitle_textview));
    }

    @Test
    public void pickingAColourStoresItAndTintsTheDisk() {
        start();
        View left = page(0);
        pick(click(left, R.id.color_layout), 3);
        // The expected colour is read from the bar_color_values array at index 3, the same item
        // picked above, so no colour number is written into the test.
        int red = activity.getResources().obtainTypedArray(R.array.bar_color_values).getColor(3, 0);
        assertEquals(red, Preferences.getInt("left_PREF_BUTTON_COLOR", -1));
        ImageView disk = (ImageView) left.findViewById(R.id.color_selected_imageview);
        assertEquals(new PorterDuffColorFilter(red, PorterDuff.Mode.SRC_IN), disk.getDrawable().getColorFilter());
        // Picking colour 5 on the centre page must leave the left page's disk unchanged, since
        // each page keeps its own colour.
        pick(click(page(1), R.id.color_layout), 5);
        assertEquals(new PorterDuffColorFilter(red, PorterDuff.Mode.SRC_IN), disk.getDrawable().getColorFilter());
    }

    @Test
    public void aCheckRowAndTheSwitchStoreTheirState() {
        start();
        View right = page(2);
        right.findViewById(R.id.shadow_layout).performClick();
        // With a default of true, this fails if nothing was stored, so the row click must have
        // written false.
        assertFalse(Preferences.getBoolean("right_PREF_SHADOW_VISIBLE", true));
        right.findViewById(R.id.activation_switch).performClick();
        assertFalse(Preferences.getBoolean("right_PREF_SERVICE_ACTIVE", true));
        assertEquals("Right home bar Off", text(right, R.id.switch_textview));
    }

    @Test
    public void aPromoRowOpensItsStorePageAndShareOpensAChooser() {
        start();
        View centre = page(1);
        centre.findViewById(R.id.worldatlas).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("controlcenter"));
        centre.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void actionsThatNeedTheServiceOrTheAdminOpenTheirEnablingScreen() {
        start();
        View centre = page(1);
        choose(click(centre, R.id.double_click_layout), SwipeAction.BACK);
        assertEquals(EnableAccessibilityActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Listing the service's flattened component name marks it enabled, so the same choice now
        // starts nothing; the null also shows the earlier intent was consumed.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(activity, AccessibilityActionService.class).flattenToString());
        choose(click(centre, R.id.double_click_layout), SwipeAction.BACK);
        assertNull(nextStarted());

        // The long-press row stores LOCK_SCREEN under "PREF_ACTION_SWIPE_RIGHT" and also opens
        // EnableAdminActivity, so the choice is kept while the admin screen is shown.
        choose(click(centre, R.id.long_click_layout), SwipeAction.LOCK_SCREEN);
        assertEquals(SwipeAction.LOCK_SCREEN.getValue(), Preferences.getInt("PREF_ACTION_SWIPE_RIGHT", 0));
        assertEquals(EnableAdminActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
