/*
 * Immutable, Parcelable id of one connection attempt: an id string and the attempt's start time.
 * CREATOR rebuilds an instance by reading the fields in the order writeToParcel writes them.
 */
package com.anchorfree.vpnsdk.userprocess;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Identifies one connection attempt: an id and the time it started.
 */
public class ConnectionAttemptId implements Parcelable {

    /**
     * The attempt of a status that names none.
     */
    @NonNull
    public static final ConnectionAttemptId NULL = new ConnectionAttemptId("", 0L);

    @NonNull
    public static final Parcelable.Creator<ConnectionAttemptId> CREATOR = new Parcelable.Creator<ConnectionAttemptId>() {
        @NonNull
        @Override
        public ConnectionAttemptId createFromParcel(@NonNull Parcel parcel) {
            // The reads must stay in the same order as the writes in writeToParcel: string, then
            // long.
            return new ConnectionAttemptId(parcel.readString(), parcel.readLong());
        }

        @NonNull
        @Override
        public ConnectionAttemptId[] newArray(int size) {
            return new ConnectionAttemptId[size];
        }
    };

    @NonNull
    private final String id;
    private final long time;

    public ConnectionAttemptId(@NonNull String id, long time) {
        this.id = id;
        this.time = time;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        // Changing this order requires the same change in createFromParcel.
        parcel.writeString(id);
        parcel.writeLong(time);
    }
}
