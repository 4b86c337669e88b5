/*
 * Immutable wrapper of a response body; OkHttpNetworkLayer passes an empty string when a response
 * has no body.
 */
package com.anchorfree.partner.api.data;

import androidx.annotation.NonNull;

/**
 * The body of a successful response.
 */
public class CallbackData {

    @NonNull
    private final String body;

    public CallbackData(@NonNull String body) {
        this.body = body;
    }

    @NonNull
    public String getBody() {
        return body;
    }
}
