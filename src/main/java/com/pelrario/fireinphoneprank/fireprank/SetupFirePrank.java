package com.pelrario.fireinphoneprank.fireprank;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.dexati.adclient.AdManager;
import com.pelrario.fireinphoneprank.R;
import com.pelrario.fireinphoneprank.fireprank.service.FireService;
import com.pelrario.fireinphoneprank.fireprank.service.ServiceActions;

/**
 * Entry screen with one Start/Stop button for the fire service. Starting it closes this screen
 * with RESULT_OK.
 */
public class SetupFirePrank extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * @param serviceClass Class of the service
     * @return if the service is running
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops or starts the fire service based on the boolean.
     *
     * @param start start the service if true stop it if false
     */
    public void toggleService(boolean start) {
        if (start) {
            Intent startIntent = new Intent(SetupFirePrank.this, FireService.class);
            startIntent.setAction(ServiceActions.actionStartForeground);
            startService(startIntent);
            // Passes the launching intent back as the result before finishing, so the caller gets
            // RESULT_OK once the fire has been started.
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            Intent stopIntent = new Intent(SetupFirePrank.this, FireService.class);
            stopIntent.setAction(ServiceActions.actionStopForeground);
            startService(stopIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_fire);

        toolbar = (Toolbar) findViewById(R.id.sticker_action_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The title is wrapped in a font tag so it shows in white on the toolbar.
        setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.title_fire_prank) + "</font>"));

        // The button label comes from whether the service is running when the screen is created.
        // It is not refreshed on resume.
        setStartStopText(findViewById(R.id.startFireAnnimationButton));

        if (AdManager.isAdReady(getApplication()))
            AdManager.showAd();


    }

    /**
     * Sets the correct text(Start/Stop) based on if the service is
     * running or not.
     */
    public void setStartStopText(View view) {
        if (isServiceRunning(FireService.class))
            ((Button) view).setText(getString(R.string.stop));
        else
            ((Button) view).setText(getString(R.string.start));
    }

    /**
     * Set the text based on the start or stop value and toggles the service.
     *
     * @param view The view which was tapped
     */
    public void startStopFire(View view) {
        // The running state is checked at tap time rather than read from the label, so the button
        // does the right thing even if its text is out of date.
        if (isServiceRunning(FireService.class)) {
            ((Button) view).setText(getString(R.string.start));
            toggleService(false);
        } else {
            ((Button) view).setText(getString(R.string.stop));
            toggleService(true);
        }
    }
}
