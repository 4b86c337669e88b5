package com.anchorfree.vpnsdk.userprocess;

/**
 * The VPN service as seen from the app's process.
 */
public class RemoteVpn {
}
