/*
 * Turns a chosen photo into one template slot's image. onCreate reads the slot size from
 * Activity_Export_Magic_Video.imageSize, decodes the photo at a reduced sample with decode, cuts
 * and scales it with cropCenter, and shows the result. Done saves that bitmap to the cache folder.
 * A missing or unreadable photo ends the screen with a toast and no result.
 */
package com.elvatra.magic.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvatra.magic.activity.Activity_Export_Magic_Video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import videoeditor.videomaker.slideshow.R;

/**
 * Crops the photo given as "mUrl" to the selected slot: the centre part of the slot's aspect,
 * scaled to the slot's width and height. Done writes it as a JPEG and returns its path as
 * "cropUrl".
 */
public class ActCropPhoto extends Activity {
    public Bitmap cropped;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crop_photo);
        Uri uri = getIntent().getParcelableExtra("mUrl");
        int width = Activity_Export_Magic_Video.imageSize.width;
        int height = Activity_Export_Magic_Video.imageSize.height;
        // uri.getPath() is handed to the decoder as a file path; with no uri the photo stays null
        // and takes the failure path.
        Bitmap photo = uri == null ? null : decode(uri.getPath(), width, height);
        if (photo == null) {
            Toast.makeText(this, "can not retrieve selected image", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        cropped = cropCenter(photo, width, height);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File folder = new File(getCacheDir(), "MyVideo_Data1");
                folder.mkdirs();
                // The time in the name gives every save its own file in the cache folder.
                File file = new File(folder, "crop_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException e) {
                    Toast.makeText(ActCropPhoto.this, "can not save the image", Toast.LENGTH_LONG).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("cropUrl", file.getAbsolutePath()));
                finish();
            }
        });
    }

    /** Decodes the image at no less than the given size, skipping what a smaller sample loses. */
    public static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the next halving would still reach the slot in both directions.
        // Example: a 4000x3000 photo for a 720x480 slot passes at 2 (2000x1500) and at 4
        // (1000x750), then stops because 500 is under 720, so the sample is 4.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The centre part of the photo with the aspect of width x height, scaled to that size. */
    public static Bitmap cropCenter(Bitmap photo, int width, int height) {
        int cropWidth = photo.getWidth();
        int cropHeight = photo.getHeight();
        // Compares the aspects by cross-multiplying in long, so large sizes don't overflow int.
        // Example: 1000x750 for 720x480 gives 480000 against 540000, so the photo is taller than
        // the slot; the else branch keeps the full width and cuts the height to 667.
        if ((long) cropWidth * height > (long) cropHeight * width) {
            // Math.max(1, …) keeps the cut at least one pixel wide or high, since createBitmap
            // rejects a zero size.
            cropWidth = Math.max(1, Math.round((float) cropHeight * width / height));
        } else {
            cropHeight = Math.max(1, Math.round((float) cropWidth * height / width));
        }
        // The offsets centre the cut: a photo 750 high with 667 rows kept starts at row 41.
        Bitmap centre = Bitmap.createBitmap(photo, (photo.getWidth() - cropWidth) / 2, (photo.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(centre, width, height, true);
    }
}
