/*
 * Gives the list of the app's native library folders and a holder for a prepared command line.
 * ExecCommand logs the whole command, its arguments joined with spaces, when it is built.
 */
package openvpn;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anchorfree.vpnsdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds where the OpenVPN binary and its libraries live.
 */
public class BinaryLocator {

    @NonNull
    public static final Logger logger = Logger.create("BinaryLocator");

    /**
     * The app's native library folders.
     */
    @NonNull
    public static List<String> getNativeLibraryDirs(@NonNull Context context) {
        // The list is never null: it holds the app's native library folder, or is empty when
        // ApplicationInfo gives none.
        List<String> dirs = new ArrayList<>();
        String dir = context.getApplicationInfo().nativeLibraryDir;
        if (dir != null) {
            dirs.add(dir);
        }
        return dirs;
    }

    /**
     * A command line with the environment it runs in and the library path it loads from.
     */
    public static final class ExecCommand {
        @NonNull
        public final List<String> args;
        @NonNull
        public final Map<String, String> env;
        /**
         * OpenVpnProcess sets this as LD_LIBRARY_PATH, replacing any value of that name in env.
         */
        @NonNull
        public final String libraryPath;

        public ExecCommand(@NonNull List<String> args, @NonNull Map<String, String> env, @NonNull String libraryPath) {
            this.args = args;
            this.env = env;
            this.libraryPath = libraryPath;
            logger.debug("Command: %s", TextUtils.join(" ", args));
        }
    }
}
