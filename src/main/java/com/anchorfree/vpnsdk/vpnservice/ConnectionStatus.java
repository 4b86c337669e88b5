/*
 * Base for a VPN session's connection report, carried across processes as a Parcel and shown as
 * JSON. Subclasses decide how two statuses are combined (cloneWith) and how one is tied to another
 * attempt (with). Every value is set once in a constructor. The Parcel constructor and
 * writeToParcel mirror each other field by field, and ConnectionAttemptId reads and writes its own
 * part, last.
 */
package com.anchorfree.vpnsdk.vpnservice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.anchorfree.vpnsdk.userprocess.ConnectionAttemptId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The connections a VPN session made (succeeded and failed), its protocol, session id, protocol
 * version and connection attempt.
 */
public abstract class ConnectionStatus implements Parcelable {

    @NonNull
    private final List<ConnectionInfo> successInfo;
    @NonNull
    private final List<ConnectionInfo> failInfo;
    @NonNull
    private final String protocol;
    @NonNull
    private final String sessionId;
    @NonNull
    private final String protocolVersion;
    @NonNull
    private final ConnectionAttemptId connectionAttemptId;

    /**
     * A status that names no connection attempt.
     */
    protected ConnectionStatus(@NonNull List<ConnectionInfo> successInfo, @NonNull List<ConnectionInfo> failInfo, @NonNull String protocol, @NonNull String sessionId, @NonNull String protocolVersion) {
        this(successInfo, failInfo, protocol, sessionId, protocolVersion, ConnectionAttemptId.NULL);
    }

    protected ConnectionStatus(@NonNull List<ConnectionInfo> successInfo, @NonNull List<ConnectionInfo> failInfo, @NonNull String protocol, @NonNull String sessionId, @NonNull String protocolVersion, @NonNull ConnectionAttemptId connectionAttemptId) {
        // Both lists are copied, so later changes to the caller's own lists don't reach this
        // status; the getters return these copies themselves, not further copies.
        this.successInfo = new ArrayList<>(successInfo);
        this.failInfo = new ArrayList<>(failInfo);
        this.protocol = protocol;
        this.sessionId = sessionId;
        this.protocolVersion = protocolVersion;
        this.connectionAttemptId = connectionAttemptId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ConnectionStatus(@NonNull Parcel parcel) {
        // createTypedArrayList rebuilds each ConnectionInfo through its CREATOR, so the element
        // layout is the one ConnectionInfo.writeToParcel defines.
        successInfo = parcel.createTypedArrayList(ConnectionInfo.CREATOR);
        failInfo = parcel.createTypedArrayList(ConnectionInfo.CREATOR);
        protocol = parcel.readString();
        sessionId = parcel.readString();
        protocolVersion = parcel.readString();
        // The attempt id takes whatever its own writeToParcel wrote, which is why it stays the
        // last field on both sides.
        connectionAttemptId = ConnectionAttemptId.CREATOR.createFromParcel(parcel);
    }

    @NonNull
    public List<ConnectionInfo> getSuccessInfo() {
        return successInfo;
    }

    @NonNull
    public List<ConnectionInfo> getFailInfo() {
        return failInfo;
    }

    @NonNull
    public String getProtocol() {
        return protocol;
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    @NonNull
    public String getProtocolVersion() {
        return protocolVersion;
    }

    @NonNull
    public ConnectionAttemptId getConnectionAttemptId() {
        return connectionAttemptId;
    }

    /**
     * One JSON object per connection, the succeeded ones first.
     */
    @NonNull
    public JSONArray asJsonArray() {
        JSONArray array = new JSONArray();
        // Example: two succeeded connections and one failed one give three objects, the succeeded
        // ones at indexes 0 and 1. An entry shows which list it came from only when the failed one
        // carries an error.
        for (ConnectionInfo info : successInfo) {
            array.put(info.toJson());
        }
        for (ConnectionInfo info : failInfo) {
            array.put(info.toJson());
        }
        return array;
    }

    @NonNull
    public abstract ConnectionStatus cloneWith(@NonNull ConnectionStatus connectionStatus);

    @NonNull
    public abstract ConnectionStatus with(@NonNull ConnectionAttemptId connectionAttemptId);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        // writeTypedList puts each list's size before its elements, which is what
        // createTypedArrayList reads back.
        parcel.writeTypedList(successInfo);
        parcel.writeTypedList(failInfo);
        parcel.writeString(protocol);
        parcel.writeString(sessionId);
        parcel.writeString(protocolVersion);
        connectionAttemptId.writeToParcel(parcel, flags);
    }
}
