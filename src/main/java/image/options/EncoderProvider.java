/*
 * A resource encoder for Resource<T> that also reports which EncodeStrategy applies to a given
 * Options set.
 */
package image.options;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.Resource;

public interface EncoderProvider<T> extends ResourceEncoder<Resource<T>> {
    
    @NonNull
    EncodeStrategy getEncoder(@NonNull Options options);
}
