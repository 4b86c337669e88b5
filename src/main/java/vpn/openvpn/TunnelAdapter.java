/*
 * Holds, as final references, the router, the tun factory and the tun parameters handed in
 * together at construction. Nothing here replaces them, so one instance keeps one fixed set for
 * its whole life.
 */
package vpn.openvpn;

import androidx.annotation.NonNull;

import com.anchorfree.vpnsdk.network.probe.VpnRouter;
import com.anchorfree.vpnsdk.vpnservice.VpnTunFactory;
import com.anchorfree.vpnsdk.vpnservice.VpnTunParams;

/**
 * The tunnel side of one OpenVPN session: the router, the tun factory and the tun parameters it
 * uses.
 */
public final class TunnelAdapter {

    @NonNull
    public final VpnRouter vpnRouter;
    @NonNull
    public final VpnTunFactory vpnTunFactory;
    @NonNull
    public final VpnTunParams vpnTunParams;

    /**
     * The three references are stored as given; the annotations declare them non-null, but nothing
     * here checks them.
     */
    public TunnelAdapter(@NonNull VpnRouter vpnRouter,
                         @NonNull VpnTunFactory vpnTunFactory,
                         @NonNull VpnTunParams vpnTunParams) {
        this.vpnRouter = vpnRouter;
        this.vpnTunFactory = vpnTunFactory;
        this.vpnTunParams = vpnTunParams;
    }
}
