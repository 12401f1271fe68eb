/*
 * Runs FireService and BlowFireService through Robolectric's service controller and checks the
 * overlay views they add to the window manager, their foreground notifications, their wake locks,
 * the MediaRecorder they use and the restart on boot. Microphone stands in for MediaRecorder
 * across the class; startBlowFire sets its static fields before each service is created. lit draws
 * an overlay view into a bitmap and counts opaque pixels, so a lit flame shows up as a non-zero
 * count.
 */
package com.pelrario.fireinphoneprank.fireprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelrario.fireinphoneprank.BlowPrankNotificationActivity;
import com.pelrario.fireinphoneprank.FirePrankNotificationActivity;
import com.pelrario.fireinphoneprank.R;
import com.pelrario.fireinphoneprank.fireprank.service.BlowFireService;
import com.pelrario.fireinphoneprank.fireprank.service.FireService;
import com.pelrario.fireinphoneprank.fireprank.service.ServiceActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * The two overlay services, driven as Android drives them, and the boot restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FireServiceTest.Microphone.class)
public class FireServiceTest {

    /**
     * The microphone: tests set the level MediaRecorder reports, and whether it is busy or stops
     * before any audio came, as a device's does.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Returned as is by getMaxAmplitude, so a test changes what the service hears by assigning
         * it, even while the service runs.
         */
        static int level;
        static boolean busy;
        static boolean noAudioYet;
        /**
         * Set in prepare before the busy check, so it holds the most recent recorder even when
         * prepare throws; tests use it to check that this recorder was released.
         */
        static Microphone last;

        @Implementation
        protected int getMaxAmplitude() {
            return level;
        }

        @Implementation
        protected void prepare() {
            last = this;
            if (busy) {
                throw new IllegalStateException("microphone busy");
            }
            super.prepare();
        }

        @Implementation
        protected void start() {
            // A start on a recorder that was not prepared throws, so the service must call prepare
            // first.
            if (getState() != STATE_PREPARED) {
                throw new IllegalStateException("start called in state " + getState());
            }
            super.start();
        }

        @Implementation
        protected void stop() {
            // Throws before the shadow's own stop runs, so the recorder ends released only if the
            // service releases it after a failed stop.
            if (noAudioYet) {
                throw new RuntimeException("stop failed: no audio yet");
            }
            super.stop();
        }
    }

    private static List<View> overlays(Context context) {
        // The views currently added through the window manager; a removed overlay drops out of
        // this list.
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static Intent action(String action) {
        return new Intent().setAction(action);
    }

    /** Opaque pixels the view draws; with (x, y) given, only that pixel. */
    private static int lit(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Any negative x selects the whole-view count, and y is then ignored.
        if (x >= 0) {
            return bitmap.getPixel(x, y) >>> 24 == 0xff ? 1 : 0;
        }
        int count = 0;
        // Samples every fourth pixel each way: a 100 by 100 view is checked at 25 by 25, that is
        // 625 points.
        for (int i = 0; i < bitmap.getWidth(); i += 4) {
            for (int j = 0; j < bitmap.getHeight(); j += 4) {
                count += bitmap.getPixel(i, j) >>> 24 == 0xff ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void fireServiceShowsTheOverlayTillStopped() {
        // create, then startCommand with flags 0 and start id 1, delivering the start action as
        // the system would.
        ServiceController<FireService> controller = Robolectric.buildService(FireService.class,
                action(ServiceActions.actionStartForeground)).create().startCommand(0, 1);
        FireService service = controller.get();
        assertEquals(1, overlays(service).size());
        // Idling lets the overlay's posted setup run before animation_view is looked up and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        CustomAnimationView view = overlays(service).get(0).findViewById(R.id.animation_view);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(service.getString(R.string.tap_to_stop), shadowOf(notification).getContentText());
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FirePrankNotificationActivity.class.getName(), target.getComponent().getClassName());

        // Nothing is lit before a touch; a touch down at (100, 200) lights that point but not
        // (250, 400), so the flame appears where the finger went down.
        assertEquals(0, lit(view, 100, 200));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        assertEquals(1, lit(view, 100, 200));
        assertEquals(0, lit(view, 250, 400));

        // The stop action arrives through onStartCommand and makes the service stop itself; the
        // overlay is checked as gone once the controller has destroyed the service.
        service.onStartCommand(action(ServiceActions.actionStopForeground), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertEquals(0, overlays(service).size());
    }

    /** Starts BlowFireService with the microphone as given, the level in the monitor's units. */
    private static ServiceController<BlowFireService> startBlowFire(boolean busy, boolean noAudioYet, int level) {
        Microphone.busy = busy;
        Microphone.noAudioYet = noAudioYet;
        // The level is scaled by 2700: level 3 makes the recorder report an amplitude of 8100,
        // level 6 one of 16200.
        Microphone.level = 2700 * level;
        return Robolectric.buildService(BlowFireService.class,
                action(ServiceActions.actionStartForeground)).create().startCommand(0, 1);
    }

    @Test
    public void blowFireServiceLightsFlamesOnlyWhenTheMicrophoneHearsBlowing() {
        ServiceController<BlowFireService> controller = startBlowFire(false, false, 3);
        BlowFireService service = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        View view = overlays(service).get(0).findViewById(R.id.animation_view);
        // The wake lock is taken when the service starts and is held while it listens.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        Intent target = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(BlowPrankNotificationActivity.class.getName(), target.getComponent().getClassName());

        // At level 3, 900 ms of looper time lights nothing; at level 6 the overlay lights within
        // the next 300 ms, so the blowing threshold lies above 8100 and at or below 16200 reported
        // amplitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(0, lit(view, -1, -1));

        Microphone.level = 2700 * 6;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotEquals(0, lit(view, -1, -1));

        // A second start action replaces the monitor and wake lock, and lets go of the first.
        Microphone first = Microphone.last;
        // A second start command, start id 2, reaches the service that is already running.
        controller.startCommand(0, 2);
        assertFalse(wakeLock.isHeld());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, first.getState());
        wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // The overlay is not added a second time, so one view remains.
        assertEquals(1, overlays(service).size());

        controller.destroy();
        // Destroying releases the second wake lock and removes the overlay.
        assertFalse(wakeLock.isHeld());
        assertEquals(0, overlays(service).size());
    }

    @Test
    public void blowFireServiceRunsOnAndLetsGoOfAMicrophoneThatFails() {
        // busy makes prepare throw; the service keeps running, the failed recorder ends released,
        // and even level 6 lights nothing.
        ServiceController<BlowFireService> controller = startBlowFire(true, false, 6);
        BlowFireService service = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
        assertEquals(0, lit(overlays(service).get(0).findViewById(R.id.animation_view), -1, -1));
        controller.destroy();

        // Stopped before any audio came, the recorder is still released.
        startBlowFire(false, true, 6).destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
    }

    private static void boot(Context context) {
        // Idling lets any receiver registered for the boot broadcast run before the caller checks
        // for started services.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootRestartsTheOverlayOnlyWhenTheLastRunWasLeftOn() {
        Context context = RuntimeEnvironment.getApplication();
        boot(context);
        // With no earlier run, boot starts nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // A FireService that was started and not destroyed counts as left on, so boot starts it
        // again with the start action; after destroy, boot starts nothing, so destroying clears
        // that state.
        ServiceController<FireService> controller = Robolectric.buildService(FireService.class,
                action(ServiceActions.actionStartForeground)).create().startCommand(0, 1);
        boot(context);
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FireService.class.getName(), restart.getComponent().getClassName());
        assertEquals(ServiceActions.actionStartForeground, restart.getAction());

        controller.destroy();
        boot(context);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
