package com.anchorfree.partner.api.data;

import androidx.annotation.NonNull;

import serialization.SerializedKey;

public class Location {

    /**
     * A shared default instance with an empty name and description, status "OK" and empty labels.
     * The class has no setters, so it cannot be changed through this class.
     */
    @NonNull
    public static final Location OPTIMAL = new Location();

    /**
     * Name of the server.
     */
    @SerializedKey("name")
    @NonNull
    private String name = "";

    /**
     * The textual description of the VPN server.
     */
    @SerializedKey("description")
    @NonNull
    private String description = "";

    /**
     * The status of this VPN server.
     */
    @SerializedKey("status")
    @NonNull
    private String status = "OK";

    /**
     * Label of this server
     */
    @SerializedKey("labels")
    private LocationLabel labels = new LocationLabel();

    /**
     * Return the description of this VPN location
     * @return description, may be an empty string.
     */
    @NonNull
    public String getDescription() {
        return description;
    }

    /**
     * Return the label of this VPN location.
     * @return Location label
     */
    @NonNull
    public LocationLabel getLabels() {
        return labels;
    }

    public @NonNull String getName() {
        return name;
    }

    public @NonNull String getStatus() {
        return status;
    }
}
