/*
 * Restarts FireService with the start action whenever a broadcast arrives, but only if the stored
 * "service_running" flag is true. The flag lives in private shared preferences named after the
 * app_name string. FireService sets the flag after its overlay is added and clears it in
 * onDestroy.
 */
package com.pelrario.fireinphoneprank.fireprank.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrario.fireinphoneprank.R;
import com.pelrario.fireinphoneprank.fireprank.service.FireService;
import com.pelrario.fireinphoneprank.fireprank.service.ServiceActions;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences =
                context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

        boolean isServiceRunning = preferences.getBoolean("service_running", false);
        if (isServiceRunning) {
            Intent startIntent = new Intent(context, FireService.class);
            startIntent.setAction(ServiceActions.actionStartForeground);
            context.startService(startIntent);
        }

    }
}
