/*
 * One instance serves one OpenVPN session over a local socket. serverSocket must be set before
 * run, which blocks on accept, stops listening, registers the connection and asks for state
 * updates, then reads lines until OpenVPN closes the socket. Lines beginning with ">" are
 * notifications: a hold is released, a credential prompt is answered with username and password,
 * and state changes go to callback.onStatus. sendCommand is the only writer and may be called from
 * other threads.
 */
package openvpn;

import android.content.Context;
import android.net.LocalServerSocket;
import android.net.LocalSocket;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.vpnsdk.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vpn.openvpn.TunnelAdapter;

/**
 * Serves OpenVPN's management interface: accepts the one connection OpenVPN makes to
 * serverSocket, answers its credential prompts and its hold, and passes its state lines on.
 */
public class ManagementConnection implements Runnable {

    @NonNull
    public static final Logger logger = Logger.create("ManagementConnection");

    /**
     * Connections that OpenVPN has made and that are still open.
     */
    @NonNull
    public static final List<ManagementConnection> activeConnections = new CopyOnWriteArrayList<>();

    @NonNull
    public final Context context;
    @NonNull
    public final String username;
    @NonNull
    public final String password;
    @NonNull
    public final TunnelAdapter tunnelAdapter;
    @NonNull
    public final OpenVpnProcess.Callback callback;

    @Nullable
    public LocalServerSocket serverSocket;
    @Nullable
    public volatile LocalSocket socket;
    /**
     * Set once the process is launched; a hold release asked for before then is kept pending.
     */
    public volatile boolean started;
    public volatile boolean releasePending;
    /**
     * 1 while a session runs, 0 once the connection has closed.
     */
    public volatile int state;

    public ManagementConnection(@NonNull Context context,
                                @NonNull String username,
                                @NonNull String password,
                                @NonNull TunnelAdapter tunnelAdapter,
                                @NonNull OpenVpnProcess.Callback callback) {
        this.context = context;
        this.username = username;
        this.password = password;
        this.tunnelAdapter = tunnelAdapter;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Read once into a local, so the null check and the accept use the same socket.
        LocalServerSocket server = serverSocket;
        if (server == null) {
            return;
        }
        try {
            socket = server.accept();
            // Closing the server after the first accept means no second client can connect to this
            // instance.
            server.close();
            activeConnections.add(this);
            // "state on" asks OpenVPN to push each state change as a >STATE line, which
            // processLine hands to the callback.
            sendCommand("state on\n");
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                processLine(line);
            }
        } catch (IOException e) {
            logger.error(e);
        } finally {
            // Runs however the loop ends, so the list holds only connections that are still
            // reading.
            activeConnections.remove(this);
            state = 0;
        }
    }

    private void processLine(@NonNull String line) {
        if (!line.startsWith(">")) {
            // Replies to our commands: SUCCESS: or ERROR:.
            logger.debug("%s", line);
            return;
        }
        int colon = line.indexOf(':');
        // For ">HOLD:Waiting for hold release", cmd is "HOLD" and rest is the text after the
        // colon; a line with no colon gives everything after ">" as cmd and an empty rest.
        String cmd = colon > 0 ? line.substring(1, colon) : line.substring(1);
        String rest = colon > 0 ? line.substring(colon + 1) : "";
        switch (cmd) {
            case "HOLD":
                release();
                break;
            case "PASSWORD":
                if (rest.startsWith("Need ")) {
                    // The credential type lies between the first and last single quote:
                    // ">PASSWORD:Need 'Auth' username/password" gives "Auth", which both the
                    // username and password commands then carry.
                    String type = rest.substring(rest.indexOf('\'') + 1, rest.lastIndexOf('\''));
                    sendCommand("username " + quote(type) + " " + quote(username) + "\n");
                    sendCommand("password " + quote(type) + " " + quote(password) + "\n");
                } else {
                    logger.error(rest);
                }
                break;
            case "STATE":
                // The callback gets everything after "STATE:", unparsed.
                callback.onStatus(cmd, rest);
                break;
            default:
                logger.debug("%s", line);
        }
    }

    /**
     * Quotes a value for the management interface, escaping backslashes and double quotes.
     */
    @NonNull
    private static String quote(@NonNull String value) {
        // Backslashes are doubled before quotes are escaped, so the added backslashes are not
        // doubled again: a\b"c becomes "a\\b\"c".
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Writes a command, ending in a newline, to OpenVPN. Dropped when OpenVPN is not connected.
     */
    public synchronized void sendCommand(@NonNull String command) {
        // Read once so that a socket cleared elsewhere between the check and the write does not
        // matter; synchronized keeps the bytes of two commands from interleaving.
        LocalSocket current = socket;
        if (current == null) {
            logger.debug("not connected, dropped %s", command.trim());
            return;
        }
        try {
            OutputStream output = current.getOutputStream();
            output.write(command.getBytes(StandardCharsets.UTF_8));
            output.flush();
        } catch (IOException e) {
            logger.error(e);
        }
    }

    /**
     * Lets OpenVPN go on from its hold once the process is started; before then the release is
     * kept pending.
     */
    public void release() {
        if (!started) {
            releasePending = true;
            return;
        }
        releasePending = false;
        sendCommand("hold release\n");
    }
}
