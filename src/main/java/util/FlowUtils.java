/*
 * Shared flow helpers: an identity sentinel and a null-safe equality check.
 */
package util;

public final class FlowUtils {
    /**
     * Marker for a taken slot or a missing value; compared by identity.
     */
    public static final Object NONE = new Object();

    /**
     * Null-safe equality: two nulls are equal, otherwise equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        // areEqual(null, null) is true, and areEqual(null, "a") is false without calling equals.
        return first == null ? second == null : first.equals(second);
    }
}
