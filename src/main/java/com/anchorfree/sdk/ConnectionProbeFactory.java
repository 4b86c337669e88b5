/*
 * Holds the dependencies shared by connection probes and builds one SingleConnectionProbe per
 * connection, pairing those shared objects with that connection's SdkConnectionInfo. Every probe
 * built by one factory receives the same config, uploader, status provider, connection test and
 * scheduled executor instances.
 */
package com.anchorfree.sdk;

import androidx.annotation.NonNull;

import com.anchorfree.vpnsdk.userprocess.RemoteVpn;

import java.util.concurrent.ScheduledExecutorService;

public class ConnectionProbeFactory {
    @NonNull
    private final ProbeConfig config;
    private RemoteVpn remoteVpn;
    private UnifiedSDKConfigSource configSource;
    @NonNull
    private final ConnectionStatusProvider connectionStatusProvider;
    @NonNull
    private final SdkConnectionTest connectionTest;
    @NonNull
    private final ProbeResultsUploader probeResultsUploader;
    /**
     * Shared scheduler handed to every probe, so all their timed work runs on this one executor.
     */
    @NonNull
    private final ScheduledExecutorService executorService;

    public ConnectionProbeFactory(@NonNull ProbeConfig config,
                                  @NonNull RemoteVpn remoteVpn,
                                  @NonNull UnifiedSDKConfigSource configSource,
                                  @NonNull SdkConnectionTest connectionTest,
                                  @NonNull ConnectionStatusProvider connectionStatusProvider,
                                  @NonNull ProbeResultsUploader probeResultsUploader,
                                  @NonNull ScheduledExecutorService executorService) {
        this.config = config;
        this.remoteVpn = remoteVpn;
        this.configSource = configSource;
        this.connectionTest = connectionTest;
        this.connectionStatusProvider = connectionStatusProvider;
        this.probeResultsUploader = probeResultsUploader;
        this.executorService = executorService;
    }

    public SingleConnectionProbe createSingleConnectionProbe(@NonNull SdkConnectionInfo sdkConnectionInfo) {
        // SingleConnectionProbe takes configSource before remoteVpn, the reverse of this
        // constructor's order, so keep argument positions matched when editing either signature.
        return new SingleConnectionProbe(config, configSource, remoteVpn,
                sdkConnectionInfo, connectionStatusProvider, probeResultsUploader,
                connectionTest, executorService
        );
    }
}
