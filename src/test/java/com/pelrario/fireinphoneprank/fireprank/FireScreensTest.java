/*
 * Drives the setup, settings and notification screens of the two fire overlays and checks the
 * service intents and activities they start. running fakes a running service in ActivityManager,
 * and the screens then offer stop instead of start. assertService and startedClass each take the
 * next recorded intent off Robolectric's queue, so the checks must follow the order in which
 * things were started. grant gives runtime permissions so that features needing them open directly
 * instead of asking first.
 */
package com.pelrario.fireinphoneprank.fireprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.fireinphoneprank.AlphabetsSelectorActivity;
import com.pelrario.fireinphoneprank.BlowFireActivity;
import com.pelrario.fireinphoneprank.BlowPrankNotificationActivity;
import com.pelrario.fireinphoneprank.FirePrankNotificationActivity;
import com.pelrario.fireinphoneprank.MainActivity;
import com.pelrario.fireinphoneprank.R;
import com.pelrario.fireinphoneprank.burnphotos.BurnPhotoActivity;
import com.pelrario.fireinphoneprank.fireprank.service.BlowFireService;
import com.pelrario.fireinphoneprank.fireprank.service.FireService;
import com.pelrario.fireinphoneprank.fireprank.service.ServiceActions;
import com.pelrario.fireinphoneprank.fireprank.utils.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/**
 * The screens that start, stop and set up the two fire overlays.
 */
@RunWith(RobolectricTestRunner.class)
public class FireScreensTest {

    private static void running(Class<?> service) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        // setServices replaces the whole list, so only this one service is reported as running.
        info.service = new ComponentName(app, service);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    private static void assertService(Intent intent, Class<?> service, String action) {
        // getComponent throws NullPointerException when no service was started, so a missing start
        // fails here.
        assertEquals(service.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static String startedClass(ShadowActivity shadow) {
        // Takes the next started activity off the queue; when none was started it is null and the
        // call throws.
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void setupStartsTheFireAndReturnsOk() {
        SetupFirePrank activity = Robolectric.setupActivity(SetupFirePrank.class);
        Button button = activity.findViewById(R.id.startFireAnnimationButton);
        // With no running service the button reads start; a click sends actionStartForeground to
        // FireService, sets RESULT_OK and finishes the screen.
        assertEquals(activity.getString(R.string.start), button.getText().toString());
        button.performClick();
        assertService(shadowOf(activity).getNextStartedService(), FireService.class, ServiceActions.actionStartForeground);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setupStopsARunningFire() {
        running(FireService.class);
        SetupFirePrank activity = Robolectric.setupActivity(SetupFirePrank.class);
        Button button = activity.findViewById(R.id.startFireAnnimationButton);
        // Once FireService is reported running the same button reads stop, and a click sends
        // actionStopForeground while leaving the screen open.
        assertEquals(activity.getString(R.string.stop), button.getText().toString());
        button.performClick();
        assertService(shadowOf(activity).getNextStartedService(), FireService.class, ServiceActions.actionStopForeground);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void blowFireScreenStartsOrStopsTheBlowService() {
        BlowFireActivity activity = Robolectric.setupActivity(BlowFireActivity.class);
        activity.onClickStartStopBlowFire(new Button(activity));
        assertService(shadowOf(activity).getNextStartedService(), BlowFireService.class, ServiceActions.actionStartForeground);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // The service is reported running before a second screen is set up; that screen's click
        // sends the stop action and does not finish.
        running(BlowFireService.class);
        BlowFireActivity again = Robolectric.setupActivity(BlowFireActivity.class);
        again.onClickStartStopBlowFire(new Button(again));
        assertService(shadowOf(again).getNextStartedService(), BlowFireService.class, ServiceActions.actionStopForeground);
        assertFalse(again.isFinishing());
    }

    @Test
    public void firePrankNotificationStopsTheFireAndOffersEveryFeature() {
        FirePrankNotificationActivity activity = Robolectric.setupActivity(FirePrankNotificationActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        // Opening this screen sends actionStopForeground to FireService at once, before any button
        // is used.
        assertService(shadow.getNextStartedService(), FireService.class, ServiceActions.actionStopForeground);
        // With storage and microphone permissions granted, each feature below opens its screen
        // directly instead of requesting permissions first.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        activity.startBurnPhoto(null);
        // The gallery is opened for a result; an OK result carrying a path extra makes the screen
        // start BurnPhotoActivity.
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(GalleryTabActivity.class.getName(), gallery.intent.getComponent().getClassName());
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/a.png"));
        assertEquals(BurnPhotoActivity.class.getName(), startedClass(shadow));

        activity.startFireText(null);
        assertEquals(AlphabetsSelectorActivity.class.getName(), startedClass(shadow));
        activity.startBlowFire(null);
        assertEquals(BlowFireActivity.class.getName(), startedClass(shadow));

        // The up button, android.R.id.home, opens MainActivity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), startedClass(shadow));

        FirePrankNotificationActivity other = Robolectric.setupActivity(FirePrankNotificationActivity.class);
        // startFirePrankAgain opens SetupFirePrank for a result, and an OK result from it finishes
        // this screen.
        other.startFirePrankAgain(null);
        ShadowActivity.IntentForResult setup = shadowOf(other).getNextStartedActivityForResult();
        assertEquals(SetupFirePrank.class.getName(), setup.intent.getComponent().getClassName());
        shadowOf(other).receiveResult(setup.intent, Activity.RESULT_OK, new Intent());
        assertTrue(other.isFinishing());
    }

    @Test
    public void blowPrankNotificationStopsTheBlowServiceAndOffersEveryFeature() {
        BlowPrankNotificationActivity activity = Robolectric.setupActivity(BlowPrankNotificationActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        // This screen stops the blow service, not the fire one, as soon as it opens.
        assertService(shadow.getNextStartedService(), BlowFireService.class, ServiceActions.actionStopForeground);

        activity.startFireText(null);
        // No permissions are granted yet in this test, so startFireText asks for them with request
        // code 600 instead of opening the text screen.
        assertEquals(600, shadow.getLastRequestedPermission().requestCode);
        // Cleared so that the next startedClass reads only what is started after the grant.
        shadow.clearNextStartedActivities();
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Feeding back the same code 600 with result 0, which is
        // PackageManager.PERMISSION_GRANTED, makes the screen carry on and open
        // AlphabetsSelectorActivity.
        activity.onRequestPermissionsResult(600, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(AlphabetsSelectorActivity.class.getName(), startedClass(shadow));

        // The grant above covers storage, so burn photo goes straight to the gallery here.
        activity.startBurnPhoto(null);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/a.png"));
        assertEquals(BurnPhotoActivity.class.getName(), startedClass(shadow));

        // The blow control opens BlowFireActivity for a result; an OK result from it finishes this
        // screen.
        activity.startStopBlowFire(null);
        ShadowActivity.IntentForResult blow = shadow.getNextStartedActivityForResult();
        assertEquals(BlowFireActivity.class.getName(), blow.intent.getComponent().getClassName());
        shadow.receiveResult(blow.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());

        BlowPrankNotificationActivity other = Robolectric.setupActivity(BlowPrankNotificationActivity.class);
        // onFirePrank opens SetupFirePrank.
        other.onFirePrank(null);
        assertEquals(SetupFirePrank.class.getName(), startedClass(shadowOf(other)));
    }

    @Test
    public void settingsStoreSizeAndSpeedAndSwitchTheFire() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The settings screen is found the way the system finds it, through
        // ACTION_APPLICATION_PREFERENCES within the app's package; if the manifest declared no
        // such activity, resolveActivity would return null and the next line would throw.
        Intent open = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName());
        ResolveInfo settings = app.getPackageManager().resolveActivity(open, 0);
        Class<? extends Activity> screen = Class.forName(settings.activityInfo.name).asSubclass(Activity.class);
        SettingActivity activity = (SettingActivity) Robolectric.buildActivity(screen,
                open.setClassName(app, settings.activityInfo.name)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Spinner size = activity.findViewById(R.id.spinner_size);
        Spinner speed = activity.findViewById(R.id.spinner_speed);
        ToggleButton toggle = activity.findViewById(R.id.toggle_on_off);
        // Idling after setup lets the spinners' first selection callbacks run before the test
        // makes its own selections.
        shadowOf(Looper.getMainLooper()).idle();

        size.setSelection(2);
        speed.setSelection(1);
        // Spinner selection callbacks arrive through the main looper, so idling is needed before
        // the stored size and speed can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, DisplayUtils.getFlameSize(activity));
        assertEquals(1, DisplayUtils.getFlameSpeed(activity));
        // With the toggle off, changing size or speed only stores the values and starts no
        // service.
        assertEquals(null, shadow.getNextStartedService());

        toggle.setChecked(true);
        assertService(shadow.getNextStartedService(), FireService.class, ServiceActions.actionStartForeground);
        size.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // With the fire on, changing the size restarts it: a stop action followed by a start
        // action, checked in queue order.
        assertService(shadow.getNextStartedService(), FireService.class, ServiceActions.actionStopForeground);
        assertService(shadow.getNextStartedService(), FireService.class, ServiceActions.actionStartForeground);
        toggle.setChecked(false);
        // Turning the toggle off sends a single stop action.
        assertService(shadow.getNextStartedService(), FireService.class, ServiceActions.actionStopForeground);
    }
}
