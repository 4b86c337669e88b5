/*
 * Boots the app under Robolectric with native graphics, first preparing the device: a PNG in a
 * media folder registered with MediaProvider, and a local FileServer whose URL goes into the
 * ads.base.url property. It then resolves the launcher from the package manager's launch intent,
 * builds and sets up that activity, lays the window out at 720 by 1280, draws it to a bitmap,
 * writes the PNG and collects the visible texts by walking the view tree.
 */
package videoeditor.videomaker.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.android.providers.media.MediaProvider;
import com.elvatra.video.Video_Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.FileServer;

/**
 * Starts the app as Android does: the Application from the manifest, then the manifest's launcher.
 * Also the README's start command: it leaves a PNG of the screen (-Dscreen.png=FILE) and prints
 * the texts that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void launcherShowsSplashWithContinueText() throws Exception {
        // The device this runs on: a photo in its media library, and the app's server on this machine.
        File camera = new File(tmp.getRoot(), "Camera");
        camera.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(camera, "photo.png"))) {
            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaProvider.register(tmp.getRoot());
        // Port 0 asks for any free port; the returned base URL is handed to the app through
        // ads.base.url.
        System.setProperty("ads.base.url", FileServer.start(0));

        Context context = ApplicationProvider.getApplicationContext();
        // Proves the manifest's Application was created and is what Video_Application.instance
        // holds.
        assertSame(context, Video_Application.instance);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks posted to the main looper during setup, so the screen reflects them
        // before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity_Splash_Start_App.class, activity.getClass());

        View root = activity.getWindow().getDecorView();
        // Measure and layout with exact specs give the view tree the bitmap's size before it is
        // drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The PNG goes to the file named by the screen.png system property, or to
        // target/screen.png when none is given.
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Cleared so later tests in the same JVM do not inherit this test's server address.
        System.clearProperty("ads.base.url");
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        for (String text : texts) {
            System.out.println(text);
        }
        // Passes only if the splash's festival_splash_4 text is among the texts gathered.
        assertTrue(texts.contains(((TextView) activity.findViewById(R.id.festival_splash_4)).getText().toString()));
    }

    /**
     * Depth-first walk that adds each non-empty TextView text in view order; a view that is not
     * VISIBLE is skipped along with all its children, so hidden text never appears in the output.
     */
    private static void visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
