/*
 * Makes the tapped folder the current album, calls the adapter's listener if one is set, and then
 * redraws the whole folder list so the check mark moves to the new album.
 */
package ui.album;

import android.view.View;

import com.elvatra.video.Video_Application;

import model.Photo;

public final class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final String folderName;
    public final Photo cover;
    
    public FolderClickListener(FolderAdapter adapter, String folderName, Photo cover) {
        this.adapter = adapter;
        this.folderName = folderName;
        this.cover = cover;
    }
    
    @Override
    public final void onClick(View view) {
        FolderAdapter adapter = this.adapter;
        Video_Application app = adapter.app;
        // currentAlbum is shared application state, so PhotoAdapter, which reads it on every count
        // and bind, shows the new album's photos once it is refreshed.
        app.currentAlbum = this.folderName;
        ChangeListener<Object> listener = adapter.listener;
        if (listener != null) {
            listener.onChanged();
        }
        
        // A full refresh is needed because two rows change: the old album loses its check and the
        // new one gains it.
        this.adapter.notifyDataSetChanged();
    }
}
