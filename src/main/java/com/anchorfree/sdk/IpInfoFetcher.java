/*
 * Looks up the device's public IP address from an external JSON service through the given network
 * layer and classifies it as IPv4 or IPv6. prefetch bridges the request callback into a bolts Task
 * and caches a successful result in ipInfo. get runs prefetch and then returns whatever ipInfo
 * holds, so a failed lookup yields the last successful value, or null if there is none.
 */
package com.anchorfree.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import bolts.TaskCompletionSource;
import com.anchorfree.partner.api.ApiRequest;
import com.anchorfree.partner.api.callback.ApiCallback;
import com.anchorfree.partner.api.data.CallbackData;
import com.anchorfree.partner.api.network.OkHttpNetworkLayer;
import com.anchorfree.partner.exceptions.PartnerRequestException;

import inet.ipaddr.AddressStringException;
import inet.ipaddr.IPAddress;
import inet.ipaddr.IPAddressString;

import java.util.HashMap;

import org.json.JSONObject;

public class IpInfoFetcher {

    /**
     * Last successful result, written by resolvePrefetch and read through resolveGet.
     */
    @Nullable
    public IpInfo ipInfo = null;

    public static class IpInfo {
        @NonNull
        private final String ip;
        /**
         * 4, 6 or 0, as assigned by toIpInfo.
         */
        private final int family;

        public IpInfo(@NonNull String ip, int family) {
            this.ip = ip;
            this.family = family;
        }

        @NonNull public String getIp() {
            return ip;
        }

        public int getFamily() {
            return family;
        }
    }

    @NonNull
    private final OkHttpNetworkLayer networkLayer;

    public IpInfoFetcher(@NonNull OkHttpNetworkLayer networkLayer) {
        this.networkLayer = networkLayer;
    }

    /**
     * Ignores the task and its error, so get never faults; callers must handle a null result.
     */
    private IpInfo resolveGet(Task<IpInfo> task) throws Exception {
        return ipInfo;
    }

    public Task<IpInfo> get() {
        return prefetch().continueWith(this::resolveGet);
    }

    /*
        Detects the IP family: 4 for IPv4, 6 for IPv6, 0 otherwise
    */

    private static IpInfo toIpInfo(String ip) throws AddressStringException {
        IPAddressString parser = new IPAddressString(ip, IPAddressString.DEFAULT_VALIDATION_OPTIONS);
        parser.validate();

        IPAddress address = parser.getAddress();
        if(address.isIPv4()) {
            return new IpInfo(ip, 4);
        } else if(address.isIPv6()) {
            return new IpInfo(ip, 6);
        } else {
            return new IpInfo(ip, 0);
        }
    }

    private IpInfo resolvePrefetch(Task<IpInfo> task) throws Exception {
        // A faulted task has a null result, so the cached value survives a failed refresh.
        if(task.getResult() != null) {
            ipInfo = task.getResult();
        }
        return task.getResult();
    }

    public Task<IpInfo> prefetch() {
        final TaskCompletionSource<IpInfo> completionSource = new TaskCompletionSource<>();

        networkLayer.getFullRequest("https://api64.ipify.org/?format=json", new HashMap<>(), new ApiCallback<CallbackData>() {
            @Override
            public void success(@NonNull ApiRequest request, @NonNull CallbackData data) {
                try {
                    final String ip = new JSONObject(data.getBody()).getString("ip");
                    completionSource.setResult(toIpInfo(ip));
                } catch (Throwable e) {
                    // Wraps parse and validation failures; trySetError does not throw if the
                    // source is already completed.
                    completionSource.trySetError(new IllegalArgumentException(e));
                }
            }

            @Override
            public void failure(@NonNull PartnerRequestException e) {
                completionSource.trySetError(e);
            }
        });

        return completionSource.getTask().continueWith(this::resolvePrefetch);
    }

}
