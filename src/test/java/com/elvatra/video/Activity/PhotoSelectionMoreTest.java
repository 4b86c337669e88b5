/*
 * Robolectric tests drive Activity_Photo_Selection_More over image folders handed to
 * MediaProvider, where each subfolder becomes one album. The activity and the tests share state
 * through Video_Application.instance: currentAlbum names the album shown, and selectedPhotos holds
 * every pick, one entry per click, so a photo picked twice appears twice. The helpers write
 * fixture PNGs with plain AWT, poll for thumbnails that load asynchronously, and idle the main
 * looper before looking up RecyclerView holders. Media is registered before the activity is built,
 * because the screen has its albums as soon as setup returns.
 */
package com.elvatra.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.elvatra.video.Video_Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import model.Photo;
import videoeditor.videomaker.slideshow.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectionMoreTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A small one-colour PNG, written without the app's code. */
    static File image(File dir, String name, int rgb) throws Exception {
        // Creates the album folder if needed; the folder's name is what the screen shows as the
        // album, as the Camera and Trips asserts below check.
        dir.mkdirs();
        // Every one of the 40 by 60 pixels gets the same rgb value, so each file is a valid
        // one-colour PNG that the thumbnail loader can decode.
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 60; y++) image.setRGB(x, y, rgb);
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Waits until the image loader has put the thumbnail into the view. */
    static void loaded(ImageView view) throws InterruptedException {
        // Polls at most 200 times with 20 ms sleeps, about four seconds, idling the main looper
        // each round so a result posted there reaches the view; on timeout the assert fails with a
        // message instead of the test hanging.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("thumbnail not loaded", view.getDrawable());
    }

    static RecyclerView.ViewHolder holder(Activity activity, int recycler, int position) {
        // Idling first lets pending adapter notifications and layout run, so after a click the
        // holder found reflects the new data rather than being stale or null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(recycler)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void picksPhotosFromTheAlbumsAndGoesOnToArrange() throws Exception {
        File media = tmp.newFolder("media");
        image(new File(media, "Camera"), "a.png", 0xff0000);
        image(new File(media, "Camera"), "b.png", 0x00ff00);
        image(new File(media, "Trips"), "c.png", 0x0000ff);
        image(new File(media, "Trips"), "d.png", 0xffff00);
        // Registered before the activity starts; the screen below counts two albums from these two
        // folders.
        MediaProvider.register(media);

        Activity_Photo_Selection_More activity = Robolectric.setupActivity(Activity_Photo_Selection_More.class);
        Video_Application app = Video_Application.instance;
        assertEquals(2, activity.albumAdapter.getItemCount());
        // The first album, Camera, is current as soon as the screen opens.
        assertEquals("Camera", app.currentAlbum);

        // Another album: its photos are listed.
        holder(activity, R.id.festival_photo_albums, 1).itemView.performClick();
        // Clicking the album at position 1 makes Trips current and fills the photo grid with its
        // two images.
        assertEquals("Trips", app.currentAlbum);
        assertEquals(2, activity.folderAdapter.getItemCount());

        // The same photo twice shows the count 2.
        app.selectedPhotos.clear();
        // The selection was emptied just above so the counts that follow start from zero.
        RecyclerView.ViewHolder photo = holder(activity, R.id.festival_photo_folder, 0);
        // The photo is clicked only after its thumbnail is in the ImageView.
        loaded((ImageView) photo.itemView.findViewById(R.id.festival_album_20));
        photo.itemView.performClick();
        // The holder is looked up again because the first click can rebind the grid; clicking the
        // same photo a second time adds it once more and its counter text becomes "2".
        holder(activity, R.id.festival_photo_folder, 0).itemView.performClick();
        photo = holder(activity, R.id.festival_photo_folder, 0);
        assertEquals("2", ((TextView) photo.itemView.findViewById(R.id.festival_album_22)).getText().toString());
        RecyclerView.ViewHolder second = holder(activity, R.id.festival_photo_folder, 1);
        loaded((ImageView) second.itemView.findViewById(R.id.festival_album_20));
        second.itemView.performClick();
        // Trace: two clicks on photo 0 and one on photo 1 give three entries in selectedPhotos.
        assertEquals(3, app.selectedPhotos.size());

        // Removing one from the selection updates the album grid.
        RecyclerView.ViewHolder selected = holder(activity, R.id.festival_photo_selection, 0);
        // The entry removed through this item's remove icon is one of photo 0's, as its counter
        // dropping from 2 to 1 below shows.
        assertEquals(View.VISIBLE, selected.itemView.getVisibility());
        selected.itemView.findViewById(R.id.festival_album_4).performClick();
        assertEquals(2, app.selectedPhotos.size());
        photo = holder(activity, R.id.festival_photo_folder, 0);
        // The grid's counter follows the selection: photo 0 now has one entry left, so it reads
        // "1".
        assertEquals("1", ((TextView) photo.itemView.findViewById(R.id.festival_album_22)).getText().toString());

        // With two photos selected, the done item starts Activity_Edit_Photo; the last test shows
        // that one photo is not enough.
        shadowOf(activity).clickMenuItem(R.id.festival_photo_selected);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Edit_Photo.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void fromThePreviewDoneReturnsAndThreePhotosStay() throws Exception {
        File media = tmp.newFolder("media");
        // Three photos go into selectedPhotos with selectedCount 1 before the activity is built,
        // so the screen opens with them already selected.
        Video_Application app = Video_Application.instance;
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            Photo photo = new Photo(image(new File(media, "Camera"), name, 0x808080).getAbsolutePath(), "Camera");
            photo.selectedCount = 1;
            app.selectedPhotos.add(photo);
        }
        MediaProvider.register(media);
        // With extra_from_preview true, done returns RESULT_OK and finishes instead of starting
        // another screen, as the asserts at the end check.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Activity_Photo_Selection_More.class)
                .putExtra("extra_from_preview", true);
        Activity_Photo_Selection_More activity = Robolectric.buildActivity(Activity_Photo_Selection_More.class, start).setup().get();

        // Three photos: the remove icons are hidden and the clear item is gone.
        RecyclerView.ViewHolder selected = holder(activity, R.id.festival_photo_selection, 0);
        assertEquals(View.GONE, selected.itemView.findViewById(R.id.festival_album_4).getVisibility());
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.festival_clear_photo));

        shadowOf(activity).clickMenuItem(R.id.festival_photo_selected);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void doneWithOnePhotoAsksForMoreAndClearEmptiesTheSelection() throws Exception {
        MediaProvider.register(tmp.newFolder("media"));
        Video_Application app = Video_Application.instance;
        // "one.png" names no file; only the Photo record matters here, and the media folder is
        // empty.
        Photo photo = new Photo("one.png", "Camera");
        photo.selectedCount = 1;
        app.selectedPhotos.add(photo);
        Activity_Photo_Selection_More activity = Robolectric.setupActivity(Activity_Photo_Selection_More.class);

        // With one selected photo, done shows the toast, starts nothing and leaves the screen
        // open.
        shadowOf(activity).clickMenuItem(R.id.festival_photo_selected);
        assertEquals("Select at least 2 images.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Clear empties selectedPhotos and also resets the selectedCount of the very Photo object
        // that was in it, back to 0.
        shadowOf(activity).clickMenuItem(R.id.festival_clear_photo);
        assertTrue(app.selectedPhotos.isEmpty());
        assertEquals(0, photo.selectedCount);
    }
}
