package flow.core;

/**
 * The flow whose state an AtomicStateSlot holds.
 */
public interface StateHolder {
}
