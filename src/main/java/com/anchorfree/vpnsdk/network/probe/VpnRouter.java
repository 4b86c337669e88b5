package com.anchorfree.vpnsdk.network.probe;

/**
 * Routes the VPN's own traffic around the tunnel.
 */
public interface VpnRouter {
}
