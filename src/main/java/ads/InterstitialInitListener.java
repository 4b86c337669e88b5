/*
 * When the ad SDK reports that it has initialized, this creates the shared interstitial ad from a
 * unit id in a string resource, attaches the retrying listener and starts the first load.
 */
package ads;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import videoeditor.videomaker.slideshow.R;

public final class InterstitialInitListener implements AppLovinSdk.SdkInitializationListener {
   public final Activity activity;

   public InterstitialInitListener(Activity activity) {
      // The activity serves both the resource lookup and the ad's constructor.
      this.activity = activity;
   }

   public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
      InterstitialAds.interstitialAd = new MaxInterstitialAd(this.activity.getResources().getString(R.string.AppLovin_Interstitial_Ads), this.activity);
      InterstitialAds.interstitialAd.setListener(new InterstitialAds.InterstitialListener());
      InterstitialAds.interstitialAd.loadAd();
   }
}
