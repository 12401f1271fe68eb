/*
 * doInBackground returns the written file, or null when the write throws. onPostExecute runs on
 * the UI thread and does nothing for null, so the broadcast, the toast and the listener are
 * reached only for a file that was written.
 */
package com.pelrario.fireinphoneprank.fireprank.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.pelrario.fireinphoneprank.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as a PNG into the public Pictures folder off the UI thread, then tells the media
 * scanner, says so and hands the file to the listener.
 */
public class SaveImageTask extends AsyncTask<Void, Void, File> {

    private final Context context;
    private final Bitmap bitmap;
    private final OnImageSavedListener listener;

    public SaveImageTask(Context context, Bitmap bitmap, OnImageSavedListener listener) {
        this.context = context;
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(Void... params) {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is not checked. If the folder is missing, opening the stream throws
        // and the task returns null.
        directory.mkdirs();
        // The millisecond timestamp keeps each save's name apart from earlier ones.
        File file = new File(directory, "FireText_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            return;
        }
        // The scan request makes the new picture visible to gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(context, R.string.saved_successfull, Toast.LENGTH_SHORT).show();
        // Called last, after the toast, and only with a non-null file.
        listener.onImageSaved(file);
    }
}
