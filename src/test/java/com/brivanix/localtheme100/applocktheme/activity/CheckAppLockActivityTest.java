/*
 * Robolectric tests for both paths of CheckAppLockActivity. Without the AppLock package it shows
 * an install screen whose button opens a store page, with a web page as fallback. With the package
 * it starts CopyService and finishes, or only shows a toast when every theme file is already
 * present. Analytics hits are checked through GAv4 debug log lines, and copied files are checked
 * byte for byte against the bundled assets.
 */
package com.brivanix.localtheme100.applocktheme.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import com.brivanix.localtheme100.applocktheme.ThemeResources;
import com.brivanix.localtheme100.applocktheme.service.CopyService;
import com.brivanix.localtheme54.applocktheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CheckAppLockActivityTest {
    /**
     * Robolectric builds a fresh application for each test, so package, permission and
     * started-service state does not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Google Analytics logs each hit from its own thread, so this waits up to five seconds for one. */
    private boolean hitSent(String pattern) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
                // matches() must match the whole message, so callers' patterns start and end with
                // ".*" to skip the other hit parameters.
                if (item.msg.matches("Hit delivery requested: " + pattern)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    private CheckAppLockActivity launch() {
        // setup() runs create, start and resume, so permissions and GAv4 debug logging are set
        // first, letting hitSent see hits sent during those calls.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowLog.setLoggable("GAv4", Log.DEBUG);
        return Robolectric.buildActivity(CheckAppLockActivity.class).setup().get();
    }

    private File themeFile(String folder, String name) {
        // This is the same path CopyService writes to: themeDirectory/folder/name.
        return new File(ThemeResources.themeDirectory + "/" + folder, name);
    }

    @Test
    public void startRecordsScreenViewAndShowsInstallScreen() throws Exception {
        CheckAppLockActivity activity = launch();

        assertTrue(hitSent(".*cd=启动程序, .*t=screenview, .*"));
        assertTrue(shadowOf((android.view.View) activity.findViewById(R.id.activity_check_app_lock_install)).getOnClickListener()
                instanceof InstallClickListener);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void installButtonOpensMarketPage() throws Exception {
        CheckAppLockActivity activity = launch();
        activity.findViewById(R.id.activity_check_app_lock_install).performClick();

        // getNextStartedActivity returns and removes the oldest intent the activity started, or
        // null if there is none.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.brivanix.app.lock.applock&referrer=utm_source%3DApplockTheme55",
                market.getDataString());
        // The flags must match exactly, so adding or dropping any flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, market.getFlags());
        assertTrue(hitSent(".*ea=下载AppLock, ec=显示下载界面, .*t=event, .*"));
    }

    @Test
    public void installButtonFallsBackToWebPageWithoutMarket() {
        CheckAppLockActivity activity = launch();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "http://play.google.com/store/apps/details?id=com.brivanix.app.lock.applock&referrer=utm_source%3DApplockTheme55"));
        // With checkActivities(true), startActivity throws ActivityNotFoundException for intents
        // no activity resolves. Only the web intent is registered, so the market intent fails and
        // the click must fall back to the web URL.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.activity_check_app_lock_install).performClick();

        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void leavingTheScreenFinishesIt() {
        // Only pause and stop are driven, with no finish() call, so isFinishing being true means
        // the activity finishes itself on stop.
        assertTrue(Robolectric.buildActivity(CheckAppLockActivity.class).setup().pause().stop().get().isFinishing());
    }

    /** Launches with AppLock installed and runs CopyService on the intent the activity started. */
    private void launchAndCopy() {
        // Registering this package name makes the activity take the installed path, which copies
        // the theme and closes the screen.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.brivanix.app.lock.applock";
        shadowOf(app.getPackageManager()).installPackage(info);
        CheckAppLockActivity activity = launch();
        assertEquals(app.getString(R.string.loading_theme), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Round-trips the started intent through a Parcel so the ThemeFileEntity list is written
        // and rebuilt by CREATOR, as in real delivery, instead of reusing the same objects.
        Parcel parcel = Parcel.obtain();
        shadowOf(app).getNextStartedService().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // Robolectric only records started services, so the service is built and started by hand.
        // startCommand(0, 1) passes flags 0 and start id 1, which queues the intent on the worker
        // thread.
        CopyService service = Robolectric.buildService(CopyService.class, delivered).create().startCommand(0, 1).get();
        // The queued intent runs only when the worker's looper is idled. That looper is found by
        // the thread name IntentService builds from the constructor's argument.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("IntentService[CopyService]")) {
                shadowOf(looper).idle();
            }
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void loadsThemeThroughCopyService() throws Exception {
        launchAndCopy();
        // files[i] is paired with themeFolderNames[i], so theme455Files must belong to the first
        // folder and theme355Files to the second.
        String[][] files = {ThemeResources.theme455Files, ThemeResources.theme355Files};
        for (int i = 0; i < 2; i++) {
            for (String name : files[i]) {
                String folder = ThemeResources.themeFolderNames[i];
                try (InputStream asset = app.getAssets().open(folder + "/" + name)) {
                    assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(themeFile(folder, name).toPath()));
                }
            }
        }
    }

    @Test
    public void installedThemeIsNotCopiedAgainUnlessAFileIsMissing() {
        launchAndCopy();
        // A second launch with every file present shows theme_already_installed and starts no
        // service.
        CheckAppLockActivity activity = launch();
        assertEquals(app.getString(R.string.theme_already_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        // Deleting one file from the second folder is enough to make the next launch show
        // loading_theme and start CopyService again.
        assertTrue(themeFile(ThemeResources.themeFolderNames[1], ThemeResources.theme355Files[1]).delete());
        launch();
        assertEquals(app.getString(R.string.loading_theme), ShadowToast.getTextOfLatestToast());
        assertEquals(CopyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
