/*
 * Reports a batch of probe test results as a tracking event. It first asks IpInfoFetcher for the
 * device's public IP, then wraps the results, attempt id, connection info, IP and VPN state in a
 * ConnectionProbeEvent sent to Tracker.INSTANCE.
 */
package com.anchorfree.sdk;

import androidx.annotation.NonNull;

import bolts.Task;
import com.anchorfree.vpnsdk.tracking.Tracker;
import com.anchorfree.vpnsdk.userprocess.ConnectionAttemptId;
import com.anchorfree.vpnsdk.utils.Logger;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

import java.util.List;

public class ProbeResultsUploader {

    private static final Logger LOGGER = ConnectionProbeService.LOGGER;
    @NonNull
    private final IpInfoFetcher ipInfoFetcher;

    public ProbeResultsUploader(@NonNull IpInfoFetcher ipInfoFetcher) {
        this.ipInfoFetcher = ipInfoFetcher;
    }

    public void testResultsUpload(@NonNull VPNState vpnState,
                                  @NonNull ConnectionAttemptId connectionAttemptId,
                                  @NonNull SdkConnectionInfo sdkConnectionInfo,
                                  @NonNull List<ProbeTestResult> probeTestResultList) {
        LOGGER.debug("ProbeTestResultsUpload in state %s", vpnState);

        // Returns without waiting; the event is tracked later in the task continuation, and no
        // tracking failure reaches the caller.
        ipInfoFetcher
                .get()
                .continueWith(task -> trackProbeResults(probeTestResultList, connectionAttemptId,
                        sdkConnectionInfo, task, vpnState));
    }

    private static Object trackProbeResults(
            @NonNull List<ProbeTestResult> probeTestResultList,
            @NonNull ConnectionAttemptId connectionAttemptId,
            @NonNull SdkConnectionInfo sdkConnectionInfo,
            @NonNull Task<IpInfoFetcher.IpInfo> task,
            @NonNull VPNState vpnState
    ) throws Exception {
        // task.getResult() is null when no IP has ever been fetched, so the event may carry no IP
        // info.
        ConnectionProbeEvent event = new ConnectionProbeEvent(
                probeTestResultList, connectionAttemptId, sdkConnectionInfo,
                task.getResult(), vpnState);
        Tracker.INSTANCE.track(event);
        return null;
    }
}
