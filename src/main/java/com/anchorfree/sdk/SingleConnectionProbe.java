/*
 * Holds the eight dependencies one connection probe runs on. The fields are final and
 * package-private, and the constructor is package-private, so only com.anchorfree.sdk classes can
 * build a probe or read its parts. Construction does no work beyond storing the references.
 */
package com.anchorfree.sdk;

import androidx.annotation.NonNull;

import com.anchorfree.vpnsdk.userprocess.RemoteVpn;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The probe of one connection, with the dependencies it runs on.
 */
public class SingleConnectionProbe {

    @NonNull
    final ProbeConfig config;
    @NonNull
    final UnifiedSDKConfigSource configSource;
    @NonNull
    final RemoteVpn remoteVpn;
    @NonNull
    final SdkConnectionInfo sdkConnectionInfo;
    @NonNull
    final ConnectionStatusProvider connectionStatusProvider;
    @NonNull
    final ProbeResultsUploader probeResultsUploader;
    @NonNull
    final SdkConnectionTest connectionTest;
    @NonNull
    final ScheduledExecutorService executorService;

    SingleConnectionProbe(@NonNull ProbeConfig config,
                          @NonNull UnifiedSDKConfigSource configSource,
                          @NonNull RemoteVpn remoteVpn,
                          @NonNull SdkConnectionInfo sdkConnectionInfo,
                          @NonNull ConnectionStatusProvider connectionStatusProvider,
                          @NonNull ProbeResultsUploader probeResultsUploader,
                          @NonNull SdkConnectionTest connectionTest,
                          @NonNull ScheduledExecutorService executorService) {
        this.config = config;
        this.configSource = configSource;
        this.remoteVpn = remoteVpn;
        this.sdkConnectionInfo = sdkConnectionInfo;
        this.connectionStatusProvider = connectionStatusProvider;
        this.probeResultsUploader = probeResultsUploader;
        this.connectionTest = connectionTest;
        this.executorService = executorService;
    }
}
