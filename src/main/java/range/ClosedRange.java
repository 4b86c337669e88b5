/*
 * Generic contract for an interval of comparable values with both ends included.
 */
package range;

/**
 * A range of values from start to endInclusive, both included.
 */
public interface ClosedRange<T extends Comparable<? super T>> {
    T getStart();

    T getEndInclusive();

    boolean isEmpty();
}
