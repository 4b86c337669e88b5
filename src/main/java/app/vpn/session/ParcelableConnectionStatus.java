/*
 * Connection status that can be written to and read from a parcel. Its copy methods return this
 * subclass rather than the base type.
 */
package app.vpn.session;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.anchorfree.vpnsdk.userprocess.ConnectionAttemptId;
import com.anchorfree.vpnsdk.vpnservice.ConnectionInfo;
import com.anchorfree.vpnsdk.vpnservice.ConnectionStatus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ParcelableConnectionStatus extends ConnectionStatus {

    /**
     * Entry point for reading from a parcel; each parcel is handed to the parcel constructor,
     * which defers to the base class.
     */
    @NonNull
    public static final Parcelable.Creator<ParcelableConnectionStatus> CREATOR = new Parcelable.Creator<ParcelableConnectionStatus>() {
        @NonNull
        @Override
        public ParcelableConnectionStatus createFromParcel(@NonNull Parcel parcel) {
            return new ParcelableConnectionStatus(parcel);
        }

        @NonNull
        @Override
        public ParcelableConnectionStatus[] newArray(int size) {
            return new ParcelableConnectionStatus[size];
        }
    };


    public ParcelableConnectionStatus(@NonNull List<ConnectionInfo> successInfo, @NonNull List<ConnectionInfo> failInfo, @NonNull String protocol, @NonNull String sessionId) {
        // Supplies a fixed protocol version and passes no attempt ID.
        super(successInfo, failInfo, protocol, sessionId, "0.19.7-3-g7127dd4");
    }

    public ParcelableConnectionStatus(@NonNull List<ConnectionInfo> successInfo, @NonNull List<ConnectionInfo> failInfo, @NonNull String protocol, @NonNull String sessionId, @NonNull String protocolVersion, @NonNull ConnectionAttemptId attemptId) {
        super(successInfo, failInfo, protocol, sessionId, protocolVersion, attemptId);
    }

    public ParcelableConnectionStatus(@NonNull Parcel parcel) {
        super(parcel);
    }

    @Override
    @NonNull
    public JSONArray asJsonArray() {
        // Appends one empty JSON object after the base entries, so a status the base renders as
        // two entries yields three, the last being {}.
        JSONArray array = super.asJsonArray();
        array.put(new JSONObject());
        return array;
    }

    @NonNull
    @Override
    public ConnectionStatus cloneWith(@NonNull ConnectionStatus connectionStatus) {
        // Both protocol and session ID must match; the same protocol with a different session ID
        // takes the else branch.
        if (getProtocol().equals(connectionStatus.getProtocol()) &&
                getSessionId().equals(connectionStatus.getSessionId())) {
            // The copy is built only from this status's own lists, version and attempt ID; nothing
            // from the argument goes into it.
            return new ParcelableConnectionStatus(getSuccessInfo(),
                    getFailInfo(),
                    getProtocol(),
                    getSessionId(),
                    getProtocolVersion(),
                    getConnectionAttemptId());
        } else {
            // On a mismatch the same instance comes back, not a copy.
            return this;
        }
    }

    @Override
    @NonNull
    public ConnectionStatus with(@NonNull ConnectionAttemptId connectionAttemptId) {
        // Keeps this status's data but swaps in the given attempt ID, returning a new instance.
        return new ParcelableConnectionStatus(getSuccessInfo(),
                getFailInfo(),
                getProtocol(),
                getSessionId(),
                getProtocolVersion(),
                connectionAttemptId);
    }
}
