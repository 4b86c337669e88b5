/*
 * Immutable wrapper of a ConnectionStatus; ConnectionProbeEvent reads it to write the "connection"
 * parameter.
 */
package com.anchorfree.sdk;

import androidx.annotation.NonNull;

import com.anchorfree.vpnsdk.vpnservice.ConnectionStatus;

/**
 * The connection a probe runs on, described by its connection status.
 */
public class SdkConnectionInfo {

    @NonNull
    private final ConnectionStatus connectionStatus;

    public SdkConnectionInfo(@NonNull ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    @NonNull
    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }
}
