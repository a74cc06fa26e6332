package com.velrora.screentheme.sctoolsgroupe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Ends the ringing or current call.
 */
public class CallEndHelper {

    private final Context context;

    public CallEndHelper(Context context) {
        this.context = context;
    }

    /**
     * For API 26 and up: TelecomManager from API 28, the telephony service's own call below that.
     */
    @SuppressLint("MissingPermission")
    public void endCall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            telecomManager.endCall();
        } else {
            endThroughTelephony(context);
        }
    }

    /**
     * For releases before API 26, which have no public way to end a call.
     */
    public void endCallLegacy() {
        endThroughTelephony(context);
    }

    /**
     * Calls endCall() on the ITelephony binder that TelephonyManager keeps behind a hidden getter.
     */
    private static void endThroughTelephony(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(telephonyManager);
            telephony.getClass().getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
            Log.e("EFGH", "Could not end the call", e);
        }
    }
}
