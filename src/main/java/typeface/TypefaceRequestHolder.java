/*
 * Wraps a TypefaceRequest as a FontHolder so that font callbacks can reach it.
 */
package typeface;

import app.font.FontCallbackWrapper;

/**
 * Holds the request a FontCallbackWrapper completes.
 */
public class TypefaceRequestHolder implements FontCallbackWrapper.FontHolder {
    public final TypefaceRequest request;

    public TypefaceRequestHolder(TypefaceRequest request) {
        this.request = request;
    }
}
