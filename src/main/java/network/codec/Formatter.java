/*
 * Writes an id of a given FormatType into a StringBuilder and returns an int.
 */
package network.codec;

import format.FormatType;

public interface Formatter {
    int format(int id, FormatType type, StringBuilder sb);
}
