package image.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

/**
 * Holds Option-to-value pairs in a CachedHashCodeArrayMap and acts as a cache Key. Equality and
 * hash come from the map. updateDigest feeds each entry's key bytes and value into a digest
 * through that option's own encoder. get falls back to the option's default when no value is
 * stored.
 */
public final class Options implements Key {
    
    public final CachedHashCodeArrayMap values = new CachedHashCodeArrayMap<>();
    
    @Override
    public final void updateDigest(@NonNull MessageDigest messageDigest) {
        // Entries are visited by map index, so the digest input follows the order of keyAt.
        for (int i = 0; i < values.size(); i++) {
            Option option = (Option) values.keyAt(i);
            Object value = values.valueAt(i);
            Option.Encoder encoder = option.encoder;
            // The key bytes are computed on first use and stored on the Option, so later digests
            // reuse them.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            encoder.update(option.keyBytes, value, messageDigest);
        }
    }
    
    @Nullable
    public final <T> T get(@NonNull Option<T> option) {
        // Checking containsKey, instead of testing get for null, means an entry stored as null
        // returns null rather than the default.
        if (values.containsKey(option)) {
            return (T) values.get(option);
        }
        return option.defaultValue;
    }
    
    @Override
    public final boolean equals(Object o) {
        if (o instanceof Options) {
            Options options = (Options) o;
            return values.equals(options.values);
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        return values.hashCode();
    }
    
    @Override
    public final String toString() {
        return "Options{values=" + values + '}';
    }
    
    public final void putAll(@NonNull Options other) {
        // Entries from other overwrite entries here that have the same key, since Option equality
        // uses the key alone.
        values.putAll((SimpleArrayMap) other.values);
    }
}
