/*
 * Implementations write their identity into the given MessageDigest; CHARSET is UTF-8, for
 * encoding strings before they are digested.
 */
package image.options;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Something that feeds its identity into a digest, for cache keys.
 */
public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(@NonNull MessageDigest messageDigest);
}
