package com.elvatra.video.Activity;

import android.view.View;

public final class FrameFilterClickListener implements View.OnClickListener {

   public final Activity_Create_Video_with_Frame.DurationAdapter owner;

   public final float alpha;

   public FrameFilterClickListener(Activity_Create_Video_with_Frame.DurationAdapter owner, float alpha) {
      this.owner = owner;
      this.alpha = alpha;
   }

   /**
    * Stores the chosen seconds per photo on both the activity and the app, redraws the list and
    * resumes playback. An alpha of 2.0 means two seconds per photo.
    */
   @Override
   public final void onClick(View view) {
      Activity_Create_Video_with_Frame.DurationAdapter adapter = this.owner;
      Activity_Create_Video_with_Frame activity = adapter.activity;
      float value = activity.secondsPerPhoto = this.alpha;
      activity.app.secondsPerPhoto = value;
      adapter.notifyDataSetChanged();
      this.owner.activity.playbackController.resumePlayback();
   }
}
