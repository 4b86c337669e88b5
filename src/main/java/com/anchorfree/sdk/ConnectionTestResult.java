package com.anchorfree.sdk;

import androidx.annotation.Nullable;

/**
 * This class could contain an error as a String or null if no error happened
 */
class ConnectionTestResult {

    /**
     * an error as a String or null if no error happened
     */
    @Nullable
    private final String error;

    /**
     * @param error an error message or null
     */
    public ConnectionTestResult(@Nullable String error) {
        // Null marks a passed test. Any non-null value, even an empty one, is kept exactly as
        // given.
        this.error = error;
    }

    /**
     * @return an error message or null if no error happened
     */
    @Nullable
    public String getError() {
        return error;
    }

}
