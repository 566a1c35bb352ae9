/*
 * Robolectric tests of the about screen's install-or-open button and of its share and back
 * actions. Each test sets what the shadow package manager holds before the activity is set up, so
 * the label checks see that state from creation on. The packages vary from none, through an app
 * store, to the companion package with and without a launcher activity. The label and the intent
 * started by a tap are then checked.
 */
package com.galnovik.soundrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Registers an activity with a MAIN and LAUNCHER filter, the entry a launch-intent lookup
     * resolves; the bare package in the second test has no such entry.
     */
    private static void install(String packageName) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    private static Intent tapInstallOrOpen(AboutActivity activity) {
        activity.findViewById(R.id.install_or_open_geakos).performClick();
        // Gives null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(AboutActivity activity) {
        return ((TextView) activity.findViewById(R.id.install_or_open_geakos)).getText().toString();
    }

    @Test
    public void opensTheCompanionAppWhenInstalled() {
        install("com.galnovik.mobile");
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals(activity.getString(R.string.about_open_geakos), text(activity));

        Intent intent = tapInstallOrOpen(activity);
        assertEquals("com.galnovik.mobile", intent.getComponent().getPackageName());
        // Opening the companion app starts a new task and closes this screen, unlike the store
        // case below, which keeps the screen open.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCompanionWithoutALauncherEntryIsNotOpened() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.galnovik.mobile";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals(activity.getString(R.string.about_open_geakos), text(activity));
        // The label still offers to open the package, yet the tap starts nothing when the package
        // has no launcher activity.
        assertEquals(null, tapInstallOrOpen(activity));
    }

    @Test
    public void opensTheStorePageWhenTheStoreIsInstalled() {
        install("com.android.vending");
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals(activity.getString(R.string.about_install_geakos), text(activity));

        Intent intent = tapInstallOrOpen(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store intent is bound to the store package and carries a market URI that names the
        // companion package.
        assertEquals(Uri.parse("market://details?id=com.galnovik.mobile"), intent.getData());
        assertEquals("com.android.vending", intent.getPackage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void opensTheWebPageWithoutTheStore() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        Intent intent = tapInstallOrOpen(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://app.vendor.example"), intent.getData());
        // With no store present, no package is set, so any app that views the web address may take
        // the intent.
        assertEquals(null, intent.getPackage());
    }

    @Test
    public void sharesTheMessageAndGoesBack() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        activity.findViewById(R.id.share).performClick();
        // Share goes through a chooser, whose title and wrapped ACTION_SEND intent are both
        // checked.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.about_share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.share_geak_os_message), send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.mback_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
