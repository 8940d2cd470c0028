/*
 * Hosts a ViewPager of three pages with tabs. The pages array maps each position to its attached
 * fragment, so that callbacks naming an alignment or relying on the current tab can reach the
 * right page. Preferences is set up before anything else runs. Each resume, and each colour
 * change, restarts HomeButtonService so the bars on screen match what is stored.
 */
package com.dortarix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dortarix.buttonsettings.ButtonSettingsFragment;
import com.dortarix.buttonsettings.ButtonSettingsFragment.Alignment;
import com.dortarix.service.HomeButtonService;
import com.dortarix.util.Preferences;
import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Settings screen: one ButtonSettingsFragment page for each bar, and the dialogs those pages ask
 * for through ButtonCallback. It keeps the overlay service showing the bars.
 */
public class MainActivity extends AppCompatActivity implements ButtonSettingsFragment.ButtonCallback {

    /**
     * The alignment of each page, by position; ButtonSettingsFragment.newInstance takes the
     * position.
     */
    private static final List<Alignment> PAGE_ALIGNMENTS = Arrays.asList(Alignment.LEFT, Alignment.CENTER, Alignment.RIGHT);

    private ViewPager viewPager;
    /**
     * Indexed by page position, 0 to 2, in the same order as PAGE_ALIGNMENTS. onAttachFragment
     * fills it, so a slot stays null until its page has been attached.
     */
    private ButtonSettingsFragment[] pages = new ButtonSettingsFragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which can restore and attach the pages, so Preferences is
        // ready before any of their code runs.
        Preferences.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // From API 23 the overlay permission is granted at runtime, and refreshButtons starts
        // nothing without it, so the user is sent to this app's entry on the overlay permission
        // screen.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
    }

    /**
     * Also runs on return from the overlay permission screen, so the bars appear once it is given.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshButtons();
    }

    /**
     * Pages restored by the fragment manager are kept here too, not only those getItem creates.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ButtonSettingsFragment) {
            // The ARG_POSITION argument picks the slot, so a page made for position 2 lands in
            // pages[2] whether getItem created it or the fragment manager restored it.
            pages[fragment.getArguments().getInt("ARG_POSITION")] = (ButtonSettingsFragment) fragment;
        }
    }

    @Override
    public void openAppChooser(Alignment alignment) {
        // The alignment is mapped back to its page position through PAGE_ALIGNMENTS; for example,
        // CENTER gives index 1 and therefore pages[1].
        final ButtonSettingsFragment page = pages[PAGE_ALIGNMENTS.indexOf(alignment)];
        final PackageManager packageManager = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists every activity that shows in a launcher, so one package can appear more than once.
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(launcherIntent, 0);
        // The labels are built after sorting, so item index which in the dialog picks the same
        // entry in apps.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
        String[] labels = new String[apps.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = apps.get(i).loadLabel(packageManager).toString();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_app)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the chosen entry's ApplicationInfo to the page that asked for the
                        // chooser.
                        page.setSwipeApp(apps.get(which).activityInfo.applicationInfo);
                    }
                })
                .show();
    }

    /**
     * Only the shown page's colour row can be tapped, so the colour goes to that page.
     */
    @Override
    public void setButtonColor(int color) {
        final ButtonSettingsFragment page = pages[viewPager.getCurrentItem()];
        final TypedArray colors = getResources().obtainTypedArray(R.array.bar_color_values);
        // checked stays -1 when the current colour is not in bar_color_values, so the dialog opens
        // with nothing selected. If a colour appears twice, the last match wins.
        int checked = -1;
        for (int i = 0; i < colors.length(); i++) {
            if (colors.getColor(i, 0) == color)
                checked = i;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.color_select)
                .setSingleChoiceItems(R.array.bar_color_names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click reads the colour from the same TypedArray the dialog was built
                        // against, so the index which lines up with bar_color_names. -1 is only
                        // the fallback if the entry cannot be read as a colour.
                        page.saveButtonColor(colors.getColor(which, -1));
                        // Restarting the service straight away redraws the bars from what was just
                        // saved, without leaving this screen.
                        refreshButtons();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Restarts the overlay service, which draws the bars again from the stored settings. Nothing
     * is drawn while the app may not draw over other apps.
     */
    @Override
    public void refreshButtons() {
        // Below API 23 the overlay permission comes with the install, so the service is always
        // started there.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
            startService(new Intent(this, HomeButtonService.class));
        }
    }

    /**
     * Makes one page for each PAGE_ALIGNMENTS entry. FragmentPagerAdapter keeps the pages it
     * creates in the fragment manager, so getItem runs only for a position that has no page yet.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ButtonSettingsFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return PAGE_ALIGNMENTS.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by position, so page_titles must hold at least as many entries as
            // PAGE_ALIGNMENTS.
            return getResources().getStringArray(R.array.page_titles)[position];
        }
    }
}
