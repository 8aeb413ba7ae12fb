// Stand-in for the native-ad template view (com.elnovel.tinycalendar.nativetemplates.TemplateView),
// whose source is not in this repo: a plain, empty view. No ad loads here, so it shows no ad.
package com.elnovel.tinycalendar.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Would fill the template from the ad in the given theme; there is never an ad to show. */
    public void setNativeAd(NativeAd nativeAd, boolean isLight, int background) {
    }
}
