package com.anchorfree.sdk;

/**
 * Entry point of the VPN SDK, held by the application.
 */
public class UnifiedSDK {
}
