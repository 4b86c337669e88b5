/*
 * Pauses the frame activity's playback when its bottom sheet becomes fully expanded, and ignores
 * every other sheet state.
 */
package com.elvatra.video.Activity;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class FrameBottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
   public final Activity_Create_Video_with_Frame frame;

   public FrameBottomSheetCallback(Activity_Create_Video_with_Frame frame) {
      this.frame = frame;
   }

   @Override
   public final void onSlide(View bottomSheet, float slideOffset) {
   }

   @Override
   public final void onStateChanged(View bottomSheet, int state) {
      if(state == BottomSheetBehavior.STATE_EXPANDED) {
         Activity_Create_Video_with_Frame.PlaybackController controller = this.frame.playbackController;
         // The paused check stops pausePlayback from being called again on a controller that is
         // already paused.
         if(!controller.paused) {
            controller.pausePlayback();
         }
      }
   }
}
