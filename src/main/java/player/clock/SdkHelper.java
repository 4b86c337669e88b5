/*
 * Builds the player's user-agent string from the given app name, the package's installed
 * versionName and the Android release.
 */
package player.clock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class SdkHelper {

  /** Returns the user agent for the player's requests, e.g. "Lovely/1.0 (Linux;Android 15)". */
  public static String initialize(Context context, String applicationName) {
    String versionName;
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // A package that cannot be found puts "?" in the version slot instead of failing.
      versionName = "?";
    }
    return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
  }
}
