/*
 * Writes data of type T to a file under the given Options and reports success as a boolean.
 */
package image.options;

import androidx.annotation.NonNull;

import java.io.File;

public interface ResourceEncoder<T> {
    
    boolean encode(@NonNull T data, @NonNull File file, @NonNull Options options);
}
