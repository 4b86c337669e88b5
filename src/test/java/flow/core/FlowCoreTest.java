/*
 * Plain JUnit tests call the flow types from Java, passing done, a Continuation that ignores its
 * result; as no block here suspends, each collect returns its value directly. They check that
 * BlockFlow hands its collector to its block, FlowWrapper forwards collect to its delegate,
 * AtomicStateSlot allocates only once, and how Lambdas.combiner and identity behave.
 */
package flow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class FlowCoreTest {

    private final Continuation<Unit> done = new Continuation<Unit>() {
        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        // Nothing here suspends, so resumeWith is never needed and does nothing.
        @Override
        public void resumeWith(Object result) {
        }
    };

    @Test
    public void blockFlowRunsItsBlockWithTheCollector() {
        BlockFlow<Integer> flow = new BlockFlow<Integer>((collector, continuation) -> {
            collector.emit(1, continuation);
            collector.emit(2, continuation);
            return Unit.INSTANCE;
        });
        List<Integer> seen = new ArrayList<>();
        // ArrayList.add always returns true, so the collector always returns Unit.INSTANCE and
        // collect ends with that same value.
        Object result = flow.collect((value, continuation) -> seen.add(value) ? Unit.INSTANCE : null, done);
        assertEquals(Arrays.asList(1, 2), seen);
        assertSame(Unit.INSTANCE, result);
    }

    @Test
    public void flowWrapperForwardsToItsDelegate() {
        List<Object> seen = new ArrayList<>();
        ValueFlow<String> delegate = (collector, continuation) -> collector.emit("a", continuation);
        new FlowWrapper<String>(delegate).collect((value, continuation) -> seen.add(value), done);
        assertEquals(Arrays.asList("a"), seen);
    }

    @Test
    public void slotIsAllocatedOnce() {
        AtomicStateSlot slot = new AtomicStateSlot();
        assertTrue(slot.allocate(null));
        assertFalse(slot.allocate(null));
    }

    @Test
    public void combinerComparesNullSafely() {
        // new String makes a separate instance, so true here means equals, not identity; two nulls
        // also count as equal.
        assertEquals(true, Lambdas.combiner.invoke("a", new String("a")));
        assertEquals(false, Lambdas.combiner.invoke("a", null));
        assertEquals(false, Lambdas.combiner.invoke(null, "a"));
        assertEquals(true, Lambdas.combiner.invoke(null, null));
        // identity returns the very object passed in.
        assertSame("x", Lambdas.identity.invoke("x"));
    }
}
