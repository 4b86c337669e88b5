/*
 * Common contract for the engines: start a session from credentials and tunnel settings, stop it,
 * and extract a field from a raw status line.
 */
package vpn.openvpn;

import app.vpn.session.Credentials;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.vpnsdk.vpnservice.VpnTunFactory;
import com.anchorfree.vpnsdk.vpnservice.VpnTunParams;

import openvpn.OpenVpnProcess;

public interface VpnEngine {

    @Nullable
    String parseStatusField(@NonNull String cmd, @NonNull String rawLine);

    /**
     * The implementations here return false when the session could not be started.
     */
    boolean start(@NonNull Credentials credentials,
                     @NonNull VpnTunFactory vpnTunFactory,
                     @NonNull VpnTunParams vpnTunParams,
                     @NonNull OpenVpnProcess.Callback processCallback);

    void stop();
}
