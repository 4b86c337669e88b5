/*
 * Splash screen that shows a spinner and, for users who are not ad-free, starts the AppLovin SDK
 * and then shows a retry text. Tapping that text checks the storage permissions. Once they are
 * held, the app moves on to Activity_Start_App, finishes this screen and shows or loads an
 * interstitial. A denied permission brings up a Yes/No dialog instead. Ad-free users go through
 * SplashStartRunnable after 100 ms. While the screen is resumed, ActionReceiver listens for local
 * ACTION_UPDATE_DATA broadcasts.
 */
package videoeditor.videomaker.slideshow;

import drawable.SpinnerDrawable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ads.InterstitialAds;
import ads.InterstitialInitListener;

import spinner.SpinnerAnimation;

import com.applovin.sdk.AppLovinSdk;
import com.elvatra.video.Activity.Activity_Start_App;
import com.elvatra.video.Video_Application;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

import callbacks.PermissionNoClickListener;
import callbacks.PermissionYesClickListener;
import callbacks.SplashStartRunnable;

@SuppressLint("SetJavaScriptEnabled")
public class Activity_Splash_Start_App extends Activity {
    public AlertDialog.Builder builder;
    public AlertDialog alertDialog;
    public TextView tvRetry;
    public static int counter;
    public SpinKitView progressBar;
    public final ActionReceiver actionReceiver = new ActionReceiver();

    @SuppressLint("NewApi")
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_start_app);
        progressBar = findViewById(R.id.festival_splash_5);
        tvRetry = findViewById(R.id.festival_splash_4);

        SpinnerDrawable spinnerDrawable = new SpinnerAnimation();
        spinnerDrawable.setColor(Color.BLACK);
        progressBar.setIndeterminateDrawable(spinnerDrawable);
        progressBar.setVisibility(View.VISIBLE);
        tvRetry.setVisibility(View.GONE);

        // initializeSdk returns before initialization completes, so the spinner is swapped for the
        // retry text at once rather than after the listener is called.
        if (!Video_Application.isAdFree(getApplicationContext())) {
            try {
                AppLovinSdk.getInstance(this).setMediationProvider("max");
                AppLovinSdk.initializeSdk(Activity_Splash_Start_App.this, new InterstitialInitListener(Activity_Splash_Start_App.this));
            } catch (Exception e) {
                // A failure while setting up the SDK escapes onCreate as an unchecked exception.
                throw new RuntimeException(e);
            }

            progressBar.setVisibility(View.GONE);
            tvRetry.setVisibility(View.VISIBLE);
        } else {
            // The Handler binds to the main thread's looper, so the runnable runs on the UI thread
            // about 100 ms later.
            new Handler().postDelayed(new SplashStartRunnable(this), 100);
        }

        tvRetry.setOnClickListener(view -> {
            try {
                // A false result means a permission request is now pending, and
                // onRequestPermissionsResult continues the flow.
                if (checkStoragePermissions(Activity_Splash_Start_App.this)) {
                    startActivity(new Intent(Activity_Splash_Start_App.this, Activity_Start_App.class));
                    // Finishing after starting the next activity takes the splash out of the back
                    // stack.
                    finish();
                    try {
                        InterstitialAds.showOrLoadAd();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            } catch (Exception ignore) {

            }
        });
    }

    // Requests any missing storage permission; returns true only when both are already granted.
    public static boolean checkStoragePermissions(Activity_Splash_Start_App activity) {
        boolean granted = true;
        // Below API 23, permissions are granted at install time, so the method returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
            int writePermission = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            ArrayList<String> missing = new ArrayList<>();
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                missing.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                missing.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (!missing.isEmpty()) {
                // The request is asynchronous. For example, if read is granted and write is not,
                // only WRITE_EXTERNAL_STORAGE is requested and false is returned.
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 123);
                granted = false;
            }
        }
        return granted;
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read. An empty array, as from a cancelled request, leads to the
        // dialog. If both permissions were requested and only read was granted, index 0 is read,
        // so the app proceeds.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Activity_Splash_Start_App.this, Activity_Start_App.class));
            finish();
            try {
                InterstitialAds.showOrLoadAd();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            // The dialog's buttons are handled by listener classes that receive this activity.
            this.builder = new AlertDialog.Builder(this, R.style.Vid_Status_AlertDialogDanger_White);
            this.builder.setTitle("Info?");
            this.builder.setMessage("please give permission to access this application.");
            this.builder.setCancelable(true);
            this.builder.setPositiveButton("Yes",  new PermissionYesClickListener(this));
            this.builder.setNegativeButton("No",  new PermissionNoClickListener(this));
            this.alertDialog = this.builder.create();
            this.alertDialog.show();
        }
    }

    public final void onPause() {
        // Unregistering here pairs with the registration in onResume, so the receiver is
        // registered only while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.actionReceiver);
        super.onPause();
    }

    public final void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(this.actionReceiver, new IntentFilter("ACTION_UPDATE_DATA"));
        super.onResume();
    }
}
