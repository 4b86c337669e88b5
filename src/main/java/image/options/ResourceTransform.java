/*
 * Turns a Resource into another at a target width and height; as a Key it can also feed a digest.
 */
package image.options;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceTransform<T> extends Key {
    
    @NonNull
    Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int width, int height);
}
