/*
 * Draws a photo scaled to fit the view, with one frame of a horizontal fire sprite strip over its
 * lower half, and moves to the next frame every 200 ms while animating. setBitmap supplies the
 * photo. setFrames cuts the sprite into equal frame rectangles and starts the loop. createGif
 * stops the loop and renders every frame onto a copy of the photo at half the view's size. saveGif
 * then encodes those bitmaps with GifEncoder into a timestamped file in the folder picked by
 * getCameraDirectory. It records the file for getGifSavedFilePath and broadcasts media-scan
 * intents for it.
 */
package com.pelrario.fireinphoneprank.burnphotos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pelrario.fireinphoneprank.media.GifEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BurnPhotoView extends View {

    /**
     * Constant false, so the extra full-canvas sprite draws in onDraw and createGif never run.
     */
    private final static boolean BLUR_FLAG = false;

    private Context context;

    /**
     * Rebuilt by each onDraw that has a photo. The fire pass uses it as both the clip and the base
     * for the fire rectangle.
     */
    private RectF photoRect;

    private Bitmap fireSprite;

    /**
     * Source rectangles of each frame inside fireSprite, ordered left to right, all the sprite's
     * full height.
     */
    private ArrayList<Rect> frameRects;

    private boolean animating;

    private Bitmap sourceBitmap;

    /**
     * Null when the output stream could not be opened. Otherwise it is the most recently written
     * GIF.
     */
    private File gifFile;

    public BurnPhotoView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BurnPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BurnPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void init() {

    }

    /**
     * The frame width uses integer division, so leftover pixels at the right edge are never shown.
     * For example, width 1000 and count 9 give 111-pixel frames, with the last covering 888 to
     * 999. A count of zero throws ArithmeticException.
     */
    public void setFrames(Bitmap image, int count) {
        fireSprite = image;
        frameRects = new ArrayList<Rect>();
        int frameWidth = image.getWidth() / count;
        for (int i = 0; i < count; i++) {
            frameRects.add(new Rect(i * frameWidth, 0, i * frameWidth + frameWidth, image.getHeight()));
        }

        animating = true;
        invalidate();
    }

    /**
     * Above Android M the file is exposed through a FileProvider content URI under this authority,
     * which must match a provider declared in the manifest. Older versions use a plain file URI.
     * Each broadcast grants read permission on that URI.
     */
    private void notifyMediaScanner(Context context, File file) {
        Uri contentUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            contentUri = FileProvider.getUriForFile(context, "com.pelrario.fireinphoneprank.fileprovider", file);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Intent intent = new Intent("android.hardware.action.NEW_PICTURE", contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.sendBroadcast(intent);
        }

        Intent intent = new Intent("com.android.camera.NEW_PICTURE", contentUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.sendBroadcast(intent);

        // The media scanner reads only file URIs.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }

    public void saveGif(ArrayList<Bitmap> list) {
        GifEncoder encoder = new GifEncoder();
        encoder.setRepeat(0);
        FileOutputStream out = null;
        String thumbPath = getCameraDirectory().getPath();
        Log.e("Camera Path", thumbPath);
        File thumbDirectory = new File(thumbPath);
        if (!thumbDirectory.exists())
            thumbDirectory.mkdirs();
        // Naming the file by the current time in milliseconds gives each save its own file.
        final File file = new File(thumbDirectory, System.currentTimeMillis() + ".gif");
        try {
            // A failure here is only logged. Whether the file can actually be written is decided
            // by opening the stream below.
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // No GIF is reported when the file cannot be written.
            gifFile = null;
            return;
        }

        // Frames are added in list order, which is the order createGif drew them in.
        encoder.start(out);
        for (Bitmap bitmap : list) {
            encoder.addFrame(bitmap);
        }
        encoder.finish();

        // The bitmaps are recycled once encoded and the list is cleared, so no caller keeps
        // recycled bitmaps.
        for (Bitmap bitmap : list) {
            bitmap.recycle();
        }

        gifFile = file;
        list.clear();
        notifyMediaScanner(context, file);
        notifyMediaScanner(context, file);
    }

    /**
     * Clearing animating first stops onDraw from scheduling more frames while this runs off the UI
     * thread. The local frameID shadows the field, so the GIF always starts at frame 0 and the
     * on-screen position is untouched.
     */
    public void createGif() {
        animating = false;
        // Without a loaded photo and its fire frames there is nothing to burn, and no GIF is made.
        if (sourceBitmap == null || frameRects == null) {
            return;
        }

        int frameID = 0;
        ArrayList<Bitmap> list = new ArrayList<Bitmap>();
        while (frameID < frameRects.size()) {
            Bitmap bitmap;

            RectF displayRect = new RectF();
            // Fits the photo into half the view's size. The height is first derived from half the
            // width. If that is taller than half the view height, the height is clamped and the
            // width derived instead. On a 1080x1920 view a 3000x4000 photo gives 540x720. On a
            // 1080x600 view a 4000x3000 photo gives 540x405, which exceeds 300, so the result
            // becomes 400x300.
            float tempWidth = getWidth() / 2;
            float tempHeight = getHeight() / 2;
            float aspectR = (sourceBitmap.getWidth() * 1.0f) / (sourceBitmap.getHeight() * 1.0f);

            tempWidth = (1.0f * tempWidth);
            tempHeight = (1.0f * tempWidth) / aspectR;
            displayRect.top = ((getHeight() / 2) - tempHeight) / 2;
            displayRect.bottom = ((getHeight() / 2) - tempHeight) / 2;
            if (tempHeight > (1.0f * (getHeight() / 2))) {
                tempHeight = (1.0f * (getHeight() / 2));
                tempWidth = (1.0f * tempHeight) * aspectR;
                displayRect.left = (getWidth() / 2 - tempWidth) / 2;
                displayRect.right = (getWidth() / 2 - tempWidth) / 2;
                displayRect.top = 0;
                displayRect.bottom = 0;
            }

            // Create target rect
            RectF targetRect = new RectF((int) displayRect.left, (int) displayRect.top, (int) (tempWidth + displayRect.left), (int) (tempHeight + displayRect.top));

            // Move target rect's origin
            targetRect.offsetTo(0, 0);

            // ARGB_8888 takes 4 bytes per pixel, so a 540x720 frame is about 1.5 MB. All frames
            // are held in the list until saveGif encodes them, about 14 MB for 9 frames.
            bitmap = Bitmap.createBitmap((int) targetRect.width(), (int) targetRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(sourceBitmap, null, targetRect, null);

            // Create fire rect
            RectF fireTargetRect = new RectF(targetRect);

            // Move fire rect's origin
            fireTargetRect.offsetTo(fireTargetRect.left, fireTargetRect.centerY());
            canvas.drawBitmap(fireSprite, frameRects.get(frameID), fireTargetRect, null);

            if (BLUR_FLAG) {
                canvas.drawBitmap(fireSprite, frameRects.get(frameID), (RectF) null, (Paint) null);
            }
            frameID++;

            list.add(bitmap);
        }

        saveGif(list);
    }

    /**
     * Prefers DCIM/Camera. Otherwise it takes the DCIM subfolder with the most entries, skipping
     * ".thumbnails" and "Facebook", and keeps the first folder found on ties because the
     * comparison is strict. If none qualifies it falls back to the public Pictures folder.
     */
    public File getCameraDirectory() {

        File file = null;
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDirectory = new File(dcim, "Camera");

        if (cameraDirectory.exists() && cameraDirectory.isDirectory()) {
            file = cameraDirectory;
        } else {
            File[] files = dcim.listFiles();
            int count = 0;
            if (files != null && files.length > 0)
                for (File f : files) {
                    if (f.isDirectory() && (f.listFiles().length > count)) {
                        if (!f.getName().equalsIgnoreCase(".thumbnails") && !f.getName().equalsIgnoreCase("Facebook")) {
                            file = f;
                            count = f.listFiles().length;
                        }
                    }
                }

            if (file == null)
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        return file;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (sourceBitmap != null) {
            // DRAW User SELECTION
            RectF displayRect = new RectF();
            // Fits the width first, with height equal to width divided by the aspect ratio, and
            // centers vertically. If that overflows, it fits the height and centers horizontally.
            // A 4000x3000 photo on a 1080x1500 view has aspect 1.333 and gets height 810, so the
            // rectangle is 0,345 to 1080,1155.
            float aspectR = sourceBitmap.getWidth() * 1.0f / sourceBitmap.getHeight() * 1.0f;
            float tempHeight = (1.0f * getWidth()) / aspectR;
            float tempWidth = getWidth();
            displayRect.top = (getHeight() - tempHeight) / 2;
            displayRect.bottom = (getHeight() - tempHeight) / 2;
            if (tempHeight > (1.0f * getHeight())) {
                tempHeight = getHeight();
                tempWidth = (1.0f * getHeight()) * aspectR;
                displayRect.left = (getWidth() - tempWidth) / 2;
                displayRect.right = (getWidth() - tempWidth) / 2;
                displayRect.top = 0;
                displayRect.bottom = 0;
            }

            // Coordinates are cut to whole pixels before drawing.
            photoRect = new RectF((int) displayRect.left, (int) displayRect.top, (int) (tempWidth + displayRect.left), (int) (tempHeight + displayRect.top));
            canvas.drawBitmap(sourceBitmap, null, photoRect, null);
        }

        if (animating) {
            // Create fire rect
            RectF fireTargetRect = new RectF(photoRect);

            // Move fire rect's origin
            fireTargetRect.offsetTo(fireTargetRect.left, fireTargetRect.centerY());

            // Set clip for photo and its fire rect
            canvas.save();
            // Clipping to the photo hides the half of the fire rectangle that reaches below the
            // photo's bottom edge.
            canvas.clipRect(photoRect);

            // Draw fire image
            canvas.drawBitmap(fireSprite, frameRects.get(frameID), fireTargetRect, null);
            if (BLUR_FLAG) {
                canvas.drawBitmap(fireSprite, frameRects.get(frameID), (RectF) null, (Paint) null);
            }
            // Undo clipping
            canvas.restore();

            // Update frame id
            frameID++;
            // Wraps back to the first frame, so the animation loops.
            if (frameID >= frameRects.size()) {
                frameID = 0;
            }

            // Schedules the next draw 200 ms later, about 5 frames per second. The loop runs as
            // long as animating stays true.
            postInvalidateDelayed(200);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // Touches are not consumed, so they pass on to other views.
        return false;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    /* current frame index */
    private int frameID = 0;

    public File getGifSavedFilePath() {
        return gifFile;
    }
}
