package network;

/**
 * A network a NetworkLayout belongs to, typed by its five parts.
 */
public interface Network<A, B, C, D, E> {
}
