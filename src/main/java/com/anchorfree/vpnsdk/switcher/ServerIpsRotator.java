package com.anchorfree.vpnsdk.switcher;

/**
 * Rotates through the server addresses of a VPN session.
 */
public class ServerIpsRotator {
}
