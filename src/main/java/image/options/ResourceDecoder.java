/*
 * Decodes a source of type T into a Resource<Z> at a requested width and height. handles lets a
 * caller check a source and its options before decoding, and both methods may throw IOException.
 */
package image.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceDecoder<T, Z> {
    
    @Nullable Resource<Z> decode(@NonNull T t, int width, int height, @NonNull Options options) throws IOException;
    boolean handles(@NonNull T t, @NonNull Options options) throws IOException;
}
