/*
 * Serves as the home screen: it checks storage permissions, loads the shared media list once they
 * are granted, and opens the creation screens. onCreate calls init first, which requests any
 * missing read or write storage permission and starts Video_Application loading only when both are
 * already held. Each of the three buttons checks the permissions again before opening its screen.
 * The photo and magic-video buttons first reset the selection state and stop flag held in
 * Video_Application. On back, it opens an exit activity when ads are enabled and otherwise asks in
 * a dialog.
 */
package com.elvatra.video.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ads.NativeAds;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ads.exitview.Exit_app_Activity;
import com.elvatra.magic.activity.Activity_Grid_Magic_Video;
import com.elvatra.video.Video_Application;

import java.util.ArrayList;
import java.util.List;

import videoeditor.videomaker.slideshow.R;

public class Activity_Start_App extends AppCompatActivity implements View.OnClickListener{



    /**
     * Sets the shared stop flag and cancels notification 1001, but leaves the activity open.
     */
    public final class ExitNoListener implements DialogInterface.OnClickListener {

        @Override
        public final void onClick(DialogInterface dialog, int which) {

            Video_Application.stopRequested = true;
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(1001);
        }
    }

    /**
     * Sets the shared stop flag and cancels notification 1001 like the handler above, then
     * finishes this activity.
     */
    public final class ExitYesListener implements DialogInterface.OnClickListener {

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            Video_Application.stopRequested = true;
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(1001);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_app);


        // If init throws, the ad block inside is skipped along with it; the outer catch only logs.
        try {
            init();
            try {

                FrameLayout nativeAdLayout = (FrameLayout) findViewById(R.id.festival_creation_5);
                if (Video_Application.shouldShowAds(getApplicationContext()))
                    NativeAds.loadNativeAd(Activity_Start_App.this,nativeAdLayout);
                else
                    nativeAdLayout.getLayoutParams().height = 0;

            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    private static final int REQUEST_CODE_STORAGE_PERMISSIONS = 123;

    /**
     * Returns true only when both storage permissions are already granted. Otherwise it requests
     * just the missing ones and returns false. The answer arrives asynchronously, so this call
     * still returns false even if the user grants.
     */
    @SuppressLint("InlinedApi")
    public final boolean requestStoragePermissions() {

        int readStorage = ContextCompat.checkSelfPermission(Activity_Start_App.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(Activity_Start_App.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(Activity_Start_App.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_STORAGE_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    public final void init() {


        // Media loads now only if permission is already held; nothing in this method retries after
        // a grant.
        if (requestStoragePermissions()) {
            Video_Application.instance.loadMedia();
        }

        findViewById(R.id.festival_start_2).setOnClickListener(this);

        findViewById(R.id.festival_start_4).setOnClickListener(this);

        findViewById(R.id.festival_start_3).setOnClickListener(this);



    }


    @Override
    @SuppressLint("InlinedApi")
    public final void onBackPressed() {
        try {
            if (Video_Application.shouldShowAds(this)) {
                Intent intent = new Intent(Activity_Start_App.this, Exit_app_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // The dialog labels its positive button "No" with no listener, which just
                // dismisses it. Only the "Yes" negative button finishes through ExitYesListener.
                new AlertDialog.Builder(Activity_Start_App.this, R.style.Vid_Status_AppStyle10)
                        .setTitle("Exit Application!")
                        .setMessage("Are you sure you want to exit this app ?")
                        .setPositiveButton("No", null)
                        .setNegativeButton("Yes", new ExitYesListener()).create().show();
            }
        }catch (Exception e){}
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.festival_start_2: {
                if (requestStoragePermissions()) {


                    // The shared selection, stop flag and selected item are reset before a new
                    // project starts, so nothing is carried over from a previous one.
                    Video_Application.instance.clearSelection();
                    Video_Application.stopRequested=false;
                    Video_Application.instance.setSelectedItem(null);
                    Activity_Start_App.this.startActivity(new Intent(this, Activity_Photo_Selection_More.class));
                }
                break;
            }

            case R.id.festival_start_3: {
                if (requestStoragePermissions()) {


                    Video_Application.instance.clearSelection();
                    Video_Application.stopRequested=false;
                    Video_Application.instance.setSelectedItem(null);
                    Activity_Start_App.this.startActivity(new Intent(this, Activity_Grid_Magic_Video.class));
                }
                break;
            }


            // This button opens the creation screen without resetting the shared selection.
            case R.id.festival_start_4:
                if (requestStoragePermissions()) {
                    Activity_Start_App.this.startActivity(new Intent(this, Activity_Creation_Video.class));
                }
                break;


        }

    }



}
