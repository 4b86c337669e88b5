/*
 * Loads a remote list of video themes, shuffles it and shows each theme's preview image in a
 * scrollable grid. The static initializer runs when the class is first loaded, so it builds the
 * list address in dataUrl before onCreate reads it. onCreate sets up the toolbar, an optional
 * native ad, a looping loading animation and the storage folders, then starts ApplicationsLoader
 * if a network is available. The loader fills the parallel static lists in AppListStore on a
 * background thread, then binds the image list to the grid on the UI thread.
 */
package com.elvatra.magic.activity;


import com.ads.exitview.ScrollableGridView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.elvatra.video.Video_Application;

import ads.NativeAds;

import applist.AppListStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import adapter.GridAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storage.StorageUtils;

import videoeditor.videomaker.slideshow.R;

/**
 * The theme data lives in AppListStore's static lists, not in this activity, so any other screen
 * that reads those lists sees the most recent load.
 */
public class Activity_Grid_Magic_Video extends AppCompatActivity{
    public LottieAnimationView animationView;
    /**
     * Written by the static initializer and passed to ApplicationsLoader in onCreate.
     */
    public static String dataUrl;
    /**
     * Absolute path of the hidden .tempZIP folder, set in onCreate and kept static so other
     * classes can reach it without an instance.
     */
    public static String tempZipPath;
    public Toolbar toolbar;

    /**
     * The background step downloads and parses the list, and onPostExecute then binds the grid on
     * the UI thread; the String result is always null and goes unused.
     */
    public final class ApplicationsLoader extends AsyncTask<String, String, String> {
        /**
         * Holds the shuffled "Applications" array once doInBackground has run; it stays null if
         * the download returned nothing.
         */
        public JSONArray applications = null;
        public String url;

        public ApplicationsLoader(String url) {
            this.url = url;
        }

        /**
         * The varargs are ignored; the address comes from the constructor's url field.
         */
        @Override
        public final String doInBackground(String... urls) {
            try {
                JSONObject theJsonObject = new AppListStore().getJsonFromUrl(this.url);
                // New lists replace those from any earlier load, so if the download returns null
                // every list is empty and the grid shows nothing.
                AppListStore.images = new ArrayList<>();
                AppListStore.filterNames = new ArrayList<>();
                AppListStore.filterZips = new ArrayList<>();
                AppListStore.videoLinks = new ArrayList<>();
                AppListStore.photoNumbers = new ArrayList<>();
                AppListStore.sizes = new ArrayList<>();
                AppListStore.songs = new ArrayList<>();
                AppListStore.artists = new ArrayList<>();
                AppListStore.albums = new ArrayList<>();
                AppListStore.creditBys = new ArrayList<>();
                AppListStore.uploadBys = new ArrayList<>();
                AppListStore.descriptions = new ArrayList<>();
                AppListStore.images.clear();
                AppListStore.filterNames.clear();
                AppListStore.filterZips.clear();
                AppListStore.videoLinks.clear();
                AppListStore.photoNumbers.clear();
                AppListStore.sizes.clear();
                AppListStore.songs.clear();
                AppListStore.artists.clear();
                AppListStore.albums.clear();
                AppListStore.creditBys.clear();
                AppListStore.uploadBys.clear();
                AppListStore.descriptions.clear();
                if (theJsonObject != null) {
                    // getJSONArray throws JSONException when the key is absent; the catch below
                    // then returns with the lists still empty.
                    this.applications = theJsonObject.getJSONArray("Applications");
                    Random rnd = new Random();
                    int i = this.applications.length();
                    // Shuffle the entries in place
                    while (--i >= 0) {
                        // With 3 entries the loop draws j from 0..2 for i=2, then from 0..1 for
                        // i=1, then 0 for i=0, and stops when i reaches -1.
                        int j = rnd.nextInt(i + 1);
                        Object swapped = this.applications.get(j);
                        this.applications.put(j, this.applications.get(i));
                        this.applications.put(i, swapped);
                    }
                    // The lists stay parallel: index n in each one describes the same theme. If
                    // any key is missing, getString throws and the loop ends with entry n only
                    // partly added.
                    for (int n = 0; n < this.applications.length(); n++) {
                        JSONObject objectInArray = this.applications.getJSONObject(n);
                        AppListStore.images.add(objectInArray.getString("Show_Image"));
                        AppListStore.filterNames.add(objectInArray.getString("Filter_Name"));
                        AppListStore.filterZips.add(objectInArray.getString("Filter_Zip"));
                        AppListStore.videoLinks.add(objectInArray.getString("VideoLink"));
                        AppListStore.photoNumbers.add(objectInArray.getString("PhotoNumber"));
                        AppListStore.sizes.add(objectInArray.getString("Size"));
                        AppListStore.songs.add(objectInArray.getString("Song"));
                        AppListStore.artists.add(objectInArray.getString("Artist"));
                        AppListStore.albums.add(objectInArray.getString("Album"));
                        AppListStore.creditBys.add(objectInArray.getString("Creditby"));
                        AppListStore.uploadBys.add(objectInArray.getString("Uploadby"));
                        AppListStore.descriptions.add(objectInArray.getString("Description"));
                    }
                }
                return null;
            } catch (JSONException theError) {
                theError.printStackTrace();
                return null;
            }
        }

        @Override
        public final void onPreExecute() {
        }

        /**
         * Runs on the UI thread after doInBackground. Only the image list feeds the adapter, and
         * any failure, such as a missing grid view, is ignored.
         */
        @Override
        public final void onPostExecute(String result) {
            try {
                ((ScrollableGridView) Activity_Grid_Magic_Video.this.findViewById(R.id.festival_store_2)).setAdapter(new GridAdapter(Activity_Grid_Magic_Video.this, AppListStore.images));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_collection);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.toolbar = (Toolbar) findViewById(R.id.festival_toolbar);
        this.toolbar.setTitle("Animation Theme Video");
        setSupportActionBar(this.toolbar);
        getSupportActionBar();
        try {
            // Without a network the ad container's height is set to 0 so it takes no space; any
            // exception here is logged and setup continues.
            FrameLayout frameLayout = (FrameLayout) findViewById(com.applovin.sdk.R.id.ad_view_container);
            if (Video_Application.isNetworkAvailable(getApplicationContext())) {
                NativeAds.loadNativeSmallAd(this, frameLayout);
            } else {
                frameLayout.getLayoutParams().height = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The animation is started first and then set to repeat without end, so it keeps looping
        // while the list loads.
        animationView = (LottieAnimationView) findViewById(R.id.festival_export_1);
        animationView.setAnimation(R.raw.lottie_animation);
        animationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        // mkdirs also creates any missing parent folders; its return value is not checked.
        File myFolder1 = new File(StorageUtils.getAppDirectory(this).getAbsolutePath());
        if (!myFolder1.exists()) {
            myFolder1.mkdirs();
        }
        // The dot prefix hides the folder on most file browsers. Its path is saved in tempZipPath
        // for later zip handling.
        File tempZIP = new File(StorageUtils.getAppDirectory(this), ".tempZIP");
        tempZipPath = tempZIP.getAbsolutePath();
        File myFolder2 = new File(tempZipPath);
        if (!myFolder2.exists()) {
            myFolder2.mkdirs();
        }
        // StorageUtils.folderName becomes "MyVideo_Data2", and zipFile points to .tempZIP/.zip1
        // inside the app directory.
        String filen = "MyVideo";
        StorageUtils.folderName = filen + "_Data2";
        tempZIP = new File(StorageUtils.getAppDirectory(this), ".tempZIP");
        StorageUtils.zipFile = new File(tempZIP, ".zip1");
        dataUrl = Activity_Grid_Magic_Video.dataUrl;
        try {
            if (Video_Application.isNetworkAvailable(getApplicationContext())) {
                // StrictMode checks are lifted for the calling thread before the loader starts.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                // The empty argument array is fine because the loader reads its url field. The
                // return means the toast below is skipped.
                new ApplicationsLoader(dataUrl).execute(new String[0]);
                return;
            }
            // Shown only when no network is found; any exception thrown in this block is silently
            // dropped.
            Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
        } catch (Exception e2) {
        }
    }

    static {
        // If any of the caught exceptions occurs, line keeps its initial value, and dataUrl is
        // still built from it below.
        String line = "";
        // Decrypt the base address of the theme list
        try {
            // DESKeySpec uses only the first 8 bytes of the UTF-8 encoding of this text as the
            // key.
            DESKeySpec myKey = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes("UTF8"));
            SecretKey theSecret = SecretKeyFactory.getInstance("DES").generateSecret(myKey);
            byte[] enc = Base64.decode("", 0);
            // The plain "DES" name leaves mode and padding to the provider's defaults, and the 2
            // passed to init is Cipher.DECRYPT_MODE.
            Cipher c = Cipher.getInstance("DES");
            c.init(2, theSecret);
            // The decrypted bytes become text through the platform's default charset.
            line = new String(c.doFinal(enc));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        } catch (InvalidKeySpecException e3) {
            e3.printStackTrace();
        } catch (NoSuchAlgorithmException e4) {
            e4.printStackTrace();
        } catch (BadPaddingException e5) {
            e5.printStackTrace();
        } catch (NoSuchPaddingException e6) {
            e6.printStackTrace();
        } catch (IllegalBlockSizeException e7) {
            e7.printStackTrace();
        }
        // replace turns each space into %20 so the name is safe in a URL; "diwali" has no spaces,
        // so the address ends in "Diwali/diwali.json".
        dataUrl = line + "Diwali/" + "diwali".replace(" ", "%20") + ".json";
    }
}
