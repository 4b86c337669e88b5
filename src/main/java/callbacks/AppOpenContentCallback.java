/*
 * Full-screen callback for AppOpenManager's ad. On show it sets the static isShowingAd flag. On
 * dismiss it drops the held ad, clears the flag and starts loading the next ad, so a later show
 * has a fresh one. A failure to show does nothing, so the flag stays as it was.
 */
package callbacks;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import videoeditor.videomaker.slideshow.AppOpenManager;

/** Follows the app-open ad on screen: marks it showing, and loads the next once it is gone. */
public final class AppOpenContentCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;

    public AppOpenContentCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }
}
