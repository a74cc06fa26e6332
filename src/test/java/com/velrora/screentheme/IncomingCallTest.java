/*
 * Plays incoming calls through the phone-state broadcast and checks what follows: the call screen
 * added to the window manager with caller name, number and video, its answer and decline buttons,
 * the blocked-number and service-off paths, the torch, and the ringer and volumes. A shadow of the
 * telecom service counts answer and end requests, and the test creates the screen service itself
 * from the intent the receiver started, since Robolectric only records that start.
 */
package com.velrora.screentheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrora.screentheme.constants.ScreenKeys;
import com.velrora.screentheme.screenjobegroupe.CCScreenServices;
import com.velrora.screentheme.sctoolsgroupe.CCReceivedCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.RecordingTelecom.class)
public class IncomingCallTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CCScreenServices> service;

    @Before
    public void deviceWithContactsAndCamera() throws Exception {
        // callStatus and the telecom counts are static and outlive a test; a leftover ringing
        // status would make the receiver drop the next ring.
        CCReceivedCalls.callStatus = "";
        TestSupport.RecordingTelecom.answered = 0;
        TestSupport.RecordingTelecom.ended = 0;
        TestSupport.installContacts(new String[]{"1", "Alice", "555 0100"});
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera 0 gives the torch something to light and starts with it off.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameras.setTorchMode("0", false);
    }

    private void phoneState(String state) {
        // Every state carries the same number, 555 0100, which the receiver stores as 5550100.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "555 0100"));
        // Delivers the broadcast, which waits on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rings, and does the host's part: creates the service the receiver started, if it started one. */
    private void ring() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            assertEquals(CCScreenServices.class.getName(), started.getComponent().getClassName());
            // Runs onCreate and one onStartCommand with flags 0 and start id 1, the calls a real
            // start would make.
            service = Robolectric.buildService(CCScreenServices.class, started).create().startCommand(0, 1);
        }
    }

    private View overlay() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // The call screen is known by its decline button, so other windows are skipped.
            if (view.findViewById(R.id.disconectCall) != null) {
                return view;
            }
        }
        return null;
    }

    private boolean torchLit() {
        return shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
    }

    @Test
    public void ringingShowsCallScreenWithCallerVideoAndButtons() throws Exception {
        ring();
        View overlay = overlay();
        assertNotNull(overlay);
        assertEquals("Alice", ((TextView) overlay.findViewById(R.id.callerName)).getText().toString());
        // The number appears with its space removed.
        assertEquals("5550100", ((TextView) overlay.findViewById(R.id.callerNumber)).getText().toString());
        // With no video chosen the screen plays the packaged raw video.
        assertEquals("android.resource://com.velrora.screentheme/" + R.raw.video,
                shadowOf((VideoView) overlay.findViewById(R.id.callVideo)).getVideoURIString());
        // The button images arrive later than the view, hence the wait.
        TestSupport.waitFor(() -> ((ImageView) overlay.findViewById(R.id.answerCall)).getDrawable() != null
                && ((ImageView) overlay.findViewById(R.id.disconectCall)).getDrawable() != null);
    }

    @Test
    public void unknownNumberShowsUnknownAndChosenVideo() {
        // With no contacts the lookup finds nothing and the name falls back to Unknown; a chosen
        // video path is played as saved.
        TestSupport.installContacts();
        TestSupport.prefs().putString(ScreenKeys.selectedVideoKey, "/sdcard/Movies/own.mp4");
        ring();
        assertEquals("Unknown", ((TextView) overlay().findViewById(R.id.callerName)).getText().toString());
        assertEquals("/sdcard/Movies/own.mp4", shadowOf((VideoView) overlay().findViewById(R.id.callVideo)).getVideoURIString());
    }

    @Test
    public void declineEndsCallAndRemovesScreen() {
        ring();
        overlay().findViewById(R.id.disconectCall).performClick();
        assertNull(overlay());
        assertEquals(1, TestSupport.RecordingTelecom.ended);
        assertEquals(0, TestSupport.RecordingTelecom.answered);
        // After either button the service stops itself, though the receiver has not seen the call
        // end.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void answerAnswersCallAndRemovesScreen() {
        ring();
        overlay().findViewById(R.id.answerCall).performClick();
        assertNull(overlay());
        assertEquals(1, TestSupport.RecordingTelecom.answered);
        assertEquals(0, TestSupport.RecordingTelecom.ended);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void blockedNumberIsEndedAtOnceWithNoScreen() {
        // A blocked entry is keyed by the number without spaces; the call is ended before any
        // screen appears.
        TestSupport.prefs().putString("5550100", ScreenKeys.blockNumberKey);
        ring();
        assertNull(overlay());
        assertEquals(1, TestSupport.RecordingTelecom.ended);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void serviceOffShowsNothing() {
        // Flash on proves the receiver returns before the torch step as well as before starting
        // the service.
        TestSupport.prefs().putBool(ScreenKeys.serviceKey, false);
        TestSupport.prefs().putString(ScreenKeys.flashKey, "on");
        ring();
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(overlay());
        assertFalse(torchLit());
    }

    @Test
    public void callEndRemovesScreenAndRepeatedRingingStartsOneScreen() {
        Robolectric.buildActivity(CCDMyMainActivity.class).setup();
        ring();
        // A second ringing broadcast while callStatus still holds ringing is ignored, so there is
        // no second start and only one screen.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(overlay());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(overlay());
        // IDLE clears callStatus, so the next call is handled again.
        assertEquals("", CCReceivedCalls.callStatus);
        assertEquals(CCScreenServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void flashOnLightsTorchWhileRinging() {
        TestSupport.prefs().putString(ScreenKeys.flashKey, "on");
        ring();
        assertTrue(torchLit());
        // Answering elsewhere, OFFHOOK, ends the call for the receiver just as IDLE does.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(torchLit());
        assertNull(overlay());
    }

    @Test
    public void flashBeforeApi23LightsAndReleasesOneCamera() {
        TestSupport.prefs().putString(ScreenKeys.flashKey, "on");
        TestSupport.onApi22(() -> {
            phoneState(TelephonyManager.EXTRA_STATE_RINGING);
            // On API 22 the torch helper kept in the private static litTorch holds a Camera in its
            // camera field, read here to check preview and release.
            Camera lit = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(CCReceivedCalls.class, "litTorch"), "camera");
            assertTrue(shadowOf(lit).isPreviewing());
            phoneState(TelephonyManager.EXTRA_STATE_IDLE);
            assertFalse(shadowOf(lit).isPreviewing());
            // Ending the call both stops the preview and releases the camera.
            assertTrue(shadowOf(lit).isReleased());
        });
    }

    @Test
    public void flashOffNeverLightsTorch() {
        // The flash setting defaults to off.
        ring();
        assertFalse(torchLit());
    }

    @Test
    public void ringerForcedToNormalOnlyWhenVibrateIsOff() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        TestSupport.prefs().putString(ScreenKeys.vibrateKey, "on");
        ring();
        // With vibrate on the ringer mode stays on vibrate, yet the ring stream is raised to its
        // maximum and music is muted.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Ends the first call so callStatus is cleared and the second ring is handled.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        TestSupport.prefs().putString(ScreenKeys.vibrateKey, "off");
        ring();
        // With vibrate off the ringer is forced to normal.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void callEndPutsBackRingerAndVolumes() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ring();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // IDLE only asks for the service to stop; Robolectric does not destroy it, so destroy is
        // called to reach the step that puts back the ringer and volumes.
        assertEquals(CCScreenServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        // Ringer vibrate, ring 3 and music 5 are all back to the values set before the call.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
