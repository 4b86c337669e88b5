package image.options;

import androidx.annotation.NonNull;

import engine.Resource;

public interface EncoderProvider<T> extends ResourceEncoder<Resource<T>> {
    
    /**
     * Picks the encode strategy from options.
     */
    @NonNull
    EncodeStrategy getEncoder(@NonNull Options options);
}
