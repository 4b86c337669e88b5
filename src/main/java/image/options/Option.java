/*
 * Describes one typed setting, made of a key, a default value and an encoder that feeds a value
 * into a MessageDigest. Identity rests on the key string alone, so two options with the same key
 * are equal and hash alike whatever their defaults or encoders. keyBytes caches the key's bytes
 * and is filled on first use by Options.updateDigest.
 */
package image.options;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

public final class Option<T> {
    
    /**
     * Ignores all of its inputs, so options built with of() add nothing to a digest.
     */
    public static final Option.Encoder<Object> noOpEncoder = new Option.Encoder<Object>() {
        @Override
        public final void update(@NonNull byte[] bs, @NonNull Object object, @NonNull MessageDigest md) {}
    };
    public final T defaultValue;
    public final Option.Encoder<T> encoder;
    public final String key;
    /**
     * Volatile so that an array written by one thread is seen by others; if two threads race, the
     * bytes are simply computed twice.
     */
    public volatile byte[] keyBytes;
    
    public Option(@NonNull String key, @Nullable T defaultValue, @NonNull Option.Encoder<T> encoder) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so both are rejected.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        
        this.key = key;
        this.defaultValue = defaultValue;
        this.encoder = encoder;
    }
    
    @NonNull
    public static <T> Option<T> of(@NonNull String key, @NonNull T defaultValue) {
        // The no-op encoder is cast to the requested type; it never reads the value, so it serves
        // any T.
        return new Option<>(key, defaultValue, (Option.Encoder<T>) noOpEncoder);
    }
    
    @Override
    public final boolean equals(Object o) {
        if (o instanceof Option) {
            Option option = (Option) o;
            // Only the key is compared, which lets Options find a value by any Option instance
            // that has the same key.
            return key.equals(option.key);
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        return key.hashCode();
    }
    
    @Override
    public final String toString() {
        return "Option{key='" + key + '\'' + '}';
    }
    
    public interface Encoder<T> {
        
        void update(
                @NonNull byte[] bs,
                @NonNull T t,
                @NonNull MessageDigest messageDigest);
    }
}
