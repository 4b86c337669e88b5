/*
 * Parses location JSON with the shared Gson instance and checks that keys fill the matching
 * fields. Absent keys leave the fields null, except status, which defaults to "OK".
 */
package com.anchorfree.partner.api.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import serialization.SerializedKeyNaming;

public class LocationTest {

    @Test
    public void locationFilledByKeys() {
        // The nested labels object becomes its own type, read through getLabels.
        Location location = SerializedKeyNaming.GSON.fromJson(
                "{\"name\":\"de\",\"description\":\"Germany\",\"status\":\"BUSY\","
                        + "\"labels\":{\"city\":\"Berlin\",\"country\":\"Germany\"}}", Location.class);
        assertEquals("de", location.getName());
        assertEquals("Germany", location.getDescription());
        assertEquals("BUSY", location.getStatus());
        assertEquals("Berlin", location.getLabels().getCity());
        assertEquals("Germany", location.getLabels().getCountry());
        // The labels JSON has no subdivision key, so that field stays null.
        assertNull(location.getLabels().getSubdivision());
    }

    @Test
    public void availableLocationsFillsList() {
        AvailableLocations locations = SerializedKeyNaming.GSON.fromJson(
                "{\"locations\":[{\"name\":\"us\"},{\"name\":\"jp\",\"status\":\"DOWN\"}]}", AvailableLocations.class);
        assertEquals(2, locations.getLocations().size());
        assertEquals("us", locations.getLocations().get(0).getName());
        // The first entry has no status key yet reports "OK", so the default comes from the class
        // and not from the JSON.
        assertEquals("OK", locations.getLocations().get(0).getStatus());
        assertEquals("DOWN", locations.getLocations().get(1).getStatus());
    }
}
