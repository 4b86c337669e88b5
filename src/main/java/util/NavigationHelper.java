/*
 * Starts an activity through the context that the given view belongs to, so a caller needs only a
 * view and an intent.
 */
package util;

import android.content.Intent;
import android.view.View;

/**
 * Opens screens from a view.
 */
public final class NavigationHelper {
    private NavigationHelper() {
    }

    /** Starts the intent from the view's context. */
    public static void navigateTo(View view, Intent intent) {
        view.getContext().startActivity(intent);
    }
}
