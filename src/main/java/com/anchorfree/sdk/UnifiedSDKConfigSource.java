package com.anchorfree.sdk;

/**
 * Source of the SDK's configuration.
 */
public class UnifiedSDKConfigSource {
}
