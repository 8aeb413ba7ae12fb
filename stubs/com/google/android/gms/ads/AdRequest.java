// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms.ads), which no registry here serves:
// only the members this app calls. No ad ever loads: every load reports that no ad was loaded.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
