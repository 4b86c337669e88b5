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

    @Test
    public void trackThroughProxyReachesStubAndCallsBack() throws Exception {
        List<Object> received = new ArrayList<>();
        UcrService.Stub service = new UcrService.Stub() {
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
                received.add(payload.getString("k"));
                received.add(metricEvent);
                received.add(appToken);
                received.add(eventTokenId);
                Bundle error = new Bundle();
                error.putString("error", "denied");
                errorCallback.onComplete(error);
            }
        };
        List<String> callbacks = new ArrayList<>();
        RemoteCallback callback = new RemoteCallback.Stub() {
            @Override
            public void onComplete(Bundle info) {
                callbacks.add(info.getString("error"));
            }
        };
        Bundle payload = new Bundle();
        payload.putString("k", "v");
        new UcrService.Stub.Proxy(service).track("event", payload, "metric", "token", 7, callback);
        List<Object> expected = new ArrayList<>();
        expected.add("event");
        expected.add("v");
        expected.add("metric");
        expected.add("token");
        expected.add(7);
        assertEquals(expected, received);
        assertEquals(1, callbacks.size());
        assertEquals("denied", callbacks.get(0));
    }

    @Test
    public void trackThroughProxyWithoutCallbackReachesStub() throws Exception {
        List<Object> received = new ArrayList<>();
        UcrService.Stub service = new UcrService.Stub() {
            @Override
            public void register(String adjustAppToken, String appsFlyerAppToken) {
            }

            @Override
            public void unregister(String adjustAppToken) {
            }

            @Override
            public void track(String name, Bundle payload, String metricEvent, String appToken, int eventTokenId,
                              RemoteCallback errorCallback) {
                received.add(name);
                received.add(errorCallback);
            }
        };
        new UcrService.Stub.Proxy(service).track("event", null, "metric", "token", 7, null);
        assertEquals(Arrays.asList("event", null), received);
    }

    @Test
    public void onCompleteThroughProxyDeliversNullBundle() throws Exception {
        List<Bundle> received = new ArrayList<>();
        RemoteCallback.Stub callback = new RemoteCallback.Stub() {
            @Override
            public void onComplete(Bundle info) {
                received.add(info);
            }
        };
        new RemoteCallback.Stub.Proxy(callback).onComplete(null);
        assertEquals(Arrays.asList((Bundle) null), received);
    }
}
