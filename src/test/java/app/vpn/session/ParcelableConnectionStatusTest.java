/*
 * Checks the parcelable connection status. It must survive a parcel round trip with its lists,
 * protocol, session, version and attempt id intact. cloneWith must copy the other status only when
 * protocol and session both match. with must change only the attempt id. A shared fixture holds
 * two successful connections, one failed one and attempt "a1" at time 5.
 */
package app.vpn.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import com.anchorfree.vpnsdk.userprocess.ConnectionAttemptId;
import com.anchorfree.vpnsdk.vpnservice.ConnectionInfo;
import com.anchorfree.vpnsdk.vpnservice.ConnectionStatus;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableConnectionStatusTest {

    /**
     * The failed connection carries the error text "timeout", which the round-trip test reads back
     * from the JSON.
     */
    private final ParcelableConnectionStatus status = new ParcelableConnectionStatus(
            Arrays.asList(new ConnectionInfo("10.0.0.1", 443, null), new ConnectionInfo("10.0.0.2", 80, null)),
            Collections.singletonList(new ConnectionInfo("10.0.0.3", 1194, "timeout")),
            "openvpn", "s1", "2.6", new ConnectionAttemptId("a1", 5L));

    /**
     * Compares field by field and through the JSON text, so two statuses can match without being
     * the same object.
     */
    private static void assertSameContent(ConnectionStatus expected, ConnectionStatus actual) {
        assertEquals(expected.asJsonArray().toString(), actual.asJsonArray().toString());
        assertEquals(expected.getProtocol(), actual.getProtocol());
        assertEquals(expected.getSessionId(), actual.getSessionId());
        assertEquals(expected.getProtocolVersion(), actual.getProtocolVersion());
        assertEquals(expected.getConnectionAttemptId().getId(), actual.getConnectionAttemptId().getId());
        assertEquals(expected.getConnectionAttemptId().getTime(), actual.getConnectionAttemptId().getTime());
    }

    @Test
    public void survivesParcelRoundTrip() throws Exception {
        Parcel parcel = Parcel.obtain();
        status.writeToParcel(parcel, 0);
        // The parcel must be rewound after writing; otherwise the creator would start reading at
        // the end and get no data.
        parcel.setDataPosition(0);
        ParcelableConnectionStatus read = ParcelableConnectionStatus.CREATOR.createFromParcel(parcel);
        // Recycling only after createFromParcel is done keeps the parcel alive while it is being
        // read.
        parcel.recycle();
        assertSameContent(status, read);
        JSONArray json = read.asJsonArray();
        // one object per connection, then the empty one
        assertEquals(4, json.length());
        // Index 2 is the failed connection, which comes after the two successful ones, so
        // successes are listed before failures.
        assertEquals("timeout", json.getJSONObject(2).getString("error"));
        assertEquals(0, json.getJSONObject(3).length());
    }

    @Test
    public void cloneWithCopiesOnlyForSameProtocolAndSession() {
        // Same protocol and session as the fixture, but a different version and attempt id.
        ConnectionStatus other = new ParcelableConnectionStatus(Collections.emptyList(), Collections.emptyList(),
                "openvpn", "s1", "1.0", new ConnectionAttemptId("b2", 9L));
        ConnectionStatus clone = status.cloneWith(other);
        assertNotSame(status, clone);
        // The clone is a new object with the fixture's content, including version "2.6" and
        // attempt "a1", not the other status's values.
        assertSameContent(status, clone);
        // This constructor takes no version or attempt id. Its session "s2" differs from the
        // fixture's.
        ConnectionStatus otherSession = new ParcelableConnectionStatus(Collections.emptyList(),
                Collections.emptyList(), "openvpn", "s2");
        // With a different session, cloneWith returns the receiver itself unchanged.
        assertSame(status, status.cloneWith(otherSession));
    }

    @Test
    public void withReplacesOnlyAttemptId() {
        // with gives a new status and leaves the original holding "a1". Connections and version
        // carry over.
        ConnectionStatus changed = status.with(new ConnectionAttemptId("b2", 9L));
        assertEquals("b2", changed.getConnectionAttemptId().getId());
        assertEquals("a1", status.getConnectionAttemptId().getId());
        assertEquals(status.asJsonArray().toString(), changed.asJsonArray().toString());
        assertEquals(status.getProtocolVersion(), changed.getProtocolVersion());
    }
}
