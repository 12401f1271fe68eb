/*
 * Presses each home-screen action and checks which activity it starts, which permission it asks
 * for first, and the request code its result comes back under. Each feature follows the same
 * pattern: a first call without the permission only requests it (for the overlay, it opens the
 * system settings screen instead), and after a grant the same call starts the feature. An OK
 * result from the fire-prank or blow-fire screen finishes the home screen. JUnit makes a new
 * instance for each test method, so the field initialisers give every test its own resumed
 * activity.
 */
package com.pelrario.fireinphoneprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.fireinphoneprank.burnphotos.BurnPhotoActivity;
import com.pelrario.fireinphoneprank.fireprank.SetupFirePrank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final ShadowActivity shadow = shadowOf(activity);

    /**
     * Granting at the application level makes the activity's later permission checks pass.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void firePrankOpensSetupWhenOverlayAllowedAndClosesOnItsOk() {
        // With overlays allowed, the setup screen starts for a result, and returning OK to it is
        // expected to finish the home screen.
        ShadowSettings.setCanDrawOverlays(true);
        activity.onFirePrank(null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(SetupFirePrank.class.getName(), started.intent.getComponent().getClassName());
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firePrankAsksForOverlayPermissionWhenMissing() {
        // Without overlay permission, the system overlay settings action is started with request
        // code 1234.
        ShadowSettings.setCanDrawOverlays(false);
        activity.onFirePrank(null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
        assertEquals(1234, started.requestCode);
    }

    @Test
    public void blowFireAsksForMicrophoneThenOpensBlowFire() {
        ShadowSettings.setCanDrawOverlays(true);
        // With no microphone permission the first call only requests RECORD_AUDIO. Clearing the
        // started activities means the next read sees only the start that follows the grant.
        activity.onBlowFire(null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        shadow.clearNextStartedActivities();

        grant(Manifest.permission.RECORD_AUDIO);
        activity.onBlowFire(null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(BlowFireActivity.class.getName(), started.intent.getComponent().getClassName());
        // Blow-fire results come back under request code 500.
        assertEquals(500, started.requestCode);
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void burnPhotoAsksForStorageThenPicksAndOpensThePhoto() {
        activity.onBurnPhoto(null);
        // Storage is requested under code 200. The grant is then passed back by hand, with result
        // 0 (PERMISSION_GRANTED), which continues to the gallery under code 300.
        assertEquals(200, shadow.getLastRequestedPermission().requestCode);
        shadow.clearNextStartedActivities();
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(GalleryTabActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(300, gallery.requestCode);

        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/DCIM/a.jpg"));
        Intent burn = shadow.getNextStartedActivity();
        assertEquals(BurnPhotoActivity.class.getName(), burn.getComponent().getClassName());
        assertEquals(Uri.parse("file:///sdcard/DCIM/a.jpg"), burn.getData());
        assertEquals("/sdcard/DCIM/a.jpg", burn.getStringExtra("imguri"));
    }

    @Test
    public void fireTextNeedsStorage() {
        activity.onFireWallpaper(null);
        // The fire-text action requests storage under code 600; once that is granted, a second
        // call opens the letter keyboard directly.
        assertEquals(600, shadow.getLastRequestedPermission().requestCode);
        shadow.clearNextStartedActivities();
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onFireWallpaper(null);
        assertEquals(AlphabetsSelectorActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareRowShowsInstalledAppsAndSendsTheLink() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // The package is installed after the field's activity was created, so the share row is
        // checked on a newly created activity. The installed package's icon is expected to be
        // visible and the icon of the other, uninstalled package hidden.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        MainActivity fresh = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.imgView_whatsapp).getVisibility());
        assertEquals(View.GONE, fresh.findViewById(R.id.imgView_facebook).getVisibility());

        // The generic share icon wraps a send intent in a chooser. Its text is a space,
        // shared_by_dexati, a space, share_link, the package name, the referrer, then
        // "genericshare".
        fresh.onShareClick(fresh.findViewById(R.id.imgView_share));
        Intent chooser = shadowOf(fresh).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(" " + fresh.getString(R.string.shared_by_dexati) + " " + fresh.getString(R.string.share_link)
                + fresh.getPackageName() + fresh.referrer + "genericshare", text);

        // An app-specific icon sends directly, with text ending in that app's suffix.
        fresh.onShareClick(fresh.findViewById(R.id.imgView_whatsapp));
        Intent send = shadowOf(fresh).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("whatsapp"));
    }

    @Test
    public void backClosesTheScreenWhenNoAdIsReady() {
        // Back is expected to finish the screen and start nothing else.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadow.getNextStartedActivity());
    }
}
