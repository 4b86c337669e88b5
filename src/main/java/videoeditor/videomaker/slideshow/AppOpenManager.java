/*
 * Loads an AdMob app-open ad and shows it when the lifecycle it observes emits ON_START. The
 * activity callbacks keep currentActivity pointing at the last started or resumed activity, and
 * that activity is the target for show. A loaded ad is stored with its load time and stays usable
 * for four hours. After that, or when none is held, onStart requests a new one. The static
 * isShowingAd flag is read here but never set in this class.
 */
package videoeditor.videomaker.slideshow;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvatra.video.Video_Application;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import callbacks.AppOpenContentCallback;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public static boolean isShowingAd = false;
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity currentActivity;
    public long lastLoadTime = 0;

    /**
     * Request an ad
     */
    public final void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }

        // A fresh callback is built for each request. A failed load leaves appOpenAd as it was, so
        // the next onStart tries again.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // The timestamp is milliseconds since the epoch, compared in isAdAvailable.
                lastLoadTime = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                Video_Application.instance, Video_Application.instance.getString(R.string.AdMob_AppOpen_Ads), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Utility method to check if ad exists and was loaded less than four hours ago.
     */
    public final boolean isAdAvailable() {
        // 14400000 ms is 4 × 3600 × 1000. An ad loaded at time t is usable until t plus
        // 3:59:59.999 and is stale from t plus four hours.
        return appOpenAd != null && (new Date()).getTime() - this.lastLoadTime < 14400000L;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // While another ad is showing, the else branch runs. loadAd then returns at once if the
        // held ad is still fresh.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            AppOpenContentCallback fullScreenContentCallback = new AppOpenContentCallback(this);

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // The content callback gets this manager, so it can act on the manager's state when
            // the ad is shown or dismissed.
            appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
        Log.d("AppOpenManager", "onStart");
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
        // The destruction of any activity clears the target, and it stays null until the next
        // start or resume.
        this.currentActivity = null;
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    public void onActivityStopped(Activity activity) {
    }

}
