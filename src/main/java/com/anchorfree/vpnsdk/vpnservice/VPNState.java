/*
 * Names the five states a connection can be reported in, ERROR among them.
 */
package com.anchorfree.vpnsdk.vpnservice;

/**
 * State of the VPN connection.
 */
public enum VPNState {
    IDLE,
    CONNECTING_VPN,
    CONNECTED,
    DISCONNECTING,
    ERROR
}
