/*
 * Receives local broadcasts; onReceive does nothing with them.
 */
package videoeditor.videomaker.slideshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ActionReceiver extends BroadcastReceiver {
   public final void onReceive(Context context, Intent intent) {
   }
}
