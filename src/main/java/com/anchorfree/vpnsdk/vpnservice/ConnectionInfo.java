/*
 * Keeps one server endpoint a VPN session tried, plus the error for a failed one, and moves it
 * across processes as a Parcel or out as JSON. The CREATOR and writeToParcel share one field
 * order: ip string, port int, error string.
 */
package com.anchorfree.vpnsdk.vpnservice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One connection to a server: its address, port and, for a failed one, the error.
 */
public class ConnectionInfo implements Parcelable {

    @NonNull
    public static final Parcelable.Creator<ConnectionInfo> CREATOR = new Parcelable.Creator<ConnectionInfo>() {
        @NonNull
        @Override
        public ConnectionInfo createFromParcel(@NonNull Parcel parcel) {
            // The reads follow writeToParcel's order exactly; changing one side alone would shift
            // every field read after the change.
            return new ConnectionInfo(parcel.readString(), parcel.readInt(), parcel.readString());
        }

        @NonNull
        @Override
        public ConnectionInfo[] newArray(int size) {
            return new ConnectionInfo[size];
        }
    };

    @NonNull
    private final String ip;
    private final int port;
    @Nullable
    private final String error;

    public ConnectionInfo(@NonNull String ip, int port, @Nullable String error) {
        this.ip = ip;
        this.port = port;
        this.error = error;
    }

    /**
     * The error key is left out when there is no error.
     */
    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ip", ip);
            json.put("port", port);
            json.putOpt("error", error);
        } catch (JSONException e) {
            // The keys are fixed and the values are a string and an int, so the checked exception
            // isn't expected here; it is rethrown unchecked, which keeps toJson free of a throws
            // clause.
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        parcel.writeString(ip);
        parcel.writeInt(port);
        parcel.writeString(error);
    }
}
