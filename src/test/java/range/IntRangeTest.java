/*
 * Checks IntRange as an inclusive range that iterates through an IntProgressionIterator, compares
 * by its bounds, and treats every range whose start exceeds its end as the one empty range.
 */
package range;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class IntRangeTest {

    @Test
    public void iteratesItsBoundsAndHashes() {
        IntRange range = new IntRange(1, 3);
        List<Integer> seen = new ArrayList<>();
        for (int i : range) {
            seen.add(i);
        }
        assertEquals(Arrays.asList(1, 2, 3), seen);
        // 31 * first + last: 31 * 1 + 3 = 34.
        assertEquals(34, range.hashCode());
        assertEquals(new IntRange(1, 3), range);
        assertNotEquals(new IntRange(1, 4), range);
        assertEquals("1..3", range.toString());
    }

    @Test
    public void emptyRangesAreAllEqual() {
        // Start 5 above end 1 makes the range empty, so it equals EMPTY in both directions and
        // hashes to -1.
        IntRange empty = new IntRange(5, 1);
        assertEquals(IntRange.EMPTY, empty);
        assertEquals(empty, IntRange.EMPTY);
        assertEquals(-1, empty.hashCode());
        // 1..1 holds one element, so it is not empty.
        assertNotEquals(new IntRange(1, 1), empty);
        assertFalse(empty.iterator().hasNext());
    }

    @Test(expected = NoSuchElementException.class)
    public void exhaustedIteratorThrows() {
        // 2..2 yields 2 once; a further nextInt throws instead of running past the end.
        IntProgressionIterator iterator = new IntRange(2, 2).iterator();
        assertEquals(2, iterator.nextInt());
        assertFalse(iterator.hasNext());
        iterator.nextInt();
    }
}
