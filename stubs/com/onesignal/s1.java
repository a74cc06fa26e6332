// Stand-in for the OneSignal push SDK (not served here; s1 is its shrunk name): a plain stand-in
// that keeps the settings it is given and connects to no push service.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class s1 {

    /**
     * How a notification is shown while the app is open.
     */
    public enum b0 {
        Notification
    }

    /**
     * Starts setting up push for the app.
     */
    public static p o1(Context context) {
        return new p(context);
    }

    /**
     * Push set-up builder.
     */
    public static class p {

        private final Context context;
        private b0 displayOption;
        private boolean unsubscribeWhenDisabled;

        p(Context context) {
            this.context = context;
        }

        /**
         * Sets how notifications show while the app is open.
         */
        public p a(b0 displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        /**
         * Sets whether the device unsubscribes when notifications are turned off.
         */
        public p c(boolean unsubscribeWhenDisabled) {
            this.unsubscribeWhenDisabled = unsubscribeWhenDisabled;
            return this;
        }

        /**
         * Finishes set-up; with no push service there is nothing to register.
         */
        public void b() {
            Log.i("s1", "Push stand-in for " + context.getPackageName() + ": display " + displayOption
                    + ", unsubscribe when disabled " + unsubscribeWhenDisabled + "; no push service");
        }
    }
}
