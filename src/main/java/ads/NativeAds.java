package ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import videoeditor.videomaker.slideshow.R;

public final class NativeAds {
    /**
     * The full-size and the small ad each keep their own loader and ad. Each call replaces the
     * loader of its size, and the ad field holds whichever ad of that size loaded last.
     */
    public static MaxNativeAdLoader nativeAdLoader;
    public static MaxAd nativeAd;
    public static MaxNativeAdLoader nativeSmallAdLoader;
    public static MaxAd nativeSmallAd;

    public static void loadNativeAd(Activity activity, FrameLayout container) {
        nativeAdLoader = new MaxNativeAdLoader(activity.getResources().getString(R.string.AppLovin_Native_Ads), activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                // Destroys the previous ad before keeping the new one, so only one native ad is
                // held at a time.
                if (nativeAd != null) nativeAdLoader.destroy(nativeAd);
                nativeAd = ad;
                // Clears the container so it shows only the newest ad view.
                container.removeAllViews();
                container.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
            }
        });
        nativeAdLoader.loadAd();
    }

    public static void loadNativeSmallAd(Activity activity, FrameLayout container) {
        nativeSmallAdLoader = new MaxNativeAdLoader(activity.getResources().getString(R.string.AppLovin_NativeSmall_Ads), activity);
        nativeSmallAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                // Same replacement rule as the full-size ad, on the small ad's own fields, so it
                // never destroys a full-size ad.
                if (nativeSmallAd != null) nativeSmallAdLoader.destroy(nativeSmallAd);
                nativeSmallAd = ad;
                container.removeAllViews();
                container.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
            }
        });
        nativeSmallAdLoader.loadAd();
    }
}
