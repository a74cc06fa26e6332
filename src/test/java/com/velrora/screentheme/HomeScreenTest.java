/*
 * Drives the launcher screen under Robolectric: the launcher intent must resolve to it, its icons
 * open the four feature screens, and the on/off button toggles the saved service flag. The
 * permission tests follow the start-up chain: six runtime permissions, then the app folder, then
 * the overlay permission when drawing over apps is not yet allowed, then a prompt for notification
 * access; a refusal at any step finishes the activity.
 */
package com.velrora.screentheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.widget.ImageView;
import android.widget.Switch;

import com.velrora.screentheme.constants.ScreenKeys;
import com.velrora.screentheme.screenjobegroupe.CCNotificationJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Asks the package manager which activity answers the launcher intent for this package, so a
     * manifest that points elsewhere fails here, then starts the activity with that same intent.
     */
    private CCDMyMainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo home = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(CCDMyMainActivity.class.getName(), home.activityInfo.name);
        return Robolectric.buildActivity(CCDMyMainActivity.class, launcher).setup().get();
    }

    private void grantAll(CCDMyMainActivity activity) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A fresh int array is all zeros, which is PERMISSION_GRANTED, so each permission the
        // activity asked for is granted.
        activity.onRequestPermissionsResult(10, asked, new int[asked.length]);
    }

    @Test
    public void appStartsOnHomeScreenWithServiceOn() {
        CCDMyMainActivity activity = launch();

        assertTrue(activity.getApplication() instanceof ApplicationClass);
        for (int id : new int[]{R.id.selectVideoIcon, R.id.previewIcon, R.id.settingIcon, R.id.blockIcon}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(R.drawable.on, TestSupport.imageResource(activity.findViewById(R.id.onoffButton)));
        assertTrue(((Switch) activity.findViewById(R.id.mainSwitch)).isChecked());
    }

    @Test
    public void onOffButtonFlipsServiceImageAndSwitch() {
        CCDMyMainActivity activity = launch();
        ImageView button = activity.findViewById(R.id.onoffButton);
        Switch mainSwitch = activity.findViewById(R.id.mainSwitch);

        button.performClick();
        // Each read uses the opposite default from the expected value, so it passes only if the
        // click actually wrote the flag.
        assertFalse(TestSupport.prefs().getBool(ScreenKeys.serviceKey, true));
        assertEquals(R.drawable.off, TestSupport.imageResource(button));
        assertFalse(mainSwitch.isChecked());

        button.performClick();
        assertTrue(TestSupport.prefs().getBool(ScreenKeys.serviceKey, false));
        assertEquals(R.drawable.on, TestSupport.imageResource(button));
        assertTrue(mainSwitch.isChecked());
        // The switch mirrors the button and cannot be flipped by tapping it.
        assertFalse(mainSwitch.isClickable());
    }

    @Test
    public void iconsOpenTheirScreens() {
        CCDMyMainActivity activity = launch();
        int[] icons = {R.id.selectVideoIcon, R.id.previewIcon, R.id.settingIcon, R.id.blockIcon};
        Class<?>[] screens = {CCChooseActivity.class, CCButtonStyleActivity.class, CCOptionActivity.class, CCContactActivity.class};
        // getNextStartedActivity takes each started intent off the queue, so every pass sees only
        // the screen its own click opened.
        for (int i = 0; i < icons.length; i++) {
            activity.findViewById(icons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void grantCreatesFolderThenAsksForOverlayAndRefusalClosesTask() {
        ShadowSettings.setCanDrawOverlays(false);
        CCDMyMainActivity activity = launch();
        // Six runtime permissions are asked for at once on launch.
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        grantAll(activity);

        assertTrue(new File(Environment.getExternalStorageDirectory(), "_ScreenTheme").isDirectory());
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(26, overlay.requestCode);
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void api22StartCreatesFolderAndAsksForNoOverlay() {
        // API 22 has no runtime permissions or overlay permission screen, so the folder is made at
        // launch and nothing else is started.
        TestSupport.onApi22(() -> {
            CCDMyMainActivity activity = launch();
            assertTrue(new File(Environment.getExternalStorageDirectory(), "_ScreenTheme").isDirectory());
            assertNull(shadowOf(activity).getNextStartedActivity());
        });
    }

    @Test
    public void refusedPermissionsCloseTheApp() {
        CCDMyMainActivity activity = launch();
        // One denied permission is enough to finish the activity.
        activity.onRequestPermissionsResult(10, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationAccessDialogOpensListenerSettingsOrCloses() {
        ShadowSettings.setCanDrawOverlays(true);
        CCDMyMainActivity yes = launch();
        grantAll(yes);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Yes opens the notification listener settings and leaves the activity running; no
        // finishes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(yes).getNextStartedActivityForResult().intent.getAction());
        assertFalse(yes.isFinishing());

        CCDMyMainActivity no = launch();
        grantAll(no);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(no.isFinishing());
    }

    @Test
    public void noDialogWhenNotificationAccessIsOn() {
        ShadowSettings.setCanDrawOverlays(true);
        // Listing this app's listener component in the secure setting counts as notification
        // access already given, so no dialog appears.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                "com.velrora.screentheme/com.velrora.screentheme.screenjobegroupe.CCNotificationJob");
        CCDMyMainActivity activity = launch();
        grantAll(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void notificationListenerIsDeclaredForSettings() {
        List<ResolveInfo> listeners = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
        assertEquals(1, listeners.size());
        assertEquals(CCNotificationJob.class.getName(), listeners.get(0).serviceInfo.name);
        assertEquals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", listeners.get(0).serviceInfo.permission);
    }
}
