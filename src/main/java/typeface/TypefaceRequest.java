/*
 * One-shot holder for a typeface that arrives later, with a pending flag that tryComplete never
 * touches.
 */
package typeface;

import android.graphics.Typeface;

/**
 * A typeface that is awaited; it completes once.
 */
public class TypefaceRequest {
    public Typeface typeface;
    public boolean completed;
    public boolean pending = true;

    /**
     * Sets the typeface unless the request already completed; true when this call completed it.
     */
    public boolean tryComplete(Typeface typeface) {
        // A second completion, even with another typeface, is refused and the first typeface is
        // kept.
        if (completed) {
            return false;
        }
        this.typeface = typeface;
        completed = true;
        return true;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
