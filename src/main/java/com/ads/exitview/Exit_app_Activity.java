/*
 * Shows a full-screen exit screen with two buttons: one just closes it, and the other reopens the
 * start activity in a cleared task before closing. When the network is available, it also fetches
 * a JSON list of promoted applications in the background. It stores their icons and packages in
 * the shared AdsConfig lists, then shows the icons in a grid through an AppListAdapter that
 * reports back to this activity as its AdsLoadListener. Load failures are swallowed, which leaves
 * the grid without an adapter.
 */
package com.ads.exitview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvatra.video.Activity.Activity_Start_App;
import com.elvatra.video.Video_Application;

import adlist.AdConstants;
import adlist.AdsLoadListener;
import adlist.AppListAdapter;

import applist.AppListStore;

import adconfig.AdsConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import videoeditor.videomaker.slideshow.R;

public class Exit_app_Activity extends Activity implements AdsLoadListener {

    // vars
    public TextView finishButton, startButton;

    public ScrollableGridView gridView;
    public AppListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit_screen);

        // gridView is looked up only when the network check passes, so without a connection the
        // grid stays null and no loader runs; any exception here is ignored so the buttons still
        // get wired.
        try {
            if (Video_Application.isNetworkAvailable(getApplicationContext())) {
                gridView = findViewById(R.id.festival_exit_4);
                new ApplicationsLoader().execute();
            }
        } catch (Exception ignored) {
        }

        finishButton = findViewById(R.id.festival_exit_7);
        startButton = findViewById(R.id.festival_exit_8);

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Exit_app_Activity.this, Activity_Start_App.class);
                // NEW_TASK with CLEAR_TOP closes activities above an existing start activity
                // instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
            }
        });

    }

    public final class ApplicationsLoader extends AsyncTask<String, String, String> {

        public JSONArray applications = null;

        @Override
        public final void onPreExecute() {
        }

        @Override
        public final String doInBackground(String... args) {
            try {
                AppListStore appListStore = new AppListStore();

                int itemCount = AppListAdapter.itemCount;
                String baseUrl = AdsConfig.getBaseUrl();
                int adCount = AdConstants.adCount;
                JSONObject json = appListStore.getJsonFromUrl(baseUrl + "json_ads/ads_txt1.json");

                // The lists are replaced before parsing, so a null response leaves them empty
                // rather than stale; a JSONException midway keeps the entries already added.
                AdsConfig.iconList = new ArrayList<>();
                AdsConfig.packageList = new ArrayList<>();

                if (json != null) {
                    applications = json.getJSONArray("Applications");
                    // Each entry needs both Icon and Package strings; a missing key throws
                    // JSONException and ends the loop early.
                    for (int i = 0; i < applications.length(); i++) {
                        JSONObject child = applications.getJSONObject(i);
                        AdsConfig.iconList.add(child.getString("Icon"));
                        AdsConfig.packageList.add(child.getString("Package"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            try {
                // Runs on the UI thread after doInBackground; the adapter gets only the icon list,
                // which may be empty, and any failure such as a null grid is ignored.
                gridView.setBackgroundColor(Color.parseColor("#272727"));
                adapter = new AppListAdapter(Exit_app_Activity.this, AdsConfig.iconList, Exit_app_Activity.this);
                gridView.setAdapter(adapter);

            } catch (Exception ignored) {

            }
        }
    }

}
