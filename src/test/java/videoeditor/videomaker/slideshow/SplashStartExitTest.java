/*
 * Exercises the app's first screens under Robolectric: the splash and its continue button, the
 * storage permission prompt and its info dialog, the ad-free shortcut, the app-open ad kept by
 * AppOpenManager, the start screen's buttons, and the exit screen fed by a local FileServer or by
 * an unreachable URL. Results are read through Robolectric shadows (the next started intent, the
 * latest dialog, logs by tag), and posted work runs by idling the main looper.
 */
package videoeditor.videomaker.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.test.core.app.ApplicationProvider;

import com.ads.exitview.Exit_app_Activity;
import com.elvatra.magic.activity.Activity_Grid_Magic_Video;
import com.elvatra.video.Activity.Activity_Creation_Video;
import com.elvatra.video.Activity.Activity_Photo_Selection_More;
import com.elvatra.video.Activity.Activity_Start_App;
import com.elvatra.video.Video_Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import server.FileServer;

/** The splash, the app-open ad, the start screen and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartExitTest {
    /**
     * Action of the intent Robolectric records when an activity asks for runtime permissions.
     */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final Application app = ApplicationProvider.getApplicationContext();

    @After
    public void clearServer() {
        System.clearProperty("ads.base.url");
    }

    private void grantStorage() {
        // With both storage permissions granted the splash does not ask for them, so the continue
        // tap can go straight on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void continueTapOpensStartScreenAndShowsInterstitial() {
        grantStorage();
        Activity_Splash_Start_App splash = Robolectric.buildActivity(Activity_Splash_Start_App.class).setup().get();
        idle();
        // The tap and the idle that follows let the interstitial be displayed and hidden, as the
        // logs check, before the start screen opens.
        splash.tvRetry.performClick();
        idle();
        assertEquals(Activity_Start_App.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("AppLovinAds_log").stream().anyMatch(l -> l.msg.startsWith("onAdDisplayed")));
        assertTrue(ShadowLog.getLogsForTag("AppLovinAds_log").stream().anyMatch(l -> l.msg.startsWith("onAdHidden")));
    }

    @Test
    public void refusedPermissionShowsInfoDialogWhoseYesAsksAgainAndNoCloses() {
        Activity_Splash_Start_App splash = Robolectric.buildActivity(Activity_Splash_Start_App.class).setup().get();
        splash.tvRetry.performClick();
        // No grant was made, so the tap asks for permission instead of opening the start screen.
        assertEquals(PERMISSION_REQUEST, shadowOf(splash).getNextStartedActivity().getAction());

        // A result of -1, PackageManager.PERMISSION_DENIED, brings up the "Info?" dialog.
        splash.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Info?", shadowOf(dialog).getTitle().toString());
        // Kept to check that Yes issues a new request rather than leaving the old one as the
        // latest.
        Object refused = shadowOf(splash).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(refused, shadowOf(splash).getLastRequestedPermission());
        assertTrue(!splash.isFinishing());

        // A second refusal shows the dialog again, and its negative button ends the splash.
        splash.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adFreeSplashGoesOnByItself() {
        grantStorage();
        // With ad_free stored in the purchase preferences the splash needs no tap: nothing is
        // started during setup, and once the looper advances 100 ms the start screen opens.
        app.getSharedPreferences("purchase", 0).edit().putBoolean("ad_free", true).commit();
        Activity_Splash_Start_App splash = Robolectric.buildActivity(Activity_Splash_Start_App.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Activity_Start_App.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appOpenAdLoadsOnFirstStartAndShowsOnTheNext() {
        // Android creates the manifest's providers at process start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "videoeditor.videomaker.slideshow.lifecycle-process");
        // Read from the running Application, so the ad checked here is the one its lifecycle
        // handling acts on.
        AppOpenManager manager = ((Video_Application) app).appOpenManager;
        Robolectric.buildActivity(Activity_Start_App.class).setup().pause().stop();
        // The process counts as stopped a moment after its last activity stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the first start and stop an ad has been loaded with the app-open unit id from the
        // app's resources.
        assertEquals(app.getString(R.string.AdMob_AppOpen_Ads), manager.appOpenAd.getAdUnitId());
        // The second start, run through the idle, shows the loaded ad, which the log line
        // confirms.
        Robolectric.buildActivity(Activity_Start_App.class).setup();
        idle();
        // Shown, dismissed, and a new one loaded for the next start.
        assertTrue(!AppOpenManager.isShowingAd);
        assertNotNull(manager.appOpenAd);
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream().anyMatch(l -> l.msg.equals("Will show ad.")));
    }

    @Test
    public void startScreenButtonsOpenTheirScreens() {
        grantStorage();
        Activity_Start_App start = Robolectric.buildActivity(Activity_Start_App.class).setup().get();
        // buttons[i] must open screens[i], so the two arrays stay in the same order.
        int[] buttons = {R.id.festival_start_2, R.id.festival_start_3, R.id.festival_start_4};
        Class<?>[] screens = {Activity_Photo_Selection_More.class, Activity_Grid_Magic_Video.class, Activity_Creation_Video.class};
        for (int i = 0; i < buttons.length; i++) {
            start.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backWithoutAdsAndNoStaysWithNothingStopped() {
        // With no active network, back offers a dialog instead of the exit screen.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // stopRequested is static and outlives a single test, so it is reset before checking that
        // it stays false.
        Video_Application.stopRequested = false;
        Activity_Start_App start = Robolectric.buildActivity(Activity_Start_App.class).setup().get();
        start.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(!Video_Application.stopRequested && !start.isFinishing());
    }

    @Test
    public void backOpensExitScreenListingServerAppsWithWorkingButtons() throws Exception {
        // Port 0 picks a free port; with a reachable server, back opens the exit screen directly.
        System.setProperty("ads.base.url", FileServer.start(0));
        Activity_Start_App start = Robolectric.buildActivity(Activity_Start_App.class).setup().get();
        start.onBackPressed();
        Intent exitIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(Exit_app_Activity.class.getName(), exitIntent.getComponent().getClassName());

        // Built from the very intent the start screen sent, so any extras it carries reach the
        // exit screen.
        Exit_app_Activity exit = Robolectric.buildActivity(Exit_app_Activity.class, exitIntent).setup().get();
        // Polls up to 100 times 50 ms, about 5 s, sleeping so the list's loading can progress and
        // idling so work posted back to the main thread runs, until the adapter is set.
        for (int i = 0; i < 100 && exit.adapter == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // The server's list yields at least two apps.
        assertTrue(exit.gridView.getAdapter().getCount() >= 2);
        exit.startButton.performClick();
        assertEquals(Activity_Start_App.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        exit.finishButton.performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitScreenButtonsWorkWithServerDown() throws Exception {
        // No server is expected at this address, so the list load fails.
        System.setProperty("ads.base.url", "http://localhost:9/");
        Exit_app_Activity exit = Robolectric.buildActivity(Exit_app_Activity.class).setup().get();
        for (int i = 0; i < 100 && exit.adapter == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // A failed load still installs an adapter, but an empty one, and the finish button still
        // works.
        assertEquals(0, exit.gridView.getAdapter().getCount());
        exit.finishButton.performClick();
        assertTrue(exit.isFinishing());
    }
}
