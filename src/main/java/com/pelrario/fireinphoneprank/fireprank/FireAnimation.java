/*
 * Animates flame sprites cut from one sprite-sheet bitmap onto a Canvas. init must run before
 * anything else: it sets the screen rectangle and slices the sheet into a tile grid that every
 * FireParticle shares. Touches add one-shot flames, while blow adds a looping flame and switches
 * draw to a fading mode that also removes finished flames. Each added flame posts a delayed
 * message that may start a sound player.
 */
package com.pelrario.fireinphoneprank.fireprank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.pelrario.fireinphoneprank.fireprank.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class FireAnimation {
    private Bitmap bitmap;
    private RectF bounds;
    private Context context;
    private List<Rect> tiles = new ArrayList<>();
    private double scale;
    private List<FireParticle> flames = new ArrayList<>();
    /**
     * Each message is posted one second after a flame is added, and it starts the player only when
     * sound is enabled and a player exists.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (DisplayUtils.isSoundEnabled(FireAnimation.this.context) && FireAnimation.this.player != null) {
                FireAnimation.this.player.start();
            }
            return true;
        }
    });
    /**
     * This field is private and only blow sets it, so once it is true it stays true for this
     * object.
     */
    private boolean blowing;
    Paint paint = new Paint();
    private MediaPlayer player;
    private boolean soundOn;

    public FireAnimation() {

    }

    public FireAnimation(boolean soundOn) {
        this.soundOn = soundOn;
    }

    private void loadTiles(Context context, int resId, int width, int height) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // For example, a 1024x512 sheet split 8 by 4 gives 128x128 cells, and cell x=2, y=1 is
        // Rect(256,128,384,256) at row-major index 10.
        float xStep = w / width;
        float yStep = h / height;


        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Rect rect = new Rect((int) (x * xStep), (int) (y * yStep), (int) (x * xStep + xStep), (int) (y * yStep + yStep));
                tiles.add(rect);
            }
        }

    }

    /**
     * Removes at most one finished flame per call, the first one found, and only after blow has
     * run.
     */
    private void removeFinishedFlame() {
        if (!blowing) {
            return;
        }
        for (int i = 0; i < flames.size(); i++) {
            if (flames.get(i).isFinished()) {
                flames.remove(i);

                return;
            }
        }

    }

    private void spawnFlame(int x, int y) {
        FireParticle particle = new FireParticle(tiles, this.bounds.width(), this.bounds.height(),
                DisplayUtils.getFireType(this.context), x, y);
        flames.add(particle);
        handler.sendEmptyMessageDelayed(0, 1000);
        if (DisplayUtils.isSoundEnabled(this.context) && this.soundOn && this.player == null) {
        }
    }

    /**
     * After this, spawning throws, because FireParticle reads the first tile of the now-empty
     * list.
     */
    public void release() {
        if (flames != null)
            flames.clear();
        if (tiles != null)
            tiles.clear();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }

    /**
     * Only flames that exist now get this scale; flames added later start at 1.
     */
    public void setScale(double scale) {
        this.scale = scale;
        for (int i = 0; i < flames.size(); i++) {
            flames.get(i).setScale(scale);
        }
    }

    public void blow(int x, int y) {
        Log.e("blow fire", x + " " + y);
        this.blowing = true;
        FireParticle particle = new FireParticle(tiles, this.bounds.width(), this.bounds.height(), 4, x, y);
        particle.setLoop(true);
        flames.add(particle);
        handler.sendEmptyMessageDelayed(0, 1000);
        if (DisplayUtils.isSoundEnabled(this.context) && this.soundOn && this.player == null) {
        }
    }


    public void init(Context context, int resId, int screenWidth, int screenHeight, int width, int height) {
        this.context = context;
        this.bounds = new RectF(0, 0, screenWidth, screenHeight);
        loadTiles(context, resId, width, height);
        if (DisplayUtils.isSoundEnabled(this.context) && this.soundOn) {
        }
    }

    public void draw(Canvas canvas) {
        removeFinishedFlame();
        if (blowing) {
            for (int i = 0; i < flames.size(); i++) {
                // The paint is shared and drawWithAlpha may lower its alpha, so resetting it here
                // keeps one flame's fade from carrying over to the next.
                paint.setAlpha(255);
                flames.get(i).drawWithAlpha(canvas, bitmap, paint);
            }
        } else {
            for (int i = 0; i < flames.size(); i++) {
                flames.get(i).draw(canvas, bitmap);
            }
        }
    }

    public void onTouch(MotionEvent event) {
        Log.e("ontouch", event.getX() + " " + event.getY());

        spawnFlame((int) event.getX(), (int) event.getY());
    }


}
