/*
 * Abstract base that keeps non-null client settings fixed for the life of each subclass instance.
 */
package app.vpn.session;

import androidx.annotation.NonNull;

import settings.ClientSettings;

public abstract class ClientConfigHolder {

    @NonNull
    public final ClientSettings config;

    public ClientConfigHolder(@NonNull ClientSettings config) {
        this.config = config;
    }
}
