/*
 * Drives both activities in Robolectric with native graphics. First the market screen runs, then
 * the settings activity, started from the intent that the yes button queued, as read through the
 * shadow. show lays each window out at 720 by 1280 pixels, saves it as a PNG and prints the
 * visible text found by walking the view tree. Nothing is asserted.
 */
package com.dortarix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortarix.market_screen.MainActivity;
import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a person would: the market screen, its yes button,
 * then each page of the settings screen. Prints what each screen shows and saves it under target/.
 * Not part of the test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity market = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("market", market.getWindow().getDecorView());
        // The click does not open the next screen by itself; Robolectric queues the started
        // intent, which is read back on the next line.
        market.findViewById(R.id.yes_btn).performClick();

        Intent next = shadowOf(market).getNextStartedActivity();
        // Building with the queued intent starts settings the way the system would, extras
        // included.
        com.dortarix.activity.MainActivity settings = Robolectric.buildActivity(com.dortarix.activity.MainActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) settings.findViewById(R.id.container);
        for (int page = 0; page < 3; page++) {
            // Passing false skips the scroll animation so the page becomes current at once. Idling
            // the main looper then runs the pending work before the page is drawn.
            pager.setCurrentItem(page, false);
            shadowOf(settings.getMainLooper()).idle();
            show("settings-" + pager.getAdapter().getPageTitle(page), settings.getWindow().getDecorView());
        }
    }

    private static void show(String name, View root) throws Exception {
        // 720 by 1280 matches the configured screen of 360 by 640 dp at xhdpi, where density 2
        // doubles each side.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target/ must already exist, because FileOutputStream creates the file but not its
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + name + " (target/" + name + ".png):" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // Hidden views and views wholly off screen, such as pager pages not on display, are
        // skipped together with their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        // Empty texts are left out, and each text found goes on its own indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
