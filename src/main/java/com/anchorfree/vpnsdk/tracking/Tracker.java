/*
 * Singleton that forwards tracking events to the UCR service set in its volatile field by other
 * code. With no service set, an event is logged at debug level and dropped. Remote failures are
 * logged, not thrown. Asynchronous tracking errors reach the shared errorCallback, which only logs
 * them.
 */
package com.anchorfree.vpnsdk.tracking;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.sdk.ConnectionProbeEvent;
import com.anchorfree.vpnsdk.utils.Logger;

import ipc.RemoteCallback;
import ipc.UcrService;

/**
 * Sends tracking events to the UCR service; without a service they are dropped.
 */
public final class Tracker {

    @NonNull
    public static final Tracker INSTANCE = new Tracker();

    @NonNull
    private static final Logger LOGGER = Logger.create("Tracker");

    @Nullable
    public volatile UcrService service;

    /**
     * One stub is reused for every call; it logs the info bundle of a failed track.
     */
    @NonNull
    private final RemoteCallback errorCallback = new RemoteCallback.Stub() {
        @Override
        public void onComplete(Bundle info) {
            LOGGER.error("Tracking failed: " + info);
        }
    };

    private Tracker() {
    }

    public void track(@NonNull ConnectionProbeEvent event) {
        // The field is read once, so the null check and the call use the same service even if
        // another thread changes the field between them.
        UcrService current = service;
        if (current == null) {
            LOGGER.debug("No tracking service, dropped %s", event.name);
            return;
        }
        try {
            // The extra arguments are always null, null and 0.
            current.track(event.name, event.params, null, null, 0, errorCallback);
        } catch (RemoteException e) {
            LOGGER.error(e);
        }
    }
}
