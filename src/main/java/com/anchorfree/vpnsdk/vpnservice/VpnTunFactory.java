package com.anchorfree.vpnsdk.vpnservice;

/**
 * Creates the tun interface a VPN engine sends its traffic through.
 */
public interface VpnTunFactory {
}
