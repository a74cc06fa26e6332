/*
 * Answers the ringing call in one of two ways picked by API level: through the telecom service
 * from API 26, and below that by broadcasting a press of the headset hook key.
 */
package com.velrora.screentheme.sctoolsgroupe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

/**
 * Answers the ringing call.
 */
public class CallAnswerHelper {

    private final Context context;

    public CallAnswerHelper(Context context) {
        this.context = context;
    }

    /**
     * From API 26 through TelecomManager; below, by the headset-hook press that answers a call.
     */
    @SuppressLint("MissingPermission")
    public void answerCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            telecomManager.acceptRingingCall();
        } else {
            // A press is a down event then an up event; sending both in this order makes one
            // complete click.
            sendHeadsetHook(KeyEvent.ACTION_DOWN);
            sendHeadsetHook(KeyEvent.ACTION_UP);
        }
    }

    private void sendHeadsetHook(int action) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
        // This is an ordered broadcast that reaches only receivers holding CALL_PRIVILEGED.
        context.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
    }
}
