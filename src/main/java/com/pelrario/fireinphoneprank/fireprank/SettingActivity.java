/*
 * Settings screen that lets the user pick flame size and speed from two spinners and switch the
 * fire service on or off. Each selection is stored through DisplayUtils as a spinner position, so
 * the order of each label array is the order of the stored values 0, 1 and 2. The service is
 * controlled only by intents that carry the start or stop action. Changing a setting while the
 * toggle is on sends a stop and then a start. The two initialized flags stop each spinner's first,
 * automatic selection callback from restarting the service.
 */
package com.pelrario.fireinphoneprank.fireprank;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.pelrario.fireinphoneprank.R;
import com.pelrario.fireinphoneprank.fireprank.service.FireService;
import com.pelrario.fireinphoneprank.fireprank.service.ServiceActions;
import com.pelrario.fireinphoneprank.fireprank.utils.DisplayUtils;

public class SettingActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, ToggleButton.OnCheckedChangeListener {
    //Spinners
    Spinner sizeSpinner;
    Spinner speedSpinner;
    /**
     * Set after the first size callback. A Spinner reports its current selection once on layout,
     * and that call must not restart the service.
     */
    private boolean sizeInitialized;
    private boolean speedInitialized = false;
    //Fire switch toggle
    ToggleButton onOffToggle;
    /**
     * Index order matters, because the position is stored and not the label.
     */
    private String[] speedLabels;
    private String[] sizeLabels;

    /**
     * @param serviceClass class of the service
     * @return if the service is running
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        // Checks every running service entry against the class name. The Integer.MAX_VALUE limit
        // keeps the list from being cut short.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Toggles the service
     *
     * @param toggle the state
     */
    public void toggleService(boolean toggle) {
        // Both branches call startService. Stopping is requested by an intent with the stop
        // action, not by stopService.
        if (toggle) {
            Intent startIntent = new Intent(this, FireService.class);
            startIntent.setAction(ServiceActions.actionStartForeground);
            startService(startIntent);
        } else {
            Intent stopIntent = new Intent(this, FireService.class);
            stopIntent.setAction(ServiceActions.actionStopForeground);
            startService(stopIntent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resources are only available once the activity is attached
        speedLabels = new String[]{getString(R.string.slow),
                getString(R.string.medium), getString(R.string.fast)};
        sizeLabels = new String[]{getString(R.string.small),
                getString(R.string.medium), getString(R.string.large)};

        setContentView(R.layout.settings_activity_main);

        // Spinner element
        sizeSpinner = (Spinner) findViewById(R.id.spinner_size);
        // Creating adapter for spinner
        ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sizeLabels);
        // Drop down layout style - list view with radio button
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        sizeSpinner.setAdapter(sizeAdapter);
        // This listener is replaced further down by an anonymous one, so the activity's own empty
        // onItemSelected is not the one that runs.
        sizeSpinner.setOnItemSelectedListener(this);

        // Spinner element
        speedSpinner = (Spinner) findViewById(R.id.spinner_speed);
        // Creating adapter for spinner
        ArrayAdapter<String> speedAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, speedLabels);
        // Drop down layout style - list view with radio button
        speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        speedSpinner.setAdapter(speedAdapter);
        speedSpinner.setOnItemSelectedListener(this);


        // Setup the onOff switch
        onOffToggle = (ToggleButton) findViewById(R.id.toggle_on_off);
        // The checked state is set before the change listener is attached, so restoring it here
        // sends no intent.
        if (isServiceRunning(FireService.class)) {

            onOffToggle.setChecked(true);
        } else {
            onOffToggle.setChecked(false);
        }
        // Each user change sends one start or stop intent without checking isServiceRunning first.
        onOffToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Intent startIntent = new Intent(SettingActivity.this, FireService.class);
                    startIntent.setAction(ServiceActions.actionStartForeground);
                    startService(startIntent);

                } else {
                    Intent stopIntent = new Intent(SettingActivity.this,
                            FireService.class);
                    stopIntent.setAction(ServiceActions.actionStopForeground);

                    startService(stopIntent);
                }
            }
        });

        // Restores the stored position before the listener is attached. The spinner still reports
        // this selection after layout, and sizeInitialized absorbs that first call.
        sizeSpinner.setSelection(DisplayUtils.getFlameSize(this));

        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                // Saved on every callback, including the automatic first one, which writes back
                // the value that was just loaded.
                DisplayUtils.setFlameSize(SettingActivity.this, position);

                // Example: with the toggle on, the user picks Large (position 2). Value 2 is
                // stored, then a stop intent and a start intent are sent in that order. On the
                // first automatic callback sizeInitialized is still false, so nothing restarts.
                if (onOffToggle.isChecked() && sizeInitialized) {
                    toggleService(false);
                    toggleService(true);
                }
                sizeInitialized = true;

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        speedSpinner.setSelection(DisplayUtils.getFlameSpeed(this));
        speedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                DisplayUtils.setFlameSpeed(SettingActivity.this, position);
                // Same restart rule as for size, guarded by its own flag.
                if (onOffToggle.isChecked() && speedInitialized) {
                    toggleService(false);
                    toggleService(true);
                }
                speedInitialized = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }

    /**
     * The activity-level listener methods are empty; the anonymous listeners set in onCreate do
     * the work.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                               int position, long id) {
    }


    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Navigates up to the parent activity, then still passes the item to the superclass and
        // returns its result.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
