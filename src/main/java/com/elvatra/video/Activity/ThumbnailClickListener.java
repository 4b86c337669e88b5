/*
 * Switches the frame activity to the tapped theme by running ThemeChangeTask, unless that theme is
 * already selected.
 */
package com.elvatra.video.Activity;

import android.view.View;

import model.Theme;

public final class ThumbnailClickListener implements View.OnClickListener {

   public final Activity_Create_Video_with_Frame.ThemeAdapter owner;
   public final int index;

   public ThumbnailClickListener(Activity_Create_Video_with_Frame.ThemeAdapter owner, int index) {
      this.owner = owner;
      this.index = index;
   }

   @Override
   public final void onClick(View view) {
      Theme theme = this.owner.activity.themes.get(this.index);
      Activity_Create_Video_with_Frame activity = this.owner.activity;
      // The themes are compared by reference, so tapping the already-selected theme neither stores
      // the index nor starts the task.
      if(theme != activity.app.selectedTheme) {
         activity.selectedThemeIndex = this.index;
         this.owner.activity.new ThemeChangeTask().execute(new Void[0]);
      }

   }
}
