// Stand-in for Google Mobile Ads (not served here): a plain stand-in that never has an ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
