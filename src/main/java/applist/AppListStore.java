/*
 * Holds static, mutable lists filled from the server's theme list, plus the network and file
 * helpers used on what the server sends. Position i in every list belongs to the same theme, and
 * GridAdapter reads them all by one position. getJsonFromUrl is an instance method that gives null
 * on any failure. unzip, readFile and readAll are static and throw IOException to the caller.
 */
package applist;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import adconfig.AdsConfig;

/**
 * The lists read from the server's theme list, and the file work on what the server sends:
 * fetching JSON, unzipping a theme and reading its files.
 */
public class AppListStore {
    /**
     * The themes' image addresses. Every list below must keep one entry per theme, in this list's
     * order.
     */
    public static ArrayList<String> images = new ArrayList<>();
    public static ArrayList<String> filterNames = new ArrayList<>();
    public static ArrayList<String> filterZips = new ArrayList<>();
    public static ArrayList<String> videoLinks = new ArrayList<>();
    public static ArrayList<String> photoNumbers = new ArrayList<>();
    public static ArrayList<String> sizes = new ArrayList<>();
    public static ArrayList<String> songs = new ArrayList<>();
    public static ArrayList<String> artists = new ArrayList<>();
    public static ArrayList<String> albums = new ArrayList<>();
    public static ArrayList<String> creditBys = new ArrayList<>();
    public static ArrayList<String> uploadBys = new ArrayList<>();
    public static ArrayList<String> descriptions = new ArrayList<>();

    /**
     * GETs the address, resolved against the server's base address when relative, and parses the
     * answer. Gives null when the request or the parse fails.
     */
    public JSONObject getJsonFromUrl(String address) {
        try {
            // A relative address is resolved against the base; one with its own scheme and host is
            // kept whole.
            URL url = new URL(new URL(AdsConfig.getBaseUrl()), address);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The connect and the read each have their own 10-second limit.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getInputStream throws IOException for HTTP error statuses, so an error answer ends
            // in the null below.
            try (InputStream in = connection.getInputStream()) {
                // The body is decoded as UTF-8. A body that isn't a JSON object, such as a
                // top-level array, throws JSONException.
                return new JSONObject(new String(readAll(in), "UTF-8"));
            } finally {
                // The stream is closed before this finally block runs, then the connection is
                // released.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Extracts every entry of the zip under the folder. */
    public static void unzip(String zipFile, String location) throws IOException {
        File dir = new File(location);
        // The folder and any missing parents are created; an existing folder is fine.
        dir.mkdirs();
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            // Entries come in zip order. For each entry, read returns -1 at that entry's end, so
            // the inner loop copies exactly one entry.
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parents are created here too, because a file entry may come before its
                    // directory entry or have none.
                    out.getParentFile().mkdirs();
                    // An existing file at the same path is overwritten.
                    try (OutputStream fout = new FileOutputStream(out)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = zin.read(buffer)) != -1) {
                            fout.write(buffer, 0, n);
                        }
                    }
                }
                zin.closeEntry();
            }
        }
    }

    public static String readFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            // The whole file is read into memory and decoded as UTF-8.
            return new String(readAll(in), "UTF-8");
        }
    }

    /**
     * Reads until end of stream and does not close it; the callers' try-with-resources do that.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Each read fills up to 8192 bytes. A 20000-byte stream takes reads of 8192, 8192 and
        // 3616.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
