package com.anchorfree.vpnsdk.vpnservice;

/**
 * Parameters for the tun interface of one VPN session.
 */
public class VpnTunParams {
}
