package com.elvatra.video.Activity;

import android.view.View;

public final class FrameFilterClickListener implements View.OnClickListener {

   public final Activity_Create_Video_with_Frame.DurationAdapter owner;

   public final float seconds;

   public FrameFilterClickListener(Activity_Create_Video_with_Frame.DurationAdapter owner, float seconds) {
      this.owner = owner;
      this.seconds = seconds;
   }

   /**
    * Stores the chosen seconds per photo on both the activity and the app, redraws the list and
    * resumes playback.
    */
   @Override
   public final void onClick(View view) {
      Activity_Create_Video_with_Frame.DurationAdapter adapter = this.owner;
      Activity_Create_Video_with_Frame activity = adapter.activity;
      float value = activity.secondsPerPhoto = this.seconds;
      activity.app.secondsPerPhoto = value;
      adapter.notifyDataSetChanged();
      this.owner.activity.playbackController.resumePlayback();
   }
}
