/*
 * Serializable login data whose fields each map to a serialization key of the same name.
 */
package app.vpn.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import serialization.SerializedKey;

public final class Credentials {

    @SerializedKey("config")
    @NonNull
    public String config;
    @SerializedKey("username")
    @NonNull
    public String username;
    @SerializedKey("password")
    @NonNull
    public String password;
    @SerializedKey("apiVersion")
    @Nullable
    public String apiVersion;
    @SerializedKey("authFile")
    @Nullable
    public String authFile;

    public Credentials(@NonNull String config, @NonNull String username, @NonNull String password) {
        this.config = config;
        this.username = username;
        this.password = password;
        // The optional fields get defaults here, an empty auth file and a fixed API version, so
        // neither starts out null.
        this.authFile = "";
        this.apiVersion = "v2";
    }
}
