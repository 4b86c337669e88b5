/*
 * Immutable outcome of one probe test, written as JSON with "url" and, only when the test failed,
 * "error".
 */
package com.anchorfree.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of one probe test: the address tested and the error, null when it passed.
 */
public class ProbeTestResult {

    @NonNull
    private final String url;
    @Nullable
    private final String error;

    public ProbeTestResult(@NonNull String url, @Nullable String error) {
        this.url = url;
        this.error = error;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            // putOpt skips a null value, so a passed test gives just {"url": ...} with no error
            // key.
            json.putOpt("error", error);
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number. Neither can happen with these
            // fixed keys and string values, so this case is turned into an unchecked exception.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
