/*
 * Runs the options screen for two settings, flashKey and vibrateKey, each kept in SharedPrefs as
 * the string "on" or "off", with "off" as the default. Each setting has an image toggle and a
 * Switch that write the same key and keep each other's look in step. onCreate sets both controls
 * from the stored value before any listener is attached. The screen also loads a banner ad, sets a
 * default font path for Calligraphy, and places its views through LayoutHelper.
 */
package com.velrora.screentheme;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.velrora.screentheme.constants.ScreenKeys;
import com.velrora.screentheme.util.LayoutHelper;
import com.velrora.screentheme.util.SharedPrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class CCOptionActivity extends AppCompatActivity {

    SharedPrefs prefs;
    Switch lightingSwitch;
    Switch vibrateSwitch;
    LinearLayout vibrateLayout;
    ImageView backIcon;
    ImageView yellowIcon;
    ImageView blueIcon;
    ImageView vibrateToggle;
    LinearLayout flashLayout;
    ImageView flashToggle;
    private AdView adView;

    public void onClickBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ccactivity_option);

        // Load the banner ad.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // No ad listener is attached, so load results are not handled here.
        adView.loadAd(adRequest);
        // Sets Calligraphy's default font path and the attribute it reads, each time this screen
        // is created.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        prefs = new SharedPrefs(this);
        lightingSwitch = (Switch) findViewById(R.id.lightingSwitch);
        vibrateSwitch = (Switch) findViewById(R.id.vibrateSwitch);

        vibrateLayout = (LinearLayout) findViewById(R.id.vibrateLayout);
        backIcon = (ImageView) findViewById(R.id.backIcon);
        yellowIcon = (ImageView) findViewById(R.id.yellow);
        blueIcon = (ImageView) findViewById(R.id.blue);
        vibrateToggle = (ImageView) findViewById(R.id.vibrateToggel);
        flashLayout = (LinearLayout) findViewById(R.id.flasgLayout);
        flashToggle = (ImageView) findViewById(R.id.flasToggle);
        // Places views through LayoutHelper with fixed numbers. The two row layouts, the two
        // toggles, and the yellow and blue icons each share one set of numbers, so changing one of
        // a pair without the other makes the rows differ.
        new LayoutHelper(this).setRelativeMargins(backIcon, 90, 90, 0, 0, 0, 30, RelativeLayout.CENTER_VERTICAL);
        new LayoutHelper(this).setLinearMarginsGravity(vibrateLayout, 178, 1080, 20, 0, 0, 0, Gravity.CENTER);
        new LayoutHelper(this).setLinearMarginsGravity(flashLayout, 178, 1080, 20, 0, 0, 0, Gravity.CENTER);
        new LayoutHelper(this).setLinearMarginsGravity(vibrateToggle, 65, 140, 0, 0, 30, 30, Gravity.CENTER);
        new LayoutHelper(this).setLinearMarginsGravity(flashToggle, 65, 140, 0, 0, 30, 30, Gravity.CENTER);
        new LayoutHelper(this).setLinearMarginsGravity(yellowIcon, 25, 25, 0, 0, 0, 30, Gravity.CENTER);
        new LayoutHelper(this).setLinearMarginsGravity(blueIcon, 25, 25, 0, 0, 0, 30, Gravity.CENTER);
        // Any stored value other than "on", including the default, starts the icon as off.
        if (prefs.getString(ScreenKeys.flashKey, "off").equals("on")) {
            flashToggle.setImageResource(R.drawable.toggle_on);
        } else {
            flashToggle.setImageResource(R.drawable.toggle_off);
        }
        // Each tap flips the stored value, its icon and its switch together, so they cannot drift
        // apart.
        flashToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getString(ScreenKeys.flashKey, "off").equals("on")) {
                    prefs.putString(ScreenKeys.flashKey, "off");
                    flashToggle.setImageResource(R.drawable.toggle_off);
                    // Because the switch was set from the same stored value, this call changes its
                    // state. That fires its listener below, which writes flashKey and the icon
                    // again with the same value.
                    lightingSwitch.setChecked(false);
                } else {
                    prefs.putString(ScreenKeys.flashKey, "on");
                    flashToggle.setImageResource(R.drawable.toggle_on);
                    lightingSwitch.setChecked(true);
                }
            }
        });

        // Set from the stored value before the listener is attached, so this line does not write
        // flashKey. Later changes to the switch write the same key the toggle uses, and move the
        // toggle's icon with it.
        lightingSwitch.setChecked(prefs.getString(ScreenKeys.flashKey, "off").equals("on"));
        lightingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    prefs.putString(ScreenKeys.flashKey, "on");
                    flashToggle.setImageResource(R.drawable.toggle_on);
                } else {
                    prefs.putString(ScreenKeys.flashKey, "off");
                    flashToggle.setImageResource(R.drawable.toggle_off);
                }

            }
        });

        // Same start-up as the flash setting, for vibrateKey.
        if (prefs.getString(ScreenKeys.vibrateKey, "off").equals("on")) {
            vibrateToggle.setImageResource(R.drawable.toggle_on);
        } else {
            vibrateToggle.setImageResource(R.drawable.toggle_off);
        }
        vibrateToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getString(ScreenKeys.vibrateKey, "off").equals("on")) {
                    prefs.putString(ScreenKeys.vibrateKey, "off");
                    vibrateToggle.setImageResource(R.drawable.toggle_off);
                    // As with flash, changing vibrateSwitch here fires its listener, which repeats
                    // the same write to vibrateKey.
                    vibrateSwitch.setChecked(false);
                } else {
                    prefs.putString(ScreenKeys.vibrateKey, "on");
                    vibrateToggle.setImageResource(R.drawable.toggle_on);
                    vibrateSwitch.setChecked(true);
                }
            }
        });

        // Like lightingSwitch, set from the stored value. Afterwards it writes vibrateKey, the same
        // key the toggle uses, and moves the toggle's icon with it.
        vibrateSwitch.setChecked(prefs.getString(ScreenKeys.vibrateKey, "off").equals("on"));
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    prefs.putString(ScreenKeys.vibrateKey, "on");
                    vibrateToggle.setImageResource(R.drawable.toggle_on);
                } else {
                    prefs.putString(ScreenKeys.vibrateKey, "off");
                    vibrateToggle.setImageResource(R.drawable.toggle_off);
                }

            }
        });
    }
}
