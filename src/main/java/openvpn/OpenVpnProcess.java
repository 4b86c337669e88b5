/*
 * run is meant to go on its own thread: it starts the command with the given environment, logs
 * every output line from a second thread, waits for the exit and reports the code. onProcessEnded
 * is always called exactly once, on the thread that ran run, whether the process ran, failed to
 * start or was interrupted.
 */
package openvpn;

import androidx.annotation.NonNull;

import com.anchorfree.vpnsdk.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import vpn.openvpn.TunnelAdapter;

/**
 * Runs the OpenVPN command, logs its output and tells the callback when it has ended.
 */
public class OpenVpnProcess implements Runnable {

    /**
     * Receives the management state lines and the end of the process.
     */
    public interface Callback {
        /**
         * A management line, such as cmd "STATE" with the rest of the line after "STATE:".
         */
        void onStatus(@NonNull String cmd, @NonNull String rawLine);

        /**
         * The process has ended with this exit code, or -1 when it could not run to its end.
         */
        void onProcessEnded(int exitCode);
    }

    @NonNull
    private static final Logger logger = Logger.create("OpenVpnProcess");

    @NonNull
    public final TunnelAdapter tunnelAdapter;
    @NonNull
    public final BinaryLocator.ExecCommand execCommand;
    @NonNull
    public final Callback callback;

    public OpenVpnProcess(@NonNull TunnelAdapter tunnelAdapter,
                          @NonNull BinaryLocator.ExecCommand execCommand,
                          @NonNull Callback callback) {
        this.tunnelAdapter = tunnelAdapter;
        this.execCommand = execCommand;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Stays -1 unless waitFor returns, so a failure to start or an interrupt reports -1.
        int exitCode = -1;
        Process process = null;
        try {
            ProcessBuilder builder = new ProcessBuilder(execCommand.args);
            // The given variables are added on top of the inherited environment, and
            // LD_LIBRARY_PATH is set last so it overrides any value in env.
            builder.environment().putAll(execCommand.env);
            builder.environment().put("LD_LIBRARY_PATH", execCommand.libraryPath);
            // Merging standard error into standard output lets the single reader thread log both.
            builder.redirectErrorStream(true);
            process = builder.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            // The output is logged on its own thread, so an interrupt of this one, waiting for the
            // exit, ends the process below.
            Thread output = new Thread(() -> {
                try {
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        logger.info("%s", line);
                    }
                } catch (IOException e) {
                    // the process was destroyed, which closes its output
                }
            });
            output.start();
            exitCode = process.waitFor();
            // Joining after the exit lets the last output lines be logged before the callback
            // hears that the process ended.
            output.join();
        } catch (IOException e) {
            logger.error(e);
        } catch (InterruptedException e) {
            logger.info("interrupted");
        } finally {
            if (process != null) {
                // Runs on every path, so a run that failed or was interrupted does not leave the
                // process running.
                process.destroy();
            }
            callback.onProcessEnded(exitCode);
        }
    }
}
