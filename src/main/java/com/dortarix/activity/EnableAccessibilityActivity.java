/*
 * Shows the layout explaining why the accessibility service is needed, and its one button hands
 * the user over to the system's accessibility settings.
 */
package com.dortarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;

/**
 * Says why the accessibility service is needed and opens the system's accessibility settings.
 */
public class EnableAccessibilityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_accessibility);
        findViewById(R.id.open_settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                // Finishing right after starting settings means that pressing back from settings
                // goes to whatever was beneath this screen, not to this screen again.
                finish();
            }
        });
    }
}
