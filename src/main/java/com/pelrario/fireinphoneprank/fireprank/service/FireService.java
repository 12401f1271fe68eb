/*
 * Shows the fire animation in a full-screen overlay above other apps and records in shared
 * preferences whether it is running. BootReceiver reads that record to start the service again. A
 * start action adds the overlay once and posts a foreground notification that opens
 * FirePrankNotificationActivity. A stop action or a null intent removes the notification and stops
 * the service, after which onDestroy removes the overlay and clears the "service_running" flag.
 * Screen metrics are written to public statics before the overlay is added.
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
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.pelrario.fireinphoneprank.FirePrankNotificationActivity;
import com.pelrario.fireinphoneprank.R;
import com.pelrario.fireinphoneprank.fireprank.CustomAnimationView;
import com.pelrario.fireinphoneprank.fireprank.utils.DisplayUtils;

@SuppressLint("NewApi")
public class FireService extends Service {
    private boolean overlayShown;
    private WindowManager windowManager;
    private View overlayView;
    /**
     * Separate copies from the same-named statics in BlowFireService, overwritten each time this
     * service shows its overlay.
     */
    public static int screenHeight = 800;
    public static int densityDpi = 1;
    public static int scaleFactor = 1;
    public static int frameDelay = 20;
    private CustomAnimationView animationView;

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
        // Both may be null if the service is destroyed before any start action; the finally block
        // resets the flag even when removeView throws.
        if (windowManager != null && overlayView != null) {
            try {
                windowManager.removeView(overlayView);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                overlayShown = false;
            }
        }
        // Clearing the flag keeps BootReceiver from starting the service again; apply() writes to
        // disk asynchronously.
        getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit().putBoolean("service_running", false).apply();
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
        if (intent != null) {
            // Calling equals on the constant means an intent with no action matches neither
            // branch, and the service keeps running.
            if (ServiceActions.actionStartForeground.equals(intent.getAction())) {
                if (!overlayShown) {
                    showOverlay(getApplicationContext());
                }
                // Called on every start action, so the notification is reposted even when the
                // overlay already exists.
                showForegroundNotification();
            } else if (ServiceActions.actionStopForeground.equals(intent.getAction())) {
                // stopSelf leads to onDestroy, which removes the overlay and clears the running
                // flag.
                stopForeground(true);
                stopSelf();
            }
        } else {
            // The system delivers a null intent when it recreates this START_STICKY service, so a
            // recreated service stops here.
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    /**
     * If notifications are not allowed, startForeground is never called and the service runs
     * without a foreground notification.
     */
    private void showForegroundNotification() {
        boolean isNotificationAllowed = DisplayUtils.isNotificationAllowed(this);
        if (isNotificationAllowed) {
            Intent stopNotificationIntent = new Intent(this, FirePrankNotificationActivity.class);
            stopNotificationIntent.putExtra("com.pelrario.fireprank.service.action.stopPrank", true);
            stopNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras on each start.
            PendingIntent stopPendingIntent = PendingIntent.getActivity(this, 0, stopNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentIntent(stopPendingIntent)
                    .setContentText(getString(R.string.tap_to_stop))
                    .build();
            // Reusing id 101 updates the existing notification instead of adding one.
            startForeground(101, notification);
        }
    }

    private void showOverlay(Context context) {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        updateDisplayMetrics();
        // Unlike the blow variant, there are no NOT_FOCUSABLE or NOT_TOUCHABLE flags. The
        // full-screen overlay therefore can take focus and receives touches inside it, and
        // KEEP_SCREEN_ON holds the screen on while it is shown.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the window manager supplies the layout params.
        overlayView = layoutInflater.inflate(R.layout.layout_animation, null);
        animationView = (CustomAnimationView) overlayView.findViewById(R.id.animation_view);
        animationView.setClickable(false);
        // Waits for the first layout pass so the measured size is non-zero, then removes itself so
        // startFire runs only once.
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
        windowManager.addView(overlayView, params);
        overlayShown = true;
        // Written only after addView returns, so the flag is true only once the overlay has been
        // added.
        getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit().putBoolean("service_running", true).apply();
        // Returns true for every key, so keys the overlay receives, back included, are consumed
        // and not passed on; back is only logged.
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

    private int getNotificationIcon() {
        // From Lollipop on, the separate icon_lollipop resource is used instead of the launcher
        // icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_lollipop : R.drawable.ic_launcher;
    }

    /**
     * frameDelay becomes 10 when scaleFactor is greater than 1, and 30 otherwise.
     */
    private void updateDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // heightPixels comes from the default display's metrics and is stored in the static
        // screenHeight.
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
