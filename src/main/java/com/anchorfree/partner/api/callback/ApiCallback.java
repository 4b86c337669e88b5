/*
 * Generic result receiver. success gets the request sent and its data; failure gets a
 * PartnerRequestException.
 */
package com.anchorfree.partner.api.callback;

import androidx.annotation.NonNull;

import com.anchorfree.partner.api.ApiRequest;
import com.anchorfree.partner.exceptions.PartnerRequestException;

/**
 * Receives the outcome of one request: exactly one of the two calls is made.
 */
public interface ApiCallback<T> {

    void success(@NonNull ApiRequest request, @NonNull T data);

    void failure(@NonNull PartnerRequestException e);
}
