/*
 * Each start picks a theme, raises a shared generation counter and launches a RenderThread. A
 * thread renders only while its generation is the newest, the stop flag is clear and the app's
 * theme still matches its own. The thread works through app.selectedPhotos one step (a pair of
 * photos) at a time, keeping frames already in app.frameImages and rewinding when
 * app.minChangedIndex reports a reorder. Other screens follow progress through isStopped,
 * isFinished and the growing frame list.
 */
package com.elvatra.video.Service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.IBinder;

import com.elvatra.video.Video_Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import model.Photo;
import model.Theme;
import storage.StorageUtils;
import utils.BitmapScaler;

/**
 * Renders the slideshow for the preview and the export: 30 frames for each step from one selected
 * photo to the next, drawn with the theme named by the "selected_theme" extra, written as JPEG
 * files (480x720) under the image folder. Each path is added to the app's frame list as soon as
 * its file is written, so the preview can play the frames as they come.
 */
public class Service_Create_Photo extends Service {
    public static final int FRAMES_PER_PHOTO = 30;
    /** True while no rendering runs: before the first start, once done and once stopped. */
    public static volatile boolean isStopped = true;
    /** True once every frame of the current selection is written. */
    public static volatile boolean isFinished;
    // Raised by every start, so a render left from an earlier start gives way to the new one.
    public static volatile int generation;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Video_Application app = Video_Application.instance;
        Theme theme = app.selectedTheme;
        String name = intent == null ? null : intent.getStringExtra("selected_theme");
        // A missing or unknown name keeps app.selectedTheme.
        for (Theme each : Theme.values()) {
            if (each.toString().equals(name)) {
                theme = each;
            }
        }
        isStopped = false;
        isFinished = false;
        // Raising generation first makes any earlier thread's cancelled() true at its next check,
        // so only the new thread goes on writing. START_NOT_STICKY means the system doesn't
        // restart the service on its own after killing it.
        new RenderThread(++generation, theme, startId).start();
        return START_NOT_STICKY;
    }

    /** The file of frame index under a theme; its name starts with the theme's name and "-". */
    public static File frameFile(File dir, Theme theme, int index) {
        // Example: index 45 gives the theme's toString followed by "-00045.jpg". Locale.US keeps
        // the digits ASCII, and the padding keeps names in index order up to 99999.
        return new File(dir, String.format(Locale.US, "%s-%05d.jpg", theme, index));
    }

    /** The photo fitted whole into a black 480x720 frame; a photo that can't be read stays black. */
    public static Bitmap loadPhoto(String path) {
        Bitmap frame = Bitmap.createBitmap(BitmapScaler.WIDTH, BitmapScaler.HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Large photos are decoded at a power-of-two fraction no smaller than twice the frame.
        options.inSampleSize = 1;
        // Example: a 4000x3000 photo passes at 2 (2000x1500), but 4 would give 1000x750, under
        // 1440 high, so the sample stops at 2.
        while (options.outWidth / (options.inSampleSize * 2) >= BitmapScaler.WIDTH * 2
                && options.outHeight / (options.inSampleSize * 2) >= BitmapScaler.HEIGHT * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo != null && photo.getWidth() > 0 && photo.getHeight() > 0) {
            // The smaller ratio fits the whole photo inside the frame: 2000x1500 scales by 0.24 to
            // 480x360, centred 180 pixels from the top.
            float scale = Math.min((float) BitmapScaler.WIDTH / photo.getWidth(), (float) BitmapScaler.HEIGHT / photo.getHeight());
            float width = photo.getWidth() * scale;
            float height = photo.getHeight() * scale;
            float left = (BitmapScaler.WIDTH - width) / 2f;
            float top = (BitmapScaler.HEIGHT - height) / 2f;
            canvas.drawBitmap(photo, null, new RectF(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
            photo.recycle();
        }
        return frame;
    }

    public final class RenderThread extends Thread {
        public final int myGeneration;
        public final Theme theme;
        public final int startId;

        public RenderThread(int myGeneration, Theme theme, int startId) {
            this.myGeneration = myGeneration;
            this.theme = theme;
            this.startId = startId;
        }

        /** Stop asked for, a newer start made, or the theme changed since this render began. */
        public boolean cancelled() {
            return Video_Application.stopCreating || myGeneration != generation
                    || theme != Video_Application.instance.selectedTheme;
        }

        @Override
        public void run() {
            Video_Application app = Video_Application.instance;
            File dir = StorageUtils.getImageDir(Service_Create_Photo.this);
            dir.mkdirs();
            boolean done = false;
            try {
                // Frames already listed are kept; rendering goes on from the first whole step.
                int step = app.frameImages.size() / FRAMES_PER_PHOTO;
                truncate(app.frameImages, step * FRAMES_PER_PHOTO);
                Bitmap frame = Bitmap.createBitmap(BitmapScaler.WIDTH, BitmapScaler.HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                while (!cancelled()) {
                    // After a reorder the steps from the one ending at the first moved photo are
                    // rendered again.
                    if (app.minChangedIndex != Integer.MAX_VALUE) {
                        // Example: a change at index 3 gives restart 2, the step from photo 2 to
                        // photo 3. Resetting the marker means it is acted on once. A restart at or
                        // beyond the current step needs no rewind, since those frames are not
                        // written yet.
                        int restart = Math.max(0, app.minChangedIndex - 1);
                        app.minChangedIndex = Integer.MAX_VALUE;
                        if (restart < step) {
                            step = restart;
                            truncate(app.frameImages, step * FRAMES_PER_PHOTO);
                        }
                    }
                    ArrayList<Photo> photos = app.selectedPhotos;
                    // n photos make n-1 steps, so with fewer than two photos the render ends at
                    // once with no frames.
                    if (step >= photos.size() - 1) {
                        done = true;
                        break;
                    }
                    Bitmap from = loadPhoto(photos.get(step).path);
                    Bitmap to = loadPhoto(photos.get(step + 1).path);
                    for (int i = 0; i < FRAMES_PER_PHOTO && !cancelled(); i++) {
                        // The first third holds the photo; the rest is the theme's transition.
                        float progress = Math.max(0f, (i - 10) / (float) (FRAMES_PER_PHOTO - 11));
                        // One frame bitmap is reused for every frame, so it is cleared before each
                        // draw.
                        canvas.drawColor(Color.BLACK);
                        theme.draw(canvas, from, to, progress);
                        File file = frameFile(dir, theme, step * FRAMES_PER_PHOTO + i);
                        FileOutputStream out = new FileOutputStream(file);
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                        // The path is listed only after the file is closed, so the preview never
                        // reads a half-written frame, and each path's position in the list equals
                        // its frame index.
                        app.frameImages.add(file.getAbsolutePath());
                    }
                    from.recycle();
                    to.recycle();
                    step++;
                }
                frame.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the newest render updates the flags and stops the service; otherwise an older
            // thread ending after a restart would mark a running render as stopped.
            // stopSelf(startId) also leaves the service running if a later start came in.
            if (myGeneration == generation) {
                isFinished = done;
                isStopped = true;
                stopSelf(startId);
            }
        }
    }

    public static void truncate(ArrayList<String> frames, int size) {
        // subList(...).clear() drops the tail in place; a list already at or under size is left
        // alone.
        if (frames.size() > size) {
            frames.subList(size, frames.size()).clear();
        }
    }
}
