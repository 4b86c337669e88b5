/*
 * Immutable holder of a request's full address, query included, as the network layer reports it on
 * success.
 */
package com.anchorfree.partner.api;

import androidx.annotation.NonNull;

/**
 * A request sent by the network layer: its full address with the query.
 */
public class ApiRequest {

    @NonNull
    public final String url;

    public ApiRequest(@NonNull String url) {
        this.url = url;
    }
}
