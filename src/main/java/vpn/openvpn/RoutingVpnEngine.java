/*
 * Sends each VpnEngine call to an engine chosen by the credentials' apiVersion, or to the fallback
 * when no engine is registered for that version. start records the choice in selected, and later
 * calls to parseStatusField and stop go to that same engine.
 */
package vpn.openvpn;

import app.vpn.session.Credentials;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.vpnsdk.vpnservice.VpnTunFactory;
import com.anchorfree.vpnsdk.vpnservice.VpnTunParams;

import openvpn.OpenVpnProcess;

import java.util.HashMap;
import java.util.Map;

public final class RoutingVpnEngine implements VpnEngine {

    @NonNull
    public final VpnEngine fallback;
    @NonNull
    public final HashMap<String, VpnEngine> enginesByName;
    @Nullable
    public VpnEngine selected;

    public RoutingVpnEngine(@NonNull Map<String, VpnEngine> engines,
                            @NonNull VpnEngine fallback) {
        // Copying into a new HashMap means later changes to the caller's map do not change
        // routing.
        this.enginesByName = new HashMap<>();
        this.fallback = fallback;
        this.enginesByName.putAll(engines);
    }

    @Nullable
    @Override
    public String parseStatusField(@NonNull String cmd, @NonNull String rawLine) {
        // Before the first start, selected is null, so status lines go to fallback.
        if (selected != null) {
            return selected.parseStatusField(cmd, rawLine);
        }
        return fallback.parseStatusField(cmd, rawLine);
    }

    @Override
    public boolean start(@NonNull Credentials credentials,
                                 @NonNull VpnTunFactory vpnTunFactory,
                                 @NonNull VpnTunParams vpnTunParams,
                                 @NonNull OpenVpnProcess.Callback processCallback) {

        // Overwritten on every start. An unregistered apiVersion sets it to null, so stop then
        // goes to fallback rather than to an engine started earlier.
        selected = enginesByName.get(credentials.apiVersion);
        if (selected != null) {
            return selected.start(credentials,
                    vpnTunFactory,
                    vpnTunParams,
                    processCallback);
        }
        return fallback.start(credentials,
                vpnTunFactory,
                vpnTunParams,
                processCallback);
    }

    @Override
    public void stop() {
        if (selected != null) {
            selected.stop();
        } else {
            fallback.stop();
        }
    }
}
