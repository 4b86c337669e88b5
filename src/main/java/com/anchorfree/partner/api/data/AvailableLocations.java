package com.anchorfree.partner.api.data;

import androidx.annotation.Nullable;

import java.util.List;

import serialization.SerializedKey;

/**
 * The list has no default, so it stays null unless the response sets it.
 */
public class AvailableLocations {

    /**
     * List of server locations.
     */
    @SerializedKey("locations")
    @Nullable
    private List<Location> locations;

    /**
     * @return list of server locations.
     */
    @Nullable
    public List<Location> getLocations() {
        return locations;
    }
}
