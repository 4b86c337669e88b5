/*
 * Exercises Activity_Edit_Photo, where the selected photos are reordered by dragging. select
 * appends paths to the shared Video_Application selection; the files need not exist. The tests
 * then call the screen's touchCallback directly, as ItemTouchHelper would, and check the reordered
 * list, the lowest changed index, the row labels and where back or Done leads.
 */
package com.elvatra.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvatra.video.Video_Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.stream.Collectors;

import model.Photo;
import videoeditor.videomaker.slideshow.R;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {

    /**
     * Appends to the list on the shared application instance.
     */
    static void select(String... paths) {
        for (String path : paths) {
            Video_Application.instance.selectedPhotos.add(new Photo(path, "Camera"));
        }
    }

    static String title(RecyclerView list, int position) {
        // festival_album_5 holds the number shown on a row.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.festival_album_5)).getText().toString();
    }

    @Test
    public void aDragReordersThePhotosAndDoneOpensThePreview() {
        select("a.png", "b.png", "c.png", "d.png");
        Activity_Edit_Photo activity = Robolectric.setupActivity(Activity_Edit_Photo.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.emptyRecyclerView;
        assertEquals(4, list.getAdapter().getItemCount());

        // What the touch helper reports while the third photo is dragged onto the second.
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(2);
        RecyclerView.ViewHolder target = list.findViewHolderForAdapterPosition(1);
        // Moves the photo at position 2 onto position 1; onSelectedChanged with state 0
        // (ACTION_STATE_IDLE) ends the drag so the change is committed.
        activity.touchCallback.onMoved(list, dragged, 2, target, 1, 0, 0);
        activity.touchCallback.onSelectedChanged(null, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Video_Application app = Video_Application.instance;
        assertEquals("c.png", app.selectedPhotos.get(1).path);
        assertEquals("b.png", app.selectedPhotos.get(2).path);
        // After a, b, c, d became a, c, b, d, position 1 is the first one that changed.
        assertEquals(1, app.minChangedIndex);
        // Row labels are one-based, so position 1 shows "2".
        assertEquals("2", title(list, 1));
        // One row up in the two columns: the photos between shift along.
        activity.touchCallback.onMoved(list, list.findViewHolderForAdapterPosition(3), 3, list.findViewHolderForAdapterPosition(1), 1, 0, 0);
        assertEquals(Arrays.asList("a.png", "d.png", "c.png", "b.png"), app.selectedPhotos.stream().map(p -> p.path).collect(Collectors.toList()));

        // Done opens the preview screen.
        shadowOf(activity).clickMenuItem(R.id.festival_photo_selected);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Create_Video_with_Frame.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void fromThePreviewBackReturnsTheResult() {
        select("a.png", "b.png");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Activity_Edit_Photo.class)
                .putExtra("extra_from_preview", true);
        Activity_Edit_Photo activity = Robolectric.buildActivity(Activity_Edit_Photo.class, start).setup().get();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Leaving this way also clears the application's editing flag.
        assertEquals(false, Video_Application.instance.isEditing);
    }
}
