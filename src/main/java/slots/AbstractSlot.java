package slots;

/**
 * One slot of a flow; a collector claims it through allocate.
 */
public abstract class AbstractSlot<F> {
    /**
     * Claims this slot for flow; false when it is already taken.
     */
    public abstract boolean allocate(F flow);
}
