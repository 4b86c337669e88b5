/*
 * Supplies bolts tasks that asynchronously yield the current connection status and connection
 * info.
 */
package com.anchorfree.sdk;

import androidx.annotation.NonNull;

import bolts.Task;
import com.anchorfree.vpnsdk.vpnservice.ConnectionStatus;

public interface ConnectionStatusProvider {

    @NonNull Task<ConnectionStatus> getConnectionStatus();

    @NonNull Task<SdkConnectionInfo> getConnectionInfo();
}
