/*
 * Starts and stops an OpenVPN process for a VPN session. start finds or extracts the executable,
 * writes the session config to the cache directory and builds the command line. It then stops any
 * earlier session, binds a local management socket, and runs the management connection and the
 * OpenVPN process on separate threads. stop sends SIGINT to every active management connection,
 * closes their sockets, interrupts the process thread and waits. start and stop share
 * processThread under lock.
 */
package vpn.openvpn;

import android.content.Context;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.vpn.session.Credentials;

import com.anchorfree.vpnsdk.network.probe.VpnRouter;
import com.anchorfree.vpnsdk.utils.Logger;
import com.anchorfree.vpnsdk.vpnservice.VpnTunFactory;
import com.anchorfree.vpnsdk.vpnservice.VpnTunParams;

import openvpn.BinaryLocator;
import openvpn.ManagementConnection;
import openvpn.OpenVpnProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

public final class OpenVpnEngine implements VpnEngine {

    @NonNull
    public static final Logger logger = Logger.create("OpenVpnApi");

    @NonNull
    public final Context context;
    @NonNull
    public final Object lock;
    @NonNull
    public final VpnRouter vpnRouter;
    @NonNull
    public BinaryLocator binaryLocator;
    @Nullable
    public ManagementConnection management;
    @Nullable
    public Thread processThread;

    public OpenVpnEngine(@NonNull Context context,
                                @NonNull VpnRouter vpnRouter,
                                @NonNull BinaryLocator binaryLocator) {

        lock = new Object();
        processThread = null;

        this.context = context;
        this.vpnRouter = vpnRouter;
        this.binaryLocator = binaryLocator;
    }

    @Override
    @Nullable
    public String parseStatusField(@NonNull String cmd, @NonNull String rawLine) {
        // The command name is not used. The third comma-separated field is returned, so
        // "a,b,CONNECTED,x" gives "CONNECTED", and a line with fewer than three fields gives null.
        String[] split = rawLine.split(",");

        if (split.length > 2) {
            return split[2];
        }
        return null;
    }

    @Override
    public boolean start(@NonNull Credentials credentials,
                                 @NonNull VpnTunFactory vpnTunFactory,
                                 @NonNull VpnTunParams vpnTunParams,
                                 @NonNull OpenVpnProcess.Callback processCallback) {

        BinaryLocator.ExecCommand execCommand = null;

        // Locate the OpenVPN binary: a bundled native library on API 28+, otherwise a copy extracted from the assets.
        String binaryPath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            for (String dir : BinaryLocator.getNativeLibraryDirs(context)) {
                File file = new File(dir, "libovpnexec.so");
                if (file.exists()) {
                    binaryPath = file.getAbsolutePath();
                    break;
                }
            }
        } else {
            // The cached copy's name ends in a fixed numeric suffix. An existing file is reused
            // only if it is also executable; otherwise it is extracted again.
            File file = new File(context.getCacheDir(), "pie_openvpn" + 100308L);
            if (file.exists() && file.canExecute()) {
                binaryPath = file.getAbsolutePath();
            } else {
                try {
                    InputStream input;
                    try {
                        // Tries the asset for the primary ABI first, then the secondary ABI. If
                        // both are missing, the IOException reaches the outer catch and binaryPath
                        // stays null.
                        input = context.getAssets().open("pie_openvpn." + Build.CPU_ABI);
                    } catch (IOException e) {
                        BinaryLocator.logger.error("Failed getting assets for archicture " + Build.CPU_ABI);
                        input = context.getAssets().open("pie_openvpn." + Build.CPU_ABI2);
                    }
                    FileOutputStream output = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[4096];
                        // Copies in 4 KB chunks until read returns zero, or -1 at the end of the
                        // stream.
                        for (int read = input.read(buffer); read > 0; read = input.read(buffer)) {
                            output.write(buffer, 0, read);
                        }
                    } finally {
                        input.close();
                        output.close();
                    }
                    // The path is used only if the file could be marked executable; otherwise
                    // binaryPath stays null and start returns false.
                    if (file.setExecutable(true)) {
                        binaryPath = file.getAbsolutePath();
                    } else {
                        BinaryLocator.logger.error("Failed to make OpenVPN executable");
                    }
                } catch (IOException e) {
                    BinaryLocator.logger.error(e);
                }
            }
        }

        if (binaryPath != null) {
            File cacheDir = context.getCacheDir();
            String authFile = credentials.authFile;
            ArrayList<String> args = new ArrayList<>();
            args.add(binaryPath);
            args.add("--config");
            // Must match the path the config is written to just below.
            args.add(cacheDir.getAbsolutePath() + File.separator + "android.conf");
            // The auth file argument is added only when the credentials supply one.
            if (!TextUtils.isEmpty(authFile)) {
                args.add("--auth-user-pass");
                args.add(authFile);
            }
            // The config is written before the process starts. A write failure is logged and start
            // returns false, so OpenVPN never runs with a stale or partial file.
            try (Writer writer = new FileWriter(context.getCacheDir().getAbsolutePath() + File.separator + "android.conf")) {
                writer.write(credentials.config);
                writer.flush();
            } catch (IOException e) {
                BinaryLocator.logger.error(e);
                return false;
            }
            // All native library directories are joined with ':' and passed along with the
            // arguments and an empty environment map.
            String libraryPath = TextUtils.join(":", BinaryLocator.getNativeLibraryDirs(context));
            execCommand = new BinaryLocator.ExecCommand(args, new HashMap<>(), libraryPath);
        }

        // Reached when no executable was found or prepared.
        if (execCommand == null) {
            return false;
        }

        // Any earlier session from this engine is torn down before the new socket is bound; the
        // previous start used the same mgmtsocket path.
        stop();

        TunnelAdapter tunnelAdapter = new TunnelAdapter(
                vpnRouter,
                vpnTunFactory,
                vpnTunParams
        );

        ManagementConnection managementConnection = new ManagementConnection(
                context,
                credentials.username,
                credentials.password,
                tunnelAdapter,
                processCallback
        );

        String socketPath = context.getCacheDir().getAbsolutePath() + File.separator + "mgmtsocket";
        LocalSocket socket = new LocalSocket();
        // Retry binding the management socket a few times.
        for (int tries = 8; tries > 0 && !socket.isConnected(); tries--) {
            try {
                socket.bind(new LocalSocketAddress(socketPath, LocalSocketAddress.Namespace.FILESYSTEM));
            } catch (IOException e) {
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException ignored) {
                    // ignoring
                }
            }
        }
        boolean socketOpened;
        try {
            // If the server socket cannot wrap the bound descriptor, start closes the socket and
            // returns false before any thread is started.
            managementConnection.serverSocket = new LocalServerSocket(socket.getFileDescriptor());
            socketOpened = true;
        } catch (IOException e) {
            ManagementConnection.logger.error(e);
            socketOpened = false;
        }

        if (!socketOpened) {
            try {
                socket.close();
            } catch (IOException e) {
                // ignoring
            }
            return false;
        }

        // The connection is stored in management only after its thread has started, and before the
        // process thread is created.
        new Thread(managementConnection, "OpenVPNManagementThread").start();
        management = managementConnection;
        logger.info("started Socket Thread");

        OpenVpnProcess process = new OpenVpnProcess(tunnelAdapter, execCommand, processCallback);
        // Written under lock because stop reads and interrupts it under the same lock.
        synchronized (lock) {
            processThread = new Thread(process, "OpenVPNProcessThread");
            processThread.start();
        }

        ManagementConnection current = management;
        // Marks the connection started. A release flagged as pending is carried out at this point.
        current.started = true;
        if (current.releasePending) {
            current.release();
        }
        current.state = 1;

        return true;
    }

    @Override
    public void stop() {
        // Runs only when this engine has a management connection. Even then, it signals every
        // connection in the static activeConnections list, not just this engine's own.
        ManagementConnection current = this.management;
        if (current != null) {
            boolean signalled = false;
            for (ManagementConnection connection : ManagementConnection.activeConnections) {
                connection.sendCommand("signal SIGINT\n");
                try {
                    LocalSocket socket = connection.socket;
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    // ignoring
                }
                signalled = true;
            }
            // A single 1 s wait covers all the signalled connections.
            if (signalled) {
                try {
                    // TODO: beautiful sleep.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // ignoring
                }
            }
        }

        synchronized (lock) {
            // The thread is interrupted, then this method sleeps 1 s while still holding lock. The
            // field is not cleared, so a later stop interrupts the same thread again.
            Thread thread = this.processThread;
            if (thread != null) {
                thread.interrupt();
                try {
                    // TODO: beautiful sleep.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // ignoring
                }
            }
        }
    }
}
