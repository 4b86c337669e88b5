/*
 * A Formatter that also reports an int width.
 */
package network.codec;

public interface CountingFormatter extends Formatter {
    int width();
}
