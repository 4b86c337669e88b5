/*
 * A serializable series of formatters addressed by index, with a depth.
 */
package network.codec;

import java.io.Serializable;

public interface Layout extends Serializable {
    int depth();
    Formatter formatterAt(int index);
}
