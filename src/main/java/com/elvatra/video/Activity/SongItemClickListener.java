/*
 * Handles a tap on a song row: the tapped row becomes the only selected one, playback is reset,
 * and a different song is loaded.
 */
package com.elvatra.video.Activity;

import android.view.View;

public final class SongItemClickListener implements View.OnClickListener {

   public final Activity_Select_Song.SongAdapter owner;
   public final int position;

   public SongItemClickListener(Activity_Select_Song.SongAdapter owner, int position) {
      this.owner = owner;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      this.owner.selectedItems.clear();
      this.owner.selectedItems.put(this.position, true);
      Activity_Select_Song activity = this.owner.activity;
      // Playback is reset on every tap, whether or not the song changes.
      activity.playFromPosition(-1);
      Activity_Select_Song.SongAdapter adapter = this.owner;
      int clicked = this.position;
      // Re-tapping the same row keeps the current song; only a new position replaces selectedSong
      // and audioPath and reopens the file.
      if(adapter.lastClicked != clicked) {
         activity.selectedSong = activity.songs.get(clicked);
         activity.audioPath = activity.selectedSong.path;
         Activity_Select_Song.openSoundFile(activity);
      }

      // Recording the position here is what lets the next tap detect a repeat.
      adapter.lastClicked = clicked;
      activity.loading = true;
      adapter.notifyDataSetChanged();
   }
}
