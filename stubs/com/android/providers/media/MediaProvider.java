// Stand-in for the device's media library (the "media" content provider): answers MediaStore queries from the files in one folder.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "bucket_display_name", "date_added", "duration", "is_music"};
    private static final Map<String, List<String>> KINDS = new HashMap<>();

    static {
        KINDS.put("images", Arrays.asList("jpg", "jpeg", "png", "webp", "gif", "bmp"));
        KINDS.put("audio", Arrays.asList("mp3", "m4a", "aac", "wav", "ogg"));
        KINDS.put("video", Arrays.asList("mp4", "3gp", "webm", "mkv"));
    }

    private static File folder;
    /** Files outside the folder that the app inserted, by kind. */
    private final Map<String, List<String>> inserted = new HashMap<>();

    /**
     * Registers this library for the "media" authority under Robolectric, the host here (looked up by name, as
     * Robolectric is on the test class path only), holding the files found under the folder.
     */
    public static void register(File mediaFolder) throws ReflectiveOperationException {
        folder = mediaFolder;
        Class.forName("org.robolectric.Robolectric").getMethod("setupContentProvider", Class.class, String.class)
                .invoke(null, MediaProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** content://media/VOLUME/KIND/media[/ID] */
    private static String kindOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 2 && KINDS.containsKey(segments.get(1)) ? segments.get(1) : null;
    }

    private synchronized List<String> paths(String kind) {
        List<String> paths = new ArrayList<>();
        collect(folder, KINDS.get(kind), paths);
        paths.sort(null);
        for (String path : inserted.getOrDefault(kind, new ArrayList<>())) {
            if (!paths.contains(path)) paths.add(path);
        }
        return paths;
    }

    private static void collect(File dir, List<String> extensions, List<String> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) collect(file, extensions, out);
            else if (extensions.contains(extension(file.getName()))) out.add(file.getAbsolutePath());
        }
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = kindOf(uri);
        if (kind == null) return null;
        String id = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        List<String> paths = paths(kind);
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            String name = file.getName();
            // _id here is the file's place in the sorted list plus one, so it shifts when files
            // appear, unlike the real provider's stable row ids. date_added comes from the file's
            // modification time rather than when it was added. is_music is 1 for every audio file,
            // where the real provider leaves out ringtones, alarms and notifications.
            Object[] row = {(long) i + 1, file.getAbsolutePath(), name, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name,
                    file.getParentFile().getName(), file.lastModified() / 1000, "images".equals(kind) ? null : durationMs(file),
                    "audio".equals(kind) ? 1 : 0};
            if ((id == null || id.equals(String.valueOf(row[0]))) && matches(row, selection, selectionArgs)) rows.add(row);
        }
        sort(rows, sortOrder);
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                int index = Arrays.asList(COLUMNS).indexOf(columns[c]);
                // An unknown projected column reads as null here, where the real provider's
                // database rejects the query.
                values[c] = index < 0 ? null : row[index];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** The selections the app writes: "COLUMN=?" (with its argument) and "COLUMN != 0", joined by AND. */
    private static boolean matches(Object[] row, String selection, String[] args) {
        // Nothing beyond these forms is understood, whereas the real provider evaluates the
        // selection as an SQL WHERE clause.
        if (selection == null || selection.trim().isEmpty()) return true;
        int arg = 0;
        for (String term : selection.split("(?i) AND ")) {
            String[] parts = term.trim().split("\\s*(!=|=)\\s*", 2);
            int index = Arrays.asList(COLUMNS).indexOf(parts[0]);
            String wanted = "?".equals(parts[1]) ? args[arg++] : parts[1];
            boolean equal = index >= 0 && String.valueOf(row[index]).equals(wanted);
            if (term.contains("!=") == equal) return false;
        }
        return true;
    }

    /** One "COLUMN [ASC|DESC]" order. */
    @SuppressWarnings("unchecked")
    private static void sort(List<Object[]> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) return;
        String[] parts = sortOrder.trim().split("\\s+");
        int index = Arrays.asList(COLUMNS).indexOf(parts[0]);
        if (index < 0) return;
        Comparator<Object[]> order = Comparator.comparing(row -> (Comparable<Object>) row[index], Comparator.nullsFirst(Comparator.naturalOrder()));
        rows.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? order.reversed() : order);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String kind = kindOf(uri);
        String path = values.getAsString("_data");
        if (kind == null || path == null) return null;
        // Only _data is kept and every other value is dropped, while the real provider stores the
        // whole row.
        inserted.computeIfAbsent(kind, k -> new ArrayList<>()).add(path);
        return Uri.withAppendedPath(uri, String.valueOf(paths(kind).indexOf(path) + 1));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted and 0 is always returned, unlike the real provider, which removes the
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing changes and 0 is always returned, unlike the real provider, which updates the
        // matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given, while the real provider answers with the type of the item or
        // directory.
        return null;
    }

    /** Length in ms: mp3 from its frame headers, mp4 from its movie header, anything else from the platform's retriever. */
    static long durationMs(File file) {
        try {
            String extension = extension(file.getName());
            if (extension.equals("mp3")) return mp3DurationMs(Files.readAllBytes(file.toPath()));
            if (extension.equals("mp4") || extension.equals("m4a")) return mp4DurationMs(ByteBuffer.wrap(Files.readAllBytes(file.toPath())));
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        }
    }

    private static final int[] MPEG1_L3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_L3_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] MPEG1_RATES = {44100, 48000, 32000};

    /** Sums the samples of every MPEG audio layer III frame after the ID3v2 tag. */
    static long mp3DurationMs(byte[] data) {
        int pos = 0;
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        double ms = 0;
        while (pos + 4 <= data.length) {
            int b1 = data[pos + 1] & 0xff, b2 = data[pos + 2] & 0xff;
            int version = (b1 >> 3) & 3, layer = (b1 >> 1) & 3, bitrateIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3;
            if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || layer != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            int sampleRate = MPEG1_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int kbps = (mpeg1 ? MPEG1_L3_KBPS : MPEG2_L3_KBPS)[bitrateIndex];
            int samples = mpeg1 ? 1152 : 576;
            pos += samples / 8 * kbps * 1000 / sampleRate + ((b2 >> 1) & 1);
            ms += samples * 1000.0 / sampleRate;
        }
        return Math.round(ms);
    }

    /** Reads the duration and time scale of the "mvhd" box inside "moov". */
    static long mp4DurationMs(ByteBuffer data) {
        int end = data.limit();
        while (data.position() + 8 <= end) {
            int start = data.position();
            long size = data.getInt() & 0xffffffffL;
            String type = new String(new byte[]{data.get(), data.get(), data.get(), data.get()});
            if (size == 1) size = data.getLong();
            else if (size == 0) size = end - start;
            if (type.equals("moov")) {
                data.limit((int) (start + size));
                return mp4DurationMs(data);
            }
            if (type.equals("mvhd")) {
                boolean version1 = data.get() == 1;
                data.position(data.position() + 3 + (version1 ? 16 : 8));
                long timescale = data.getInt() & 0xffffffffL;
                long duration = version1 ? data.getLong() : data.getInt() & 0xffffffffL;
                return duration * 1000 / timescale;
            }
            data.position((int) (start + size));
        }
        return 0;
    }
}
