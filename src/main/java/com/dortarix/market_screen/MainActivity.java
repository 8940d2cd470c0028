/*
 * A screen that hosts one tab holding AppListFragment, with a banner ad and an interstitial ad
 * request, and a two-press rule for leaving through the back key. onCreate wires the views: the
 * yes button and the toolbar's home arrow both start com.dortarix.activity.MainActivity and finish
 * this activity. The banner is requested only when a network is active at creation time, while the
 * interstitial request is always made. exitPending is the only state shared between onBackPressed
 * and the delayed Runnable it posts.
 */
package com.dortarix.market_screen;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {
    Button yesButton;
    AdView adView;
    InterstitialAd interstitialAd;

    private ViewPager viewPager;
    private SectionsPagerAdapter pagerAdapter;

    /**
     * Set by the first back press and cleared 2000 ms later by the Runnable posted in
     * onBackPressed. While it is true, the next back press goes to the default handling.
     */
    boolean exitPending = false;

    private void loadBannerAd(){
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * When there is no active network, getActiveNetworkInfo gives null and this returns false. A
     * network that is still connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5 s
        // shows the toast again because the flag was reset at 2 s.
        if(exitPending){
            super.onBackPressed();
        }
        else{
            exitPending = true;
            Toast.makeText(this,"Please click BACK again to exit X Home Bar", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_market);

        yesButton = (Button) findViewById(R.id.yes_btn);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class is fully qualified because this class has the same simple name.
                Intent mainIntent = new Intent(MainActivity.this, com.dortarix.activity.MainActivity.class);
                MainActivity.this.startActivity(mainIntent);
                MainActivity.this.finish();
            }
        });
        //**************Banner Ads*******************
        adView = (AdView) findViewById(R.id.adView);
        // Without a network at creation time, loadBannerAd is not called and the banner keeps
        // whatever visibility the layout gives it. No retry happens later.
        if (isNetworkAvailable()) {
            loadBannerAd();
        }
//        *******************FULL SCREEN AD******************************
        interstitialAd = new InterstitialAd(getApplicationContext());
        // The ad unit id comes from a string resource, and the request is made even when
        // isNetworkAvailable is false.
        interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is checked for null before the home arrow, which is handled in
        // onOptionsItemSelected, is enabled.
        if(getSupportActionBar() !=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per page and takes its labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the arrow enabled in onCreate. It leads to the same destination as
        // the yes button, and the item is still passed on to super.
        if(item.getItemId() == android.R.id.home){
            Intent settingsIntent = new Intent(getApplicationContext(), com.dortarix.activity.MainActivity.class);
            startActivity(settingsIntent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only position 0 has a fragment, matching getCount() returning 1. Any other position yields
            // null.
            switch (position) {
                case 0:
                    return new AppListFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position){
            // "New App" becomes the label of the single tab.
            switch (position){
                case 0:
                    return "New App";
                default:
                    return null;
            }
        }
    }
}
