/*
 * Screen with one button that toggles the blow-fire foreground service. Each tap asks
 * ActivityManager whether BlowFireService is running, sends it the stop or start action to match,
 * and relabels the button with the opposite command. Starting also ends this screen with
 * RESULT_OK, which the caller that opened it for request 700 uses to close itself.
 */
package com.pelrario.fireinphoneprank;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.pelrario.fireinphoneprank.fireprank.service.BlowFireService;
import com.pelrario.fireinphoneprank.fireprank.service.ServiceActions;

public class BlowFireActivity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Compares fully qualified class names against each running service entry and returns true at
     * the first match.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);

        // get all the running services
        // Integer.MAX_VALUE - it will list all the running services
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both branches go through startService with an action string. Stopping is also requested
     * through startService, which leaves the service to act on actionStopForeground itself.
     */
    public void startOrStopService(boolean isStart) {

        if (isStart) {
            // start the service from here
            Intent startIntent = new Intent(this, BlowFireService.class);
            startIntent.setAction(ServiceActions.actionStartForeground);
            startService(startIntent);

            // The intent is returned with RESULT_OK before finish, so the opener learns that the
            // fire was started.
            setResult(RESULT_OK, this.getIntent());
            finish();

        } else {

            // stop the service from here
            Intent startIntent = new Intent(this, BlowFireService.class);
            startIntent.setAction(ServiceActions.actionStopForeground);
            startService(startIntent);

        }
    }

    public void onClickStartStopBlowFire(View view) {

        if (isServiceRunning(BlowFireService.class)) {
            ((Button) view).setText(getString(R.string.start_blow_fire));
            // Service is active
            startOrStopService(false);
        } else {
            ((Button) view).setText(getString(R.string.stop_blow_fire));
            // Service is not active
            startOrStopService(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blow_fire);

        toolbar = (Toolbar) findViewById(R.id.sticker_action_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.title_blow_fire) + "</font>"));
    }
}
