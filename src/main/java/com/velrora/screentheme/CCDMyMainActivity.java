/*
 * Runs the app's main screen. onCreate loads one interstitial ad and binds a stored on/off service
 * flag to an image button and a switch. On Android 8.0+ it also registers a CCReceivedCalls
 * receiver, which onDestroy removes. Setup runs as a chain: setupStorage checks runtime
 * permissions, and createAppFolder makes the storage folder and, on its counted second call, asks
 * for overlay access. requestOverlayPermission then leads to the notification-access step. A
 * refusal at the permission, overlay or access-dialog step ends the task through finishAffinity.
 * The four click handlers share the interstitial and show it before their screen until it has been
 * shown once.
 */
package com.velrora.screentheme;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velrora.screentheme.constants.ScreenKeys;
import com.velrora.screentheme.sctoolsgroupe.CCReceivedCalls;
import com.velrora.screentheme.util.AppInfoHelper;
import com.velrora.screentheme.util.SharedPrefs;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CCDMyMainActivity extends AppCompatActivity {

    /**
     * The request code that onRequestPermissionsResult answers.
     */
    static final int permissionRequestCode = 10;
    /**
     * Holds the loaded interstitial and is null until the load in onCreate succeeds. It also stays
     * null after a failed load and goes back to null once the ad has shown; each click handler
     * branches on it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by createAppFolder to the external storage root followed by "/_" and the app name, for
     * example "<root>/_Demo" for an app named Demo. It stays null until then.
     */
    public static String storageFolderPath = null;
    SharedPrefs prefs;
    ImageView onOffButton;
    Switch mainSwitch;
    /**
     * Request code for the overlay settings screen; onActivityResult matches it to check the grant
     * and reset launchCount.
     */
    private int overlayRequestCode = 26;
    /**
     * Request code whose RESULT_OK result makes onActivityResult store the picked item's file path
     * under ScreenKeys.selectedVideoKey.
     */
    private int videoRequestCode = 13;
    boolean notificationAccessGranted = false;
    CCReceivedCalls callReceiver;
    /**
     * Counts createAppFolder calls: it starts at 1, each call adds one, and only the call that
     * reaches 2 requests overlay access. onActivityResult puts it back to 1 after the overlay
     * screen returns, so a later call would ask again.
     */
    int launchCount = 1;
    String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CAMERA};

    /**
     * Returns true when every permission in requiredPermissions is already granted. Otherwise it
     * requests just the missing ones under permissionRequestCode and returns false, and the answer
     * arrives in onRequestPermissionsResult. For example, with only CAMERA missing the request
     * array holds one entry, and grantResults[0] there is the CAMERA result.
     */
    private boolean ensurePermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();

        for (String permission : requiredPermissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }

        if (permissionsNeeded.isEmpty()) {
            return (true);
        }

        ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode);

        return (false);
    }

    /**
     * At API 22 and below permissions are granted at install, so the folder is made at once. Later
     * versions make it here only when ensurePermissions finds every permission granted, and
     * otherwise from onRequestPermissionsResult.
     */
    private void setupStorage() {
        if (VERSION.SDK_INT <= VERSION_CODES.LOLLIPOP_MR1) {
            createAppFolder();
        } else {
            if (ensurePermissions()) {

                createAppFolder();
            }
        }
    }

    /**
     * Creates one directory level under external storage, named from AppInfoHelper's app name. The
     * increment comes first, so the first call after a reset reads 2 and, on Android 6.0+, starts
     * the overlay request; a further call reads 3 and skips it.
     */
    private void createAppFolder() {
        launchCount++;
        AppInfoHelper appHelper = new AppInfoHelper(this);
        storageFolderPath = Environment.getExternalStorageDirectory() + "/_" + appHelper.getAppName();
        File appFolder = new File(storageFolderPath);
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }
        System.out.println("24_09_Jc " + launchCount);
        if (launchCount == 2) {
            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                requestOverlayPermission();
            }
        }
    }

    /**
     * If overlay drawing is already allowed on Android 6.0+, it goes on to the notification-access
     * step, but only on Android 8.0+; older versions reach that step only from
     * onRequestPermissionsResult. Otherwise it opens the system overlay settings page for this
     * package, and onActivityResult handles the return.
     */
    public void requestOverlayPermission() {
        Log.v("App", "Package Name: " + getApplicationContext().getPackageName());
        //Check if the application has draw over other apps permission or not?
        //This permission is by default available for API<23. But for API > 23
        //you have to ask for the permission in runtime.
        if (
                (VERSION.SDK_INT >= VERSION_CODES.M) && Settings.canDrawOverlays(this)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requestNotificationAccess();
            }
            Log.v("App", "We already have permission for it.");
        } else {
            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            Log.v("App", "Requesting Permission" + Settings.canDrawOverlays(this));
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivityForResult(intent, overlayRequestCode);
        }
    }

    /**
     * Queries contentUri for the DATA column through managedQuery and returns the value in the
     * first row as a file path. It returns null when the query gives no cursor.
     */
    public String getPathFromUri(Uri contentUri) {
        String path = null;
        String[] proj = {MediaStore.MediaColumns.DATA};
        Cursor cursor = this.managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            path = null;
        } else {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return path;
    }

    /**
     * Reads the system's enabled notification listeners and tests that string with a plain
     * substring check for this package name. On a match only the flag is set. Otherwise a dialog
     * that back or outside taps cannot close offers two choices: Yes opens the listener settings
     * page under request code 4, which onActivityResult has no branch for, and No closes the whole
     * task.
     */
    void requestNotificationAccess() {
        final String packageName = getApplicationContext().getPackageName();
        String enabledListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (enabledListeners != null && enabledListeners.contains(packageName)) {
            notificationAccessGranted = true;
        } else {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            startActivityForResult(
                                    new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 4);
                            dialog.dismiss();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            finishAffinity();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("This App need to  access phone State to allow click yes ").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).setCancelable(false).show();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed video pick is ignored. The overlay settings screen gives no result,
        // so its grant is checked whatever the result code.
        if (resultCode == RESULT_OK) {
            if (requestCode == videoRequestCode) {
                // getPathFromUri returns null when the query gives no cursor, and that value is
                // passed to putString as is.
                prefs.putString(ScreenKeys.selectedVideoKey, getPathFromUri(data.getData()));
            }
        }

        // Refusing overlay access ends the task. Whatever the outcome, launchCount returns to 1.
        if (requestCode == overlayRequestCode) {
            if (Build.VERSION.SDK_INT >= VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // overlay permission was not granted
                    finishAffinity();
                }
            }

            launchCount = 1;
        }
    }

    /**
     * Opens CCChooseActivity, behind the interstitial if one is loaded. The content callback is
     * set right after show(). On dismissal or a failure to show, the callback opens the screen.
     * Once the ad has shown, it clears interstitialAd, so later taps on any of the four handlers
     * open their screen directly, since onCreate is the only place that loads an ad.
     */
    public void onClickAddVideo(View v) {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            startActivity(new Intent(getApplicationContext(), CCChooseActivity.class));
        }
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    startActivity(new Intent(getApplicationContext(), CCChooseActivity.class));
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    startActivity(new Intent(getApplicationContext(), CCChooseActivity.class));
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                }
            });
        }

    }

    /**
     * Same ad-then-screen flow as onClickAddVideo, with CCContactActivity as the target.
     */
    public void onClickBlock(View v) {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            startActivity(new Intent(CCDMyMainActivity.this, CCContactActivity.class));
        }
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    startActivity(new Intent(CCDMyMainActivity.this, CCContactActivity.class));
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    startActivity(new Intent(CCDMyMainActivity.this, CCContactActivity.class));
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;

                }
            });
        }
    }

    /**
     * Same flow, opening CCButtonStyleActivity.
     */
    public void onClickPreview(View v) {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            startActivity(new Intent(getApplicationContext(), CCButtonStyleActivity.class));
        }

        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Intent intent = new Intent(getApplicationContext(), CCButtonStyleActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Intent intent = new Intent(getApplicationContext(), CCButtonStyleActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;

                }
            });
        }


    }

    /**
     * Same flow, opening the options screen CCOptionActivity.
     */
    public void onClickSetting(View v) {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            startActivity(new Intent(getApplicationContext(), CCOptionActivity.class));
        }

        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Intent intent = new Intent(getApplicationContext(), CCOptionActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Intent intent = new Intent(getApplicationContext(), CCOptionActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;

                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mycc_activity_main);

        // Starts the Mobile Ads SDK; the completion callback does nothing, and the ad load below
        // does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load an ad.
        InterstitialAd.load(this, getString(R.string.InterstitialAd1), adRequest, new InterstitialAdLoadCallback() {

            // After a failed load, interstitialAd stays null, so every click handler opens its
            // screen without an ad.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The only place interstitialAd becomes non-null.
                interstitialAd = ad;
            }
        });

        // Runs before prefs is created; setupStorage and the methods of this class it leads to do
        // not touch prefs.
        setupStorage();
        prefs = new SharedPrefs(this);
        mainSwitch = (Switch) findViewById(R.id.mainSwitch);
        onOffButton = (ImageView) findViewById(R.id.onoffButton);
        this.getAssets();
        ImageView selectVideo = (ImageView) findViewById(R.id.selectVideoIcon);
        ImageView preview = (ImageView) findViewById(R.id.previewIcon);
        ImageView setting = (ImageView) findViewById(R.id.settingIcon);
        ImageView block = (ImageView) findViewById(R.id.blockIcon);
        // serviceKey defaults to true, so a first run shows the service as on.
        if (prefs.getBool(ScreenKeys.serviceKey, true)) {
            onOffButton.setImageResource(R.drawable.on);
            // The switch shows the stored state; taps on onOffButton keep it in step below.
            mainSwitch.setChecked(true);
        } else {
            onOffButton.setImageResource(R.drawable.off);
        }
        onOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBool(ScreenKeys.serviceKey, true)) {
                    prefs.putBool(ScreenKeys.serviceKey, false);
                    onOffButton.setImageResource(R.drawable.off);
                    mainSwitch.setChecked(false);
                } else {
                    prefs.putBool(ScreenKeys.serviceKey, true);
                    onOffButton.setImageResource(R.drawable.on);
                    mainSwitch.setChecked(true);
                }

            }
        });
        // callReceiver stays null below Android 8.0, which the null check in onDestroy relies on.
        if (Build.VERSION.SDK_INT >= VERSION_CODES.O) {
            IntentFilter callFilter = new IntentFilter();
            callFilter.addAction("android.intent.action.PHONE_STATE");
            callFilter.addAction("android.intent.action.REBOOT");
            callFilter.addAction("android.intent.action.BOOT_COMPLETED");
            callFilter.addAction("android.intent.action.TIME_TICK");
            callFilter.addAction("android.intent.action.ACTION_BOOT_COMPLETED");
            callReceiver = new CCReceivedCalls();
            registerReceiver(callReceiver, callFilter);
            System.out.println("EFGH From Activty : Receiver register");
        }
    }

    /**
     * Handles only permissionRequestCode and decides on grantResults[0], the first permission
     * ensurePermissions requested; an empty result counts as a refusal. On a grant it makes the
     * folder, which starts the overlay step. Below Android 8.0 it also starts the
     * notification-access dialog here, since requestOverlayPermission skips that step on those
     * versions.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createAppFolder();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        requestNotificationAccess();
                    }
                } else {
                    finishAffinity();
                }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callReceiver != null) {
            unregisterReceiver(callReceiver);
        }
    }
}
