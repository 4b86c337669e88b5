/*
 * One mutable static count, zero until other code sets it.
 */
package adlist;

/** How many apps of the server's list are promoted. */
public final class AdConstants {
    public static int adCount = 0;
}
