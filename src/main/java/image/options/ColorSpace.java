/*
 * Lists the two color spaces on offer: SRGB and DISPLAY_P3.
 */
package image.options;

public enum ColorSpace {
    SRGB,
    DISPLAY_P3
}
