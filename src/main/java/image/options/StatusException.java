/*
 * An IOException whose message ends with the status code, e.g. "fail" with code 404 becomes "fail,
 * status code: 404".
 */
package image.options;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class StatusException extends IOException {
    public StatusException(String message, int statusCode, @Nullable Throwable cause) {
        super(message + ", status code: " + statusCode, cause);
    }
}
