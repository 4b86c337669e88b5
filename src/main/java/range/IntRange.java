/*
 * Closed integer range with step 1, built on IntProgression, exposing its first and last as start
 * and endInclusive.
 */
package range;

public final class IntRange extends IntProgression implements ClosedRange<Integer> {
    public static final Companion Companion;
    public static final IntRange EMPTY;
    
    public Integer getEndInclusive() {
        return Integer.valueOf(last);
    }
    
    public Integer getStart() {
        return Integer.valueOf(first);
    }
    
    public boolean equals(Object other) {
        if ((other instanceof IntRange)) {
            // All empty ranges count as equal whatever their bounds, so 5..3 equals EMPTY (1..0).
            // Otherwise both bounds must match.
            if ((!isEmpty()) || (!((IntRange) other).isEmpty())) {
                if (first == ((IntRange) other).first) {
                    if (last == ((IntRange) other).last) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }
    
    public int hashCode() {
        if (isEmpty()) {
            // Every empty range hashes to -1, which keeps hashCode consistent with equals. The
            // range 1..3 hashes to 31*1+3 = 34.
            return -1;
        }
        return 31 * first + last;
    }
    
    public boolean isEmpty() {
        return this.first > this.last;
    }
    
    public String toString() {
        return this.first + ".." + this.last;
    }
    
    static {
        // 1..0 is empty because first exceeds last.
        EMPTY = new IntRange(1, 0);
        Companion = new IntRange.Companion();
    }
    
    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }
    public static final class Companion {
    }
}
