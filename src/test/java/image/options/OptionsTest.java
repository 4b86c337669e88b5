/*
 * Checks Options, a map from Option keys to values: get falls back to the option's default only
 * when no entry exists, putAll copies another instance's entries, and updateDigest lets each set
 * option feed its own encoder into a MessageDigest.
 */
package image.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private final Option<Integer> quality = Option.of("quality", 90);
    /**
     * Custom encoder: hashes the key bytes it is given, then the value as UTF-8, which is exactly
     * the sequence the digest test rebuilds.
     */
    private final Option<String> name = new Option<>("name", "none",
            (keyBytes, value, digest) -> {
                digest.update(keyBytes);
                digest.update(value.getBytes(StandardCharsets.UTF_8));
            });

    @Test
    public void getGivesTheSetValueOrTheDefault() {
        Options options = new Options();
        assertEquals(Integer.valueOf(90), options.get(quality));
        options.values.put(quality, 50);
        assertEquals(Integer.valueOf(50), options.get(quality));
        // An explicit null entry counts as set, so get returns null rather than the default 90.
        options.values.put(quality, null);
        assertNull(options.get(quality));

        Options other = new Options();
        other.values.put(quality, 10);
        options.putAll(other);
        assertEquals(Integer.valueOf(10), options.get(quality));
        // After putAll copies quality=10 over, both instances hold the same entries and compare
        // equal.
        assertEquals(other, options);
    }

    @Test
    public void updateDigestFeedsEachOptionsEncoder() throws Exception {
        Options options = new Options();
        options.values.put(quality, 50);
        options.values.put(name, "big");
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        options.updateDigest(digest);

        // The expected digest holds only name's key and value, so quality, made with Option.of,
        // adds nothing to the digest.
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        expected.update("name".getBytes(StandardCharsets.UTF_8));
        expected.update("big".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(expected.digest(), digest.digest());
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyKeyIsRefused() {
        Option.of("", 1);
    }
}
