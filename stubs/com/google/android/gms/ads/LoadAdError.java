// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms.ads), which no registry here serves:
// only the members this app calls. No ad ever loads: every load reports that no ad was loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** What every load here reports (stand-in's own helper). */
    public static LoadAdError noAdLoaded() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad loaded (stand-in)", "com.google.android.gms.ads");
    }
}
