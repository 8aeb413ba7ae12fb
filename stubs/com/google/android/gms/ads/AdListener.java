// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms.ads), which no registry here serves:
// only the members this app calls. No ad ever loads: every load reports that no ad was loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
