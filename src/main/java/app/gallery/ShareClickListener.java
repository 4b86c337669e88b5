/*
 * Opens the share screen for the tapped ShareAdapter item, passing the item's path as the intent's
 * text extra, then makes the interstitial ad call.
 */
package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elvatra.video.Activity.Activity_Share_Video;
import com.safedk.android.utils.Logger;

import ads.InterstitialAds;

public final class ShareClickListener implements View.OnClickListener {
  public final ShareAdapter parent;
  public final int position;

  public ShareClickListener(ShareAdapter parent, int position) {
    this.parent = parent;
    this.position = position;
  }

  @Override public final void onClick(View v) {
    parent.selectedIndex = position;
    final Intent shareIntent =
        new Intent(parent.context, Activity_Share_Video.class);
    // setFlags replaces all flags, so it must come before addFlags or CLEAR_TOP would be lost.
    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    shareIntent.putExtra(
        Intent.EXTRA_TEXT,
        parent.items.get(parent.selectedIndex).path
    );
    // parent.context is passed where an Activity is required, so it must be one.
    startActivitySafely(parent.context, shareIntent);
    try {
      InterstitialAds.showOrLoadAd();
    } catch (Exception e) {
      // Any failure from the ad call is rethrown unchecked, after the share screen has already
      // been started.
      throw new RuntimeException(e);
    }
  }

  // Logs the call and starts the activity only when an intent is given.
  public static void startActivitySafely(Activity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    activity.startActivity(intent);
  }
}
