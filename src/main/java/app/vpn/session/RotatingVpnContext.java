/*
 * Bundles an Android context and a server IP rotator with the client settings held by the base
 * class. All three are set once at construction and cannot be reassigned.
 */
package app.vpn.session;

import android.content.Context;

import androidx.annotation.NonNull;

import com.anchorfree.vpnsdk.switcher.ServerIpsRotator;

import settings.ClientSettings;

public final class RotatingVpnContext extends ClientConfigHolder {

    @NonNull
    public final Context context;
    @NonNull
    public final ServerIpsRotator rotator;

    public RotatingVpnContext(@NonNull Context context, @NonNull ClientSettings config, @NonNull ServerIpsRotator rotator) {
        super(config);
        this.context = context;
        this.rotator = rotator;
    }
}
