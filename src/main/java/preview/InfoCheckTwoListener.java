/*
 * Checked-change listener for the second report reason; it keeps the three reason boxes on the
 * activity mutually exclusive.
 */
package preview;

import android.widget.CompoundButton;

import com.elvatra.magic.activity.Activity_Preview_Magic_Video_Play;

/** The info dialog's report reasons are one choice: checking this one unchecks the others and makes it the reason. */
public final class InfoCheckTwoListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity_Preview_Magic_Video_Play activity;

    public InfoCheckTwoListener(Activity_Preview_Magic_Video_Play activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The unchecks this causes on boxes one and three re-enter their listeners with false and
        // are ignored, so this label stays as the reason.
        if (isChecked) {
            activity.infoCheckOne.setChecked(false);
            activity.infoCheckThree.setChecked(false);
            activity.defaultType = button.getText().toString();
        }
    }
}
