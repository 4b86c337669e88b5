/*
 * Checked exception in two forms: a message for a bad address or an error status, or a wrapped
 * cause for I/O failures.
 */
package com.anchorfree.partner.exceptions;

import androidx.annotation.NonNull;

/**
 * A request that could not be sent or that the server answered with an error code.
 */
public class PartnerRequestException extends Exception {

    public PartnerRequestException(@NonNull String message) {
        super(message);
    }

    public PartnerRequestException(@NonNull Throwable cause) {
        super(cause);
    }
}
