package com.velrora.screentheme.sctoolsgroupe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.velrora.screentheme.constants.ScreenKeys;
import com.velrora.screentheme.screenjobegroupe.CCScreenServices;
import com.velrora.screentheme.util.SharedPrefs;
import com.velrora.screentheme.util.TorchHelper;

/**
 * Follows the phone state: on ringing it starts the call screen service and, when the flash
 * setting is "on", lights the torch; when the call is answered or ends it takes the screen down.
 * The same filter also brings time-tick and boot broadcasts, which carry no call state and are
 * ignored.
 */
public class CCReceivedCalls extends BroadcastReceiver {

    /**
     * The ringing number with its spaces removed, the form blocked numbers are stored under.
     */
    public static String incomingNumber;
    /**
     * The state this call was last handled in, so a repeated ringing broadcast for the same call
     * is not handled twice. Empty between calls.
     */
    public static String callStatus = "";
    private static TorchHelper litTorch;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (state == null) {
            return;
        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            SharedPrefs prefs = new SharedPrefs(context);
            if (state.equals(callStatus) || !prefs.getBool(ScreenKeys.serviceKey, true)) {
                return;
            }
            callStatus = state;
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            incomingNumber = number == null ? "" : number.replaceAll(" ", "");
            context.startService(new Intent(context, CCScreenServices.class));
            if (prefs.getString(ScreenKeys.flashKey, "off").equals("on")) {
                litTorch = new TorchHelper(context);
                litTorch.turnTorchOn();
            }
        } else {
            // Answered elsewhere (OFFHOOK) or ended (IDLE): the call screen is no longer needed.
            CCScreenServices.removeCallView();
            context.stopService(new Intent(context, CCScreenServices.class));
            onCallEnded();
        }
    }

    /**
     * Puts out the torch lit for this call, if any, and gets ready for the next call.
     */
    public static void onCallEnded() {
        if (litTorch != null) {
            litTorch.turnTorchOff();
            litTorch = null;
        }
        callStatus = "";
    }
}
