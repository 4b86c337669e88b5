/*
 * Tests the VPN engine layer: RoutingVpnEngine picks an engine by the credentials' apiVersion,
 * OpenVpnEngine finds libovpnexec.so in the app's native library folder, writes the config to the
 * cache and builds the command, and OpenVpnProcess runs a command, logs its output lines and
 * reports the exit code through its callback. The native folder is a fresh temporary directory for
 * each test, so a binary exists only where a test creates it; two tests start real processes, one
 * of them /usr/sbin/openvpn.
 */
package vpn.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.test.core.app.ApplicationProvider;

import app.vpn.session.Credentials;

import com.anchorfree.vpnsdk.network.probe.VpnRouter;
import com.anchorfree.vpnsdk.vpnservice.VpnTunFactory;
import com.anchorfree.vpnsdk.vpnservice.VpnTunParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import openvpn.BinaryLocator;
import openvpn.OpenVpnProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OpenVpnEngineTest {

    /**
     * Callback that ignores everything, for tests that check only return values and logs.
     */
    private static final OpenVpnProcess.Callback CALLBACK = new OpenVpnProcess.Callback() {
        @Override
        public void onStatus(@NonNull String cmd, @NonNull String rawLine) {
        }

        @Override
        public void onProcessEnded(int exitCode) {
        }
    };

    private Context context;
    private File nativeDir;
    private OpenVpnEngine engine;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        nativeDir = Files.createTempDirectory("native").toFile();
        // Pointing nativeLibraryDir at the empty temp folder makes the binary absent until a test
        // creates it there.
        context.getApplicationInfo().nativeLibraryDir = nativeDir.getAbsolutePath();
        engine = new OpenVpnEngine(context, new VpnRouter() { }, new BinaryLocator());
    }

    private boolean start(Credentials credentials) {
        return engine.start(credentials, new VpnTunFactory() { }, new VpnTunParams(), CALLBACK);
    }

    @Test
    public void routesByApiVersionElseFallback() {
        List<String> calls = new ArrayList<>();
        // The map sends apiVersion "v3" to one recorder and anything else to the fallback; both
        // write into the shared calls list.
        RoutingVpnEngine routing = new RoutingVpnEngine(
                Collections.singletonMap("v3", new Recording("v3", calls)), new Recording("fallback", calls));
        Credentials credentials = new Credentials("conf", "u", "p");
        credentials.apiVersion = "v3";
        assertTrue(routing.start(credentials, new VpnTunFactory() { }, new VpnTunParams(), CALLBACK));
        // Status parsing goes to the engine chosen by the last start, and each Recording answers
        // with its own name.
        assertEquals("v3", routing.parseStatusField("STATE", "x"));
        routing.stop();
        credentials.apiVersion = "v1";
        routing.start(credentials, new VpnTunFactory() { }, new VpnTunParams(), CALLBACK);
        assertEquals("fallback", routing.parseStatusField("STATE", "x"));
        routing.stop();
        // Each stop reaches the engine that was started, in call order.
        assertEquals(Arrays.asList("v3 start", "v3 stop", "fallback start", "fallback stop"), calls);
    }

    @Test
    public void parseStatusFieldGivesThirdField() {
        assertEquals("c", engine.parseStatusField("x", "a,b,c"));
        // Fewer than three comma-separated fields gives null.
        assertNull(engine.parseStatusField("x", "a,b"));
    }

    @Test
    public void startWithoutBinaryReturnsFalse() {
        assertFalse(start(new Credentials("conf", "u", "p")));
        // Start returns false before writing android.conf when the binary is missing.
        assertFalse(new File(context.getCacheDir(), "android.conf").exists());
    }

    @Test
    public void startWritesConfigAndBuildsCommand() throws Exception {
        File binary = new File(nativeDir, "libovpnexec.so");
        // An empty file is enough for the engine to find the binary and build the command.
        assertTrue(binary.createNewFile());
        Credentials credentials = new Credentials("client\nremote vpn.example 1194\n", "u", "p");
        credentials.authFile = "/auth.txt";
        // Cleared so only log lines from this start are searched.
        ShadowLog.clear();
        start(credentials);
        File conf = new File(context.getCacheDir(), "android.conf");
        assertEquals(credentials.config, new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8));
        // The command is the binary path, --config with the cache file, and --auth-user-pass with
        // the credentials' authFile.
        String command = binary.getAbsolutePath() + " --config " + conf.getAbsolutePath() + " --auth-user-pass /auth.txt";
        assertTrue(ShadowLog.getLogsForTag("BinaryLocator").stream().anyMatch(l -> l.msg.equals("Command: " + command)));
    }

    @Test
    public void processRunsWithLibraryPathAndReportsExit() throws Exception {
        // MIN_VALUE marks that onProcessEnded was never called, since the script's exit code
        // cannot take that value.
        AtomicInteger exit = new AtomicInteger(Integer.MIN_VALUE);
        OpenVpnProcess.Callback callback = new OpenVpnProcess.Callback() {
            @Override
            public void onStatus(@NonNull String cmd, @NonNull String rawLine) {
            }

            @Override
            public void onProcessEnded(int exitCode) {
                exit.set(exitCode);
            }
        };
        ShadowLog.clear();
        // run executes on this thread and returns only after the process ends, so the exit code is
        // set when the asserts run; "/a:/b" is passed apart from the environment map, and the
        // script echoes LD_LIBRARY_PATH to show it was exported, each output line being logged
        // under the OpenVpnProcess tag.
        new OpenVpnProcess(new TunnelAdapter(new VpnRouter() { }, new VpnTunFactory() { }, new VpnTunParams()),
                new BinaryLocator.ExecCommand(Arrays.asList("sh", "-c", "echo lib=$LD_LIBRARY_PATH; exit 3"),
                        new HashMap<>(), "/a:/b"), callback).run();
        assertEquals(3, exit.get());
        assertTrue(ShadowLog.getLogsForTag("OpenVpnProcess").stream().anyMatch(l -> l.msg.equals("lib=/a:/b")));
    }

    @Test
    public void interruptedProcessThreadEndsOpenVpn() throws Exception {
        CountDownLatch ended = new CountDownLatch(1);
        // The process runs on its own thread so this test can interrupt it while openvpn is
        // running.
        Thread thread = new Thread(new OpenVpnProcess(new TunnelAdapter(new VpnRouter() { }, new VpnTunFactory() { }, new VpnTunParams()),
                new BinaryLocator.ExecCommand(Arrays.asList("/usr/sbin/openvpn", "--dev", "null", "--lport", "0"),
                        new HashMap<>(), ""), new OpenVpnProcess.Callback() {
                    @Override
                    public void onStatus(@NonNull String cmd, @NonNull String rawLine) {
                    }

                    @Override
                    public void onProcessEnded(int exitCode) {
                        ended.countDown();
                    }
                }));
        thread.start();
        ProcessHandle openvpn = null;
        // Polls up to about 5 s for a child process of this JVM whose command ends in openvpn.
        for (int i = 0; i < 100 && openvpn == null; i++) {
            Thread.sleep(50);
            openvpn = ProcessHandle.current().children()
                    .filter(p -> p.info().command().orElse("").endsWith("openvpn")).findFirst().orElse(null);
        }
        try {
            // Interrupting the thread must end the openvpn child within 1 s and then call
            // onProcessEnded.
            thread.interrupt();
            openvpn.onExit().get(1, TimeUnit.SECONDS);
            assertTrue(ended.await(1, TimeUnit.SECONDS));
        } finally {
            // Kills the child even when an assertion fails, so no openvpn process outlives the
            // test.
            openvpn.destroyForcibly();
        }
    }

    /**
     * Fake engine that logs start and stop into a shared list tagged with its name and returns
     * that name from parseStatusField, so the routing test can see which engine received each
     * call.
     */
    private static final class Recording implements VpnEngine {
        private final String name;
        private final List<String> calls;

        Recording(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        @Override
        public String parseStatusField(@NonNull String cmd, @NonNull String rawLine) {
            return name;
        }

        @Override
        public boolean start(@NonNull Credentials credentials, @NonNull VpnTunFactory vpnTunFactory,
                             @NonNull VpnTunParams vpnTunParams, @NonNull OpenVpnProcess.Callback processCallback) {
            calls.add(name + " start");
            return true;
        }

        @Override
        public void stop() {
            calls.add(name + " stop");
        }
    }
}
