/*
 * Builds, at construction, the "connection_probe" event name and its Bundle from the probe
 * results, attempt, connection, optional IP info and VPN state. Tracker sends the name and params
 * as they stand. Every value is stored as a string except ip_family, which is an int.
 */
package com.anchorfree.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.vpnsdk.userprocess.ConnectionAttemptId;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

import java.util.List;

import org.json.JSONArray;

/**
 * The tracking event of one probe run: its results, the attempt, the connection, the public IP
 * (when known) and the VPN state.
 */
public class ConnectionProbeEvent {

    @NonNull
    public final String name = "connection_probe";
    @NonNull
    public final Bundle params = new Bundle();

    public ConnectionProbeEvent(@NonNull List<ProbeTestResult> results,
                                @NonNull ConnectionAttemptId connectionAttemptId,
                                @NonNull SdkConnectionInfo sdkConnectionInfo,
                                @Nullable IpInfoFetcher.IpInfo ipInfo,
                                @NonNull VPNState vpnState) {
        // Each result becomes one JSON object in one array. Two results give "[{...},{...}]" and
        // an empty list gives "[]".
        JSONArray array = new JSONArray();
        for (ProbeTestResult result : results) {
            array.put(result.toJson());
        }
        params.putString("results", array.toString());
        params.putString("attempt_id", connectionAttemptId.getId());
        // The connection status is stored as the text of its JSON array.
        params.putString("connection", sdkConnectionInfo.getConnectionStatus().asJsonArray().toString());
        // The enum constant's exact name is stored.
        params.putString("state", vpnState.name());
        // Without IP info both keys are absent rather than null.
        if (ipInfo != null) {
            params.putString("ip", ipInfo.getIp());
            params.putInt("ip_family", ipInfo.getFamily());
        }
    }
}
