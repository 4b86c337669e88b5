package android.support.v4.media;

import androidx.annotation.NonNull;

/**
 * String-building helper.
 */
public final class c_2 {

    private c_2() {
    }

    /**
     * Appends both strings to the builder and returns its text.
     */
    @NonNull
    public static String j(@NonNull StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
