// Stand-in for the AppLovin MAX interstitial: a load succeeds with a placeholder ad; showing reports displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ad != null;
    }

    public void loadAd() {
        handler.post(() -> {
            ad = new MaxAd();
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public void showAd() {
        // With no ad loaded, this still reports display and hiding of a null ad, whereas MAX shows
        // nothing then.
        MaxAd shown = ad;
        ad = null;
        if (listener == null) return;
        listener.onAdDisplayed(shown);
        handler.post(() -> listener.onAdHidden(shown));
    }
}
