/*
 * A Layout whose formatters are CountingFormatters, adding active, linked and priority queries and
 * access to its Network.
 */
package network.codec;

import network.Network;

public interface NetworkLayout extends Layout {
    boolean isActive();
    boolean isLinked();
    Integer priority();
    
    CountingFormatter formatterAt(int index);
    Network<?, ?, ?, ?, ?> getNetwork();
}
