package com.anchorfree.partner.api.data;

import androidx.annotation.Nullable;

import serialization.SerializedKey;

/**
 * All three fields default to null, and the class has no setters. Check each getter result for
 * null before using it.
 */
public class LocationLabel {

    /**
     * City of the server.
     */
    @SerializedKey("city")
    @Nullable
    private String city;

    /**
     * Name of the country of the VPN server.
     */
    @SerializedKey("country")
    @Nullable
    private String country;

    /**
     * Name of the subdivision where the VPN server is located.
     */
    @SerializedKey("subdivision")
    @Nullable
    private String subdivision;

    /**
     * Return city of VPN location.
     * @return String, may be null.
     */
    @Nullable
    public String getCity() {
        return city;
    }

    /**
     * Return name of the country of VPN location.
     * @return String, may be null.
     */
    @Nullable
    public String getCountry() {
        return country;
    }

    /**
     * Return name of the subdivision where the VPN server is located
     * @return String, may be null.
     */
    @Nullable
    public String getSubdivision() {
        return subdivision;
    }

}
