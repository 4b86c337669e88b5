/*
 * Holds one static logger tagged "ConnectionProbeService" for the probe classes to share.
 */
package com.anchorfree.sdk;

import androidx.annotation.NonNull;

import com.anchorfree.vpnsdk.utils.Logger;

/**
 * Probes the VPN connection; its logger is shared by the probe parts.
 */
public class ConnectionProbeService {

    @NonNull
    public static final Logger LOGGER = Logger.create("ConnectionProbeService");
}
