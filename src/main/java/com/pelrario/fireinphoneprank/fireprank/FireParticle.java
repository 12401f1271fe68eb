/*
 * Steps one flame through a shared list of sprite-sheet tiles, drawing one tile per call into a
 * rectangle centred on a target point. The constructor sizes that rectangle from the first tile
 * and the type, then centres it. With fewer than two tiles the end-of-frames check never matches
 * and the index runs past the list. draw and drawWithAlpha both advance the frame before drawing.
 * Each wraps a rotate and a bottom-centre scale in save and restore, so neither change leaks to
 * the next particle.
 */
package com.pelrario.fireinphoneprank.fireprank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

public class FireParticle {
    private RectF bounds;
    private float rotation;
    private RectF screenBounds;
    private List<Rect> frames;
    private int frameIndex;
    public int variant;
    private final int type;
    private boolean finished;
    private boolean loop;
    private double scale = 1;
    float sizeFactor = 1;
    private int targetX;
    private int targetY;
    private long startTime;

    public FireParticle(List<Rect> frames, float screenWidth, float screenHeight, int type, int targetX, int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.type = type;
        this.screenBounds = new RectF(0, 0, screenWidth, screenHeight);
        this.frames = frames;
        this.bounds = new RectF(0, 0, sizeFactor * this.frames.get(0).width(), sizeFactor * this.frames.get(0).height());
        place();
        startTime = System.currentTimeMillis();
    }

    private void place() {
        this.variant = RandomSource.randomIndex();
        resize();
        // After resize the rectangle starts at the origin, so this moves its centre onto the
        // target: a 384-wide box aimed at x 500 gets a left edge of 308.
        bounds.offsetTo(targetX - (bounds.centerX()), targetY - (bounds.centerY()));
        Log.e("rect", bounds.toString());
    }

    private void resize() {
        float scale;
        switch (this.type) {
            case 0:
                scale = this.bounds.width();
                break;
            case 1:
                scale = this.bounds.width();
                break;

            case 2:
                scale = this.bounds.width();
                break;
            case 4:
                // Type 4, which blow uses, triples the width; every other type keeps the tile
                // width.
                scale = this.bounds.width() * 3;
                break;
            default:
                scale = this.bounds.width();
                break;
        }
        float w = scale;
        // The height keeps the tile's aspect ratio, so a 128x128 tile at type 4 becomes 384x384.
        float h = (this.bounds.height() / this.bounds.width()) * w;
        this.bounds.set(0, 0, sizeFactor * w, sizeFactor * h);
    }

    private void advanceFrame() {

        // The index stops at size - 2, so the last tile is never drawn. finished becomes true
        // there and stays true; a looping flame restarts at frame 0 and keeps stepping.
        if (this.frameIndex == this.frames.size() - 2) {
            this.finished = true;
            if (loop) {
                this.frameIndex = 0;
            } else {
                this.frameIndex = this.frames.size() - 2;
            }
        } else if (!this.finished || loop) {
            this.frameIndex++;
        }
    }


    public void setScale(double scale) {
        this.scale = scale;
        startTime = System.currentTimeMillis();

    }

    public void draw(Canvas canvas, Bitmap bitmap) {
            // Because the frame advances first, a new flame with three or more tiles shows tile 1
            // on its first draw; tile 0 appears only on a looping restart.
            advanceFrame();
            canvas.save();
            canvas.rotate(this.rotation, this.bounds.centerX(), this.bounds.centerY());

        // Scaling about the bottom centre keeps the flame's base fixed while it grows or shrinks.
        canvas.scale((float) scale, (float) scale, bounds.centerX(), bounds.bottom);
        canvas.drawBitmap(bitmap, this.frames.get(this.frameIndex), this.bounds, null);
            canvas.restore();
    }
    public void drawWithAlpha(Canvas canvas, Bitmap bitmap, Paint paint) {
        advanceFrame();
        canvas.save();
        canvas.rotate(this.rotation, this.bounds.centerX(), this.bounds.centerY());

        canvas.scale((float) scale, (float) scale, bounds.centerX(), bounds.bottom);
        if (this.frames.size() - this.frameIndex <= 10) {
            // Over the last ten steps the alpha falls with the distance to the end. With 40 tiles,
            // index 35 gives 25.5*5 = 127, and since the index stops at size-2, the lowest alpha
            // is 51.
            paint.setAlpha((int) (25.5 * (this.frames.size() - this.frameIndex)));
        }
        canvas.drawBitmap(bitmap, this.frames.get(this.frameIndex), this.bounds, paint);
        canvas.restore();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isFinished() {
        return this.finished;
    }
}
