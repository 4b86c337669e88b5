/*
 * Keeps one shared interstitial ad loaded. A caller shows it when ready, or else asks for a load,
 * and the listener reloads after each close or display failure. Failed loads retry after a growing
 * delay set by the shared retryCount, and a successful load resets that count to zero. In these
 * files interstitialAd is assigned only by InterstitialInitListener.onSdkInitialized, so
 * showOrLoadAd finds it null before that runs.
 */
package ads;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

public final class InterstitialAds {
    public static MaxInterstitialAd interstitialAd;
    /**
     * Number of load failures since the last successful load, which sets the retry delay.
     */
    public static int retryCount;

    public static void showOrLoadAd() {
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else if (!interstitialAd.isReady()) {
            interstitialAd.loadAd();
        }
    }

    public static final class InterstitialListener implements MaxAdListener {
        @Override
        public final void onAdDisplayFailed(com.applovin.mediation.MaxAd ad, com.applovin.mediation.MaxError error) {
            Log.d("AppLovinAds_log", "onAdDisplayFailed: ");
            interstitialAd.loadAd();
        }

        @Override
        public final void onAdHidden(com.applovin.mediation.MaxAd ad) {
            Log.d("AppLovinAds_log", "onAdHidden: ");
            // Loading right after the ad closes lets a fresh one be ready for the next show.
            interstitialAd.loadAd();
        }

        @Override
        public final void onAdLoadFailed(String adUnitId, com.applovin.mediation.MaxError error) {
            Log.d("AppLovinAds_log", "onAdLoadFailed: ");
            retryCount++;
            // exponential backoff, capped at 2^6 seconds
            long delaySeconds = (long)Math.pow(2.0, Math.min(6, retryCount));
            // A retryCount of 1 gives a 2 second delay and 3 gives 8 seconds. At 6 or more it
            // stays at 64 seconds. The no-argument Handler posts to the calling thread's looper.
            new Handler().postDelayed(new InterstitialAds.InterstitialListener.RetryRunnable(), TimeUnit.SECONDS.toMillis(delaySeconds));
        }

        @Override
        public final void onAdLoaded(com.applovin.mediation.MaxAd ad) {
            InterstitialAds.retryCount = 0;
            Log.d("AppLovinAds_log", "onAdLoaded: ");
        }

        @Override
        public final void onAdClicked(MaxAd ad) {
            Log.d("AppLovinAds_log", "onAdClicked: ");
        }

        @Override
        public final void onAdDisplayed(MaxAd ad) {
            Log.d("AppLovinAds_log", "onAdDisplayed: ");
        }

        public static final class RetryRunnable implements Runnable {
            @Override
            public final void run() {
                interstitialAd.loadAd();
            }
        }
    }
}
