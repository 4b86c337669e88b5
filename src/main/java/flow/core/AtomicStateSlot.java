/*
 * Marks a slot as taken by moving _state from null to FlowUtils.NONE. STATE_UPDATER is built over
 * that same field so it can be updated atomically.
 */
package flow.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import slots.AbstractSlot;
import util.FlowUtils;

public final class AtomicStateSlot extends AbstractSlot<StateHolder> {
    
    /**
     * The field name "_state" must match the field below, or newUpdater throws when the class is
     * initialized.
     */
    public static final AtomicReferenceFieldUpdater STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            AtomicStateSlot.class, Object.class, "_state");
    public volatile Object _state = null;
    
    // Claims the slot if it is still free.
    @Override
    public final boolean allocate(StateHolder slot) {
        // Any non-null state, NONE included, means the slot is already held, so allocate returns
        // false and leaves the state alone.
        if (_state != null) {
            return false;
        }
        _state = FlowUtils.NONE;
        return true;
    }
}
