package com.anchorfree.sdk;

/**
 * Tests whether the VPN connection carries traffic.
 */
public interface SdkConnectionTest {
}
