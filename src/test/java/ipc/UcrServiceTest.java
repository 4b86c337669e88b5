/*
 * Drives UcrService and RemoteCallback through their Stub.Proxy classes inside one process, so
 * each call is marshalled into a Parcel, read back by the stub and dispatched to the anonymous
 * implementation, which records every argument it receives. The tests check that arguments keep
 * their order and values, that null Bundles and null callbacks survive the round trip, and that a
 * callback passed through the proxy can be invoked from the service side.
 */
package ipc;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UcrServiceTest {

    /** Records what track receives and, when it is given a callback, calls it back with an error. */
    private static UcrService.Stub recordingService(List<Object> received) {
        return new UcrService.Stub() {
            @Override
            public void register(String adjustAppToken, String appsFlyerAppToken) {
            }

            @Override
            public void unregister(String adjustAppToken) {
            }

            @Override
            public void track(String name, Bundle payload, String metricEvent, String appToken, int eventTokenId,
                              RemoteCallback errorCallback) throws android.os.RemoteException {
                received.add(name);
                // Only the "k" entry is recorded, which is enough to tell a payload that arrives
                // as null from one that carries data.
                received.add(payload == null ? null : payload.getString("k"));
                received.add(metricEvent);
                received.add(appToken);
                received.add(eventTokenId);
                received.add(errorCallback == null ? null : "callback");
                if (errorCallback != null) {
                    Bundle error = new Bundle();
                    error.putString("error", "denied");
                    // Calls back synchronously inside track, so the caller's list is already
                    // filled when the proxy call returns.
                    errorCallback.onComplete(error);
                }
            }
        };
    }

    @Test
    public void trackThroughProxyReachesStubAndCallsBack() throws Exception {
        List<Object> received = new ArrayList<>();
        List<String> callbacks = new ArrayList<>();
        RemoteCallback callback = new RemoteCallback.Stub() {
            @Override
            public void onComplete(Bundle info) {
                callbacks.add(info.getString("error"));
            }
        };
        Bundle payload = new Bundle();
        payload.putString("k", "v");
        // The proxy wraps the stub directly, so the call stays in this process yet still goes
        // through the marshalling code.
        new UcrService.Stub.Proxy(recordingService(received)).track("event", payload, "metric", "token", 7, callback);
        assertEquals(Arrays.asList("event", "v", "metric", "token", 7, "callback"), received);
        assertEquals(1, callbacks.size());
        assertEquals("denied", callbacks.get(0));
    }

    @Test
    public void nullCallbackAndNullBundleCrossTheProxies() throws Exception {
        List<Object> received = new ArrayList<>();
        new UcrService.Stub.Proxy(recordingService(received)).track("event", null, "metric", "token", 7, null);
        assertEquals(Arrays.asList("event", null, "metric", "token", 7, null), received);

        List<Bundle> bundles = new ArrayList<>();
        RemoteCallback.Stub callback = new RemoteCallback.Stub() {
            @Override
            public void onComplete(Bundle info) {
                bundles.add(info);
            }
        };
        // Checks the callback's own marshalling: a null Bundle reaches onComplete as null rather
        // than as an empty Bundle.
        new RemoteCallback.Stub.Proxy(callback).onComplete(null);
        assertEquals(Arrays.asList((Bundle) null), bundles);
    }
}
