/*
 * Checks the frame stepping of FireParticle and the removal of flames in FireAnimation by drawing
 * into real bitmaps and reading pixels back. The particle test builds a sprite sheet of five 10 by
 * 10 tiles, each filled with its own color, so the color at the particle's centre tells which
 * frame was drawn. The animation test lights a flame by touch or by blow and checks whether the
 * centre pixel is still opaque after repeated draws.
 */
package com.pelrario.fireinphoneprank.fireprank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelrario.fireinphoneprank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame rules the overlays' flames rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FireAnimationTest {

    /**
     * Tile i of the sheet is filled with TILE_COLORS[i]; drawnTile maps a pixel back to that
     * index.
     */
    private static final int[] TILE_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};

    private final Bitmap canvasBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

    /** Draws the particle once and tells which tile lands on its centre. */
    private int drawnTile(FireParticle particle, Bitmap sheet) {
        // Cleared first so a pixel left by the previous draw cannot be read as this draw's tile; a
        // pixel matching no tile gives -1.
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        particle.draw(new Canvas(canvasBitmap), sheet);
        int pixel = canvasBitmap.getPixel(100, 100);
        for (int i = 0; i < TILE_COLORS.length; i++) {
            if (TILE_COLORS[i] == pixel) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void particleStepsToTheSecondLastFrameThenFinishesOrLoops() {
        Bitmap sheet = Bitmap.createBitmap(50, 10, Bitmap.Config.ARGB_8888);
        List<Rect> frames = new ArrayList<>();
        for (int i = 0; i < TILE_COLORS.length; i++) {
            Canvas canvas = new Canvas(sheet);
            canvas.clipRect(i * 10, 0, i * 10 + 10, 10);
            canvas.drawColor(TILE_COLORS[i]);
            frames.add(new Rect(i * 10, 0, i * 10 + 10, 10));
        }
        // Both particles get the same frames, a 200 by 200 area and centre (100, 100); only
        // looping is told to loop.
        FireParticle once = new FireParticle(frames, 200, 200, 0, 100, 100);
        FireParticle looping = new FireParticle(frames, 200, 200, 0, 100, 100);
        looping.setLoop(true);
        int[] onceTiles = new int[5];
        int[] loopTiles = new int[5];
        for (int i = 0; i < 5; i++) {
            onceTiles[i] = drawnTile(once, sheet);
            loopTiles[i] = drawnTile(looping, sheet);
            // Trace: the first three draws show tiles 1, 2 and 3, so each draw steps one frame
            // before drawing. The non-looping particle then stays on tile 3, the second last, and
            // reports finished from the fourth draw on, while the looping one wraps to 0 and then
            // 1, never showing tile 4 in these five draws.
            assertEquals(i >= 3, once.isFinished());
        }
        assertArrayEquals(new int[]{1, 2, 3, 3, 3}, onceTiles);
        assertArrayEquals(new int[]{1, 2, 3, 0, 1}, loopTiles);
        // The looping particle reports finished as well after these draws, although it keeps
        // drawing.
        assertTrue(looping.isFinished());
    }

    /**
     * Each call draws into a fresh bitmap but advances the same animation, so calls add up:
     * litAfter(x, 1) followed by litAfter(x, 40) means 41 draws in all.
     */
    private static boolean litAfter(FireAnimation animation, int draws) {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < draws; i++) {
            bitmap.eraseColor(Color.TRANSPARENT);
            animation.draw(new Canvas(bitmap));
        }
        // The shift keeps only the alpha byte, so the pixel counts as lit only when fully opaque.
        return bitmap.getPixel(150, 150) >>> 24 == 0xff;
    }

    private static FireAnimation animation() {
        FireAnimation animation = new FireAnimation(true);
        animation.init(RuntimeEnvironment.getApplication(), R.drawable.fire_km, 300, 300, 5, 7);
        return animation;
    }

    @Test
    public void finishedFlamesAreRemovedOnlyWhileBlowing() {
        FireAnimation touched = animation();
        long now = SystemClock.uptimeMillis();
        // A flame lit by a touch down at the centre is still there after 41 draws, while one lit
        // by blow at the same point is gone by then, so finished flames are dropped only in
        // blowing mode.
        touched.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 150, 0));
        assertTrue(litAfter(touched, 1));
        assertTrue(litAfter(touched, 40));

        FireAnimation blown = animation();
        blown.blow(150, 150);
        assertTrue(litAfter(blown, 1));
        assertFalse(litAfter(blown, 40));
    }
}
