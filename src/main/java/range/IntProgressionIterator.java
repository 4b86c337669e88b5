/*
 * Yields first, first+step and so on through last, ending only when the value equals last exactly.
 */
package range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int end;
    public boolean hasMore;
    public int next;
    public final int step;
    
    @Override
    public boolean hasNext() {
        return this.hasMore;
    }
    
    @Override
    public int nextInt() {
        final int next = this.next;
        if ((next != this.end)) {
            this.next = (this.step + next);
        } else if (this.hasMore) {
            this.hasMore = false;
        } else {
            throw new NoSuchElementException();
        }
        return next;
    }
    
    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        // With first 1, last 3 and step 1, it yields 1, 2 and 3, then throws. With first 5, last 3
        // and step 1, hasMore starts false and next is last, so nextInt throws at once.
        this.hasMore = !(this.step <= 0 ? first < this.end : first > this.end);
        if (!this.hasMore) {
            first = this.end;
        }
        this.next = first;
    }
}
