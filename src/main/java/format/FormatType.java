package format;

/**
 * The kind of value a Formatter writes.
 */
public interface FormatType {
}
