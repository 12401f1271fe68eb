/*
 * Draws a full-screen fire animation over other apps and moves the fire to random spots whenever
 * the microphone level rises above 5. A start action adds the overlay once, posts a foreground
 * notification that opens BlowPrankNotificationActivity, and restarts noise sampling. Sampling is
 * a Runnable on the service's Handler that reposts itself every 300 ms while a screen-dim wake
 * lock is held. Screen metrics are written to public statics before the overlay is added.
 * onDestroy stops the animation, removes the overlay and stops sampling.
 */
package com.pelrario.fireinphoneprank.fireprank.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.pelrario.fireinphoneprank.BlowPrankNotificationActivity;
import com.pelrario.fireinphoneprank.R;
import com.pelrario.fireinphoneprank.media.NoiseMonitor;
import com.pelrario.fireinphoneprank.fireprank.CustomAnimationView;
import com.pelrario.fireinphoneprank.fireprank.utils.DisplayUtils;

@SuppressLint("NewApi")
public class BlowFireService extends Service {
    /**
     * Set after addView succeeds and cleared after removal, so repeated start actions never add a
     * second overlay view.
     */
    private boolean overlayShown;
    private WindowManager windowManager;
    private View overlayView;
    /**
     * Static, so these are overwritten by updateDisplayMetrics each time an overlay is shown; the
     * initial values hold only until then.
     */
    public static int screenHeight = 800;
    public static int densityDpi = 1;
    public static int scaleFactor = 1;
    public static int frameDelay = 20;
    private CustomAnimationView animationView;

    /**
     * Built on the thread that creates the service, so sampleRunnable runs on that looper, the
     * same thread that touches animationView.
     */
    private Handler handler = new Handler();
    private PowerManager.WakeLock wakeLock;
    private NoiseMonitor noiseMonitor;
    private boolean monitoring;
    private Runnable monitorStartRunnable = new Runnable() {
        @Override
        public void run() {
            startNoiseMonitoring();
        }
    };

    /**
     * Every call creates a new monitor and wake lock, so each start action stops and replaces the
     * ones from the call before.
     */
    private void initNoiseMonitoring() {
        // Stopping first releases the old wake lock and cancels the pending sample, so two
        // sampling loops never run at once.
        if (noiseMonitor != null) {
            stopNoiseMonitoring();
        }
        noiseMonitor = new NoiseMonitor();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, at least dimmed, while the microphone is
        // sampled.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");
        startNoiseMonitoring();
    }

    private void startNoiseMonitoring() {
        noiseMonitor.start();
        // Wake locks are reference counted by default, so a second acquire would need a second
        // release; the check keeps at most one hold for the single release in stopNoiseMonitoring.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // The first sample is taken 300 ms after start; from then on sampleRunnable schedules
        // itself.
        handler.postDelayed(sampleRunnable, 300);
    }

    private void stopNoiseMonitoring() {
        Log.i("Noise", "==== Stop Noise Monitoring===");
        // onDestroy calls this even when no start action ever ran. wakeLock is then null and the
        // first call throws; the exception is printed and nothing later in the block runs.
        try {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // Removing the pending runnables ends the loop, because sampleRunnable only continues
            // by reposting itself.
            handler.removeCallbacks(monitorStartRunnable);
            handler.removeCallbacks(sampleRunnable);
            noiseMonitor.stop();
            monitoring = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compared directly with NoiseMonitor.getAmplitude(), so its scale follows whatever units that
     * method returns.
     */
    private double noiseThreshold = 8;

    // Samples the microphone level every 300 ms and moves the fire when blowing is detected
    private Runnable sampleRunnable = new Runnable() {
        @Override
        public void run() {
            double value = noiseMonitor.getAmplitude();
            onNoiseLevel(value);
            // Any value above 5 moves the fire; the branches differ only in log tag. For example,
            // 9 logs "noise", 6 logs "blowing", and 5 or less does nothing.
            if (value > noiseThreshold) {
                Log.i("blow", "noise");
                animationView.placeFireRandomly();
            } else if (value > 5) {
                Log.i("blow", "blowing");
                animationView.placeFireRandomly();
            }
            // Reposted unconditionally, so sampling continues until stopNoiseMonitoring removes
            // the callback.
            handler.postDelayed(sampleRunnable, 300);
        }
    };

    /**
     * Receives every sampled value before the threshold checks; the body is empty, so the call has
     * no effect.
     */
    private void onNoiseLevel(double value) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // The animation is stopped before its view is detached from the window.
        if (animationView != null) {
            animationView.stopFire();
        }
        // Both may be null if the service is destroyed before any start action showed the overlay.
        // The finally block resets the flag even when removeView throws.
        if (windowManager != null && overlayView != null) {
            try {
                windowManager.removeView(overlayView);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                overlayShown = false;
            }
        }
        stopNoiseMonitoring();
        super.onDestroy();
    }

    /**
     * Any message removes the overlay and clears overlayShown; returning true marks the message as
     * handled.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (windowManager == null || overlayView == null) {
                return true;
            }
            try {
                windowManager.removeView(overlayView);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                overlayShown = false;
            }
            return true;
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is what the system delivers when it recreates a START_STICKY service, so a
        // recreated service stops instead of showing the fire again.
        if (intent != null) {
            if (intent.getAction().equals(ServiceActions.actionStartForeground)) {
                if (!overlayShown) {
                    showOverlay(getApplicationContext());
                }
                // The notification and noise monitoring are refreshed on every start action, even
                // when the overlay already exists.
                startForegroundNotification();
                initNoiseMonitoring();
            } else if (intent.getAction().equals(ServiceActions.actionStopForeground)) {
                // stopForeground(true) also removes the notification; stopSelf leads to onDestroy,
                // which tears down the overlay and monitoring.
                stopForeground(true);
                stopSelf();
            }
        } else {
            stopForeground(true);
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed, with the null
        // intent handled above.
        return START_STICKY;
    }

    private void showOverlay(Context context) {
        // Assigned before updateDisplayMetrics, which reads the default display through it.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        updateDisplayMetrics();
        // A full-screen system window over other apps. NOT_FOCUSABLE and NOT_TOUCHABLE pass keys
        // and touches to the apps below, LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS let it cover the
        // status bar area, and TRANSLUCENT lets the screen show through empty areas.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the window manager, not a parent view, supplies the
        // layout params.
        overlayView = layoutInflater.inflate(R.layout.layout_animation, null);
        animationView = (CustomAnimationView) overlayView.findViewById(R.id.animation_view);
        animationView.setClickable(false);
        animationView.setBlowFireEnable(true);
        // The view has no size until its first layout pass. The listener waits for that pass and
        // removes itself, so startFire runs once with the measured width and height.
        animationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = animationView.getMeasuredWidth();
                int height = animationView.getMeasuredHeight();
                animationView.startFire(width, height);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            overlayView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // The window is added only after the params and view are fully set up, and overlayShown is
        // set only if addView returns.
        windowManager.addView(overlayView, params);
        overlayShown = true;
        // Returns true for every key it receives, so those keys are consumed; back is only logged.
        overlayView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    Log.e("key", "back pressed");
                }
                return true;
            }
        });
    }

    /**
     * If notifications are not allowed, startForeground is never called and the service runs
     * without a foreground notification.
     */
    private void startForegroundNotification() {
        boolean isNotificationAllowed = DisplayUtils.isNotificationAllowed(this);
        if (isNotificationAllowed) {
            Intent stopNotificationIntent = new Intent(this, BlowPrankNotificationActivity.class);
            stopNotificationIntent.putExtra("com.pelrario.fireprank.service.action.stopPrank", true);
            // NEW_TASK is needed because the activity is started from outside an activity context.
            stopNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across start
            // actions and replaces its extras.
            PendingIntent stopPendingIntent = PendingIntent.getActivity(this, 0, stopNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentIntent(stopPendingIntent)
                    .setContentText(getString(R.string.tap_to_stop))
                    .build();
            // Reusing id 101 updates the existing notification rather than adding another.
            startForeground(101, notification);
        }
    }

    private int getNotificationIcon() {
        // From Lollipop on, a separate icon_lollipop resource is used instead of the launcher
        // icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_lollipop : R.drawable.ic_launcher;
    }

    /**
     * Reads the screen height and density into the shared statics. frameDelay becomes 10 when
     * scaleFactor is greater than 1, and 30 otherwise.
     */
    private void updateDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        densityDpi = DisplayUtils.getDensityDpi(this);
        scaleFactor = DisplayUtils.getScaleFactor(this);
        if (scaleFactor > 1) {
            frameDelay = 10;
        } else if (scaleFactor > 1) {
            frameDelay = 20;
        } else {
            frameDelay = 30;
        }
    }
}
