/*
 * Runs for one incoming call. On creation it either ends the call at once or draws a full-screen
 * call overlay. It reads the caller number and call status held as statics on CCReceivedCalls, and
 * settings stored through SharedPrefs. Those settings decide whether the service acts at all,
 * whether the number is blocked, which button images and looping video to show, and how the ringer
 * is set. The overlay's answer and reject buttons answer or end the call, clear the call status,
 * stop the service and tell CCReceivedCalls. The audio state saved in onCreate is restored in
 * onDestroy.
 */
package com.velrora.screentheme.screenjobegroupe;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.velrora.screentheme.R;
import com.velrora.screentheme.constants.ScreenKeys;
import com.velrora.screentheme.sctoolsgroupe.CCReceivedCalls;
import com.velrora.screentheme.sctoolsgroupe.CCContactHelper;
import com.velrora.screentheme.sctoolsgroupe.CallAnswerHelper;
import com.velrora.screentheme.sctoolsgroupe.CallEndHelper;
import com.velrora.screentheme.util.LayoutHelper;
import com.velrora.screentheme.util.SharedPrefs;

public class CCScreenServices extends Service {
    /**
     * Prefix for the debug lines this service prints to System.out.
     */
    String tag = "EFGH";
    /**
     * Static so that the static removeCallView can reach the overlay; it holds the view most
     * recently inflated by showCallScreen.
     */
    static View callView;
    /**
     * Assigned in onCreate only when the service setting is on; until then it is null and
     * removeCallView has nothing to remove from.
     */
    static WindowManager windowManager;
    /**
     * Stays null when the service setting is off, so onDestroy skips the restore and the saved
     * fields below keep their zero defaults.
     */
    private AudioManager audioManager;
    private int savedRingerMode, savedRingVolume, savedMusicVolume;

    /**
     * Any exception is swallowed, including a view that was never added or was already removed, so
     * repeated calls are harmless.
     */
    public static void removeCallView() {
        try {
            windowManager.removeView(callView);
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        // The default of true means the service acts unless false was stored; when false, onCreate
        // does nothing beyond super.
        if (new SharedPrefs(CCScreenServices.this).getBool(ScreenKeys.serviceKey, true)) {

            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // showCallScreen changes these for the call; onDestroy puts them back.
            savedRingerMode = audioManager.getRingerMode();
            savedRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // The incoming number itself is the preference key. A stored value equal to
            // blockNumberKey marks the number blocked. A number with no entry yields
            // unblockNumberKey and so gets the overlay.
            String number = new SharedPrefs(CCScreenServices.this).getString(CCReceivedCalls.incomingNumber, ScreenKeys.unblockNumberKey);
            System.out.println(tag + " Number : " + number);

            if (number.trim().equals(ScreenKeys.blockNumberKey)) {

                // The API level picks which CallEndHelper method ends the call: endCall with a
                // context on Android 8.0 (O) and later, endCallLegacy before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    new CallEndHelper(CCScreenServices.this).endCall(CCScreenServices.this);

                } else {
                    new CallEndHelper(CCScreenServices.this).endCallLegacy();

                }

                // Clears the shared status and stops, as the reject button does; no overlay is
                // created on this path.
                CCReceivedCalls.callStatus = "";
                stopSelf();

            } else {

                showCallScreen();


            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only true when onCreate got past the service check and saved the real values, so zeros
        // are never written back.
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
            audioManager.setRingerMode(savedRingerMode);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not recreated after the system kills it: the call it was started for is gone with the
        // process's call state.
        return Service.START_NOT_STICKY;
    }

    /**
     * Every exception in the setup is swallowed, such as a failed contact lookup or an addView
     * refused for lack of overlay permission. A failure before the audio block leaves the ringer
     * and volumes untouched.
     */
    private void showCallScreen() {
        try {

            callView = LayoutInflater.from(CCScreenServices.this).inflate(R.layout.cc_callscreen, null);
            final TextView tvName = callView.findViewById(R.id.callerName);
            final TextView tvNumber = callView.findViewById(R.id.callerNumber);
            // Reads the static number directly, not the preference lookup used in onCreate.
            String number = CCReceivedCalls.incomingNumber;
            CCContactHelper ccContactHelper = new CCContactHelper(CCScreenServices.this);

            String name = ccContactHelper.getContactName(number);

            tvName.setText(name);
            tvNumber.setText(number);
            final ImageView disconnectButton = callView.findViewById(R.id.disconectCall);
            disconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps run in order: hide the overlay, end the call, clear status, stop the
                    // service, then notify CCReceivedCalls. stopSelf leads to onDestroy, which
                    // restores the saved audio.
                    removeCallView();
                    new SharedPrefs(CCScreenServices.this).putString(ScreenKeys.checkKey, "off");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        new CallEndHelper(CCScreenServices.this).endCall(CCScreenServices.this);

                    } else {
                        new CallEndHelper(CCScreenServices.this).endCallLegacy();

                    }
                    CCReceivedCalls.callStatus = "";
                    stopSelf();
                    CCReceivedCalls.onCallEnded();
                }
            });
            final ImageView answerButton = callView.findViewById(R.id.answerCall);
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception is swallowed, and the steps after a failing one do not run.
                    try {
                        new SharedPrefs(CCScreenServices.this).putString(ScreenKeys.checkKey, "off");
                        removeCallView();
                        new CallAnswerHelper(CCScreenServices.this).answerCall();
                        CCReceivedCalls.callStatus = "";
                        stopSelf();
                        CCReceivedCalls.onCallEnded();
                    } catch (Exception e) {
                    }

                }
            });
            // When nothing is stored, the default paths from ScreenKeys are used; Glide loads each
            // image into its button asynchronously.
            String answerImageUri = new SharedPrefs(CCScreenServices.this).getString(ScreenKeys.answerKey, ScreenKeys.answerImagePath);
            String rejectImageUri = new SharedPrefs(CCScreenServices.this).getString(ScreenKeys.rejectKey, ScreenKeys.rejectImagePath);
            Glide.with(CCScreenServices.this).load(answerImageUri).into(answerButton);
            Glide.with(CCScreenServices.this).load(rejectImageUri).into(disconnectButton);
            // Sizes are in 1080 by 1920 design units, so the square 457 becomes 457 wide but 556
            // tall on a 1080 by 2340 screen (457 × 2340 / 1920, truncated).
            new LayoutHelper(CCScreenServices.this).setLinearMarginsGravity(callView.findViewById(R.id.callerImage), 457, 457, 0, 0, 0, 0, Gravity.CENTER);
            // Both buttons get weight 1, so they split their row's spare space evenly.
            new LayoutHelper(CCScreenServices.this).setLinearWeightedMargins(answerButton, 225, 225, 0, 0, 0, 0, Gravity.CENTER);
            new LayoutHelper(CCScreenServices.this).setLinearWeightedMargins(disconnectButton, 225, 225, 0, 0, 0, 0, Gravity.CENTER);
            VideoView videoView = callView.findViewById(R.id.callVideo);
            // With no video stored, a URI to the bundled raw resource is built from the package
            // name.
            Uri videoUri = Uri.parse(new SharedPrefs(CCScreenServices.this).getString(ScreenKeys.selectedVideoKey, "android.resource://" + getPackageName() + "/" + R.raw.video));
            System.out.println(tag + " VIDEO PATH : " + videoUri.toString());
            videoView.setVideoURI(videoUri);
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // Looping keeps the background moving for the whole ring; the zero volume
                    // silences the video so only the ringtone is heard.
                    mp.setLooping(true);
                    mp.setVolume(0, 0);
                }
            });
            windowManager.getDefaultDisplay();
            int overlayType;
            // From Android 8.0 (O), third-party overlays must use TYPE_APPLICATION_OVERLAY;
            // TYPE_PHONE serves older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                overlayType = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // Full-screen translucent overlay that wakes the screen, shows above the lock screen
            // and keeps the display on while attached.
            windowManager.addView(callView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
                    , overlayType,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT));
            // When vibrateKey is "on", the ringer mode is left unchanged. Otherwise it is forced
            // to normal first. Either way, the ring volume goes to maximum and media volume to
            // zero until the service is destroyed.
            if (new SharedPrefs(CCScreenServices.this).getString(ScreenKeys.vibrateKey, "off").equals("on")) {

                audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        } catch (Exception ignored) {
        }
    }
}
