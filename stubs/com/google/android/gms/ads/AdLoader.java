// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms.ads), which no registry here serves:
// only the members this app calls. No ad ever loads: every load reports that no ad was loaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads nothing: the listener hears that no ad was loaded, the native-ad listener never. */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // The failure is reported at once, inside loadAd and on the caller's thread, where the
            // real SDK reports load results later and asynchronously.
            adListener.onAdFailedToLoad(LoadAdError.noAdLoaded());
        }
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
