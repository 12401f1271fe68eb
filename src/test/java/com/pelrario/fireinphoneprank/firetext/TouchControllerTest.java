/*
 * Robolectric tests that drive a laid-out StickerView with synthetic MotionEvents: one finger
 * drags a sticker, two fingers scale and turn it, a near-still touch reports a tap, and
 * applyToItems places items. placeASticker builds the shared state that each test starts from, a
 * 400 px view holding a 100 px sticker centred at x 200. Tests read results from the sticker's
 * centre, scale and angle, from the tapped field and from findItemAt.
 */
package com.pelrario.fireinphoneprank.firetext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sticker gestures StickerView gets from TouchController.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchControllerTest {

    private StickerView view;
    private PlaneEntity sticker;
    /**
     * Item last given to the tap listener; it is null after setup, so a null after a drag shows
     * that no tap was reported.
     */
    private Object tapped;

    @Before
    public void placeASticker() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 400);
        view.setOnTapListener((item, point) -> tapped = item);
        sticker = new PlaneEntity(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), view.getResources());
        view.addItem(sticker);
        // Placing the sticker at (150, 150) gives the centre x of 200 that tests expect, half of
        // its 100 px width past 150.
        view.applyToItems(RuntimeEnvironment.getApplication(), true, new int[]{150, 150});
    }

    /** An event with the fingers at the given (x, y) pairs. */
    private static MotionEvent event(int action, float... xy) {
        // Values pair up as x, y, so an odd last value is dropped; pointer ids equal each finger's
        // index.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
            coords[i].pressure = 1;
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void send(int action, float... xy) {
        view.onTouchEvent(event(action, xy));
    }

    @Test
    public void oneFingerDragsTheStickerItLandsOn() {
        assertEquals(200, sticker.getCenterX(), 0.01);
        // Down at (190, 210) is inside the sticker's 150 to 250 square, so the (50, 30) move
        // shifts the centre to (250, 230), which is too far to count as a tap.
        send(MotionEvent.ACTION_DOWN, 190, 210);
        send(MotionEvent.ACTION_MOVE, 240, 240);
        send(MotionEvent.ACTION_UP, 240, 240);
        assertEquals(250, sticker.getCenterX(), 0.01);
        assertEquals(230, sticker.getCenterY(), 0.01);
        assertNull(tapped);

        // A drag that starts off the sticker leaves it at x 250.
        send(MotionEvent.ACTION_DOWN, 20, 20);
        send(MotionEvent.ACTION_MOVE, 80, 80);
        send(MotionEvent.ACTION_UP, 80, 80);
        assertEquals(250, sticker.getCenterX(), 0.01);
    }

    @Test
    public void twoFingersScaleAndTurnTheSticker() {
        send(MotionEvent.ACTION_DOWN, 180, 200);
        // The index in the action's high bits marks finger 1 as the new finger; the event still
        // lists both fingers.
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180, 200, 220, 200);
        // The spread grows from 40 to 80 px, which doubles the scale; the fingers stay level, so
        // the angle stays 0.
        send(MotionEvent.ACTION_MOVE, 160, 200, 240, 200);
        assertEquals(2, sticker.getScaleX(), 0.01);
        assertEquals(0, sticker.getAngle(), 0.01);
        // The same 80 px spread turned upright is a quarter turn; the midpoint, and so the centre
        // x, stays at 200.
        send(MotionEvent.ACTION_MOVE, 200, 160, 200, 240);
        assertEquals(Math.PI / 2, sticker.getAngle(), 0.01);
        assertEquals(200, sticker.getCenterX(), 0.01);
        send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 160, 200, 240);
        send(MotionEvent.ACTION_UP, 200, 160);
        assertNull(tapped);
        // Turned a quarter and doubled, the sticker now reaches 100 px from its centre.
        assertSame(sticker, view.findItemAt(pointAt(200, 295)));
    }

    private static TouchController.TouchPoint pointAt(float x, float y) {
        TouchController.TouchPoint point = new TouchController.TouchPoint();
        point.read(event(MotionEvent.ACTION_DOWN, x, y));
        return point;
    }

    @Test
    public void applyingToAllItemsPlacesTheActiveStickerItself() {
        PlaneEntity second = new PlaneEntity(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), view.getResources());
        view.addItem(second);
        send(MotionEvent.ACTION_DOWN, 50, 50);
        send(MotionEvent.ACTION_MOVE, 90, 90);
        send(MotionEvent.ACTION_UP, 90, 90);
        // The first sticker keeps centre x 200; the 100 px second sticker gets centre (50, 350),
        // half its size past (0, 300).
        view.applyToItems(RuntimeEnvironment.getApplication(), false, new int[]{0, 300});
        assertEquals(200, sticker.getCenterX(), 0.01);
        assertEquals(50, second.getCenterX(), 0.01);
        assertEquals(350, second.getCenterY(), 0.01);

        StickerView other = new StickerView(RuntimeEnvironment.getApplication());
        ImageEntity image = new ImageEntity(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), view.getResources());
        image.applyTransform(new ItemTransform());
        other.addItem(image);
        // The image keeps centre x 0, not the 5 that putting its 10 px left edge at 0 would give.
        other.applyToItems(RuntimeEnvironment.getApplication(), false, new int[]{0, 300});
        assertEquals(0, image.getCenterX(), 0.01);
    }

    @Test
    public void aTouchThatBarelyMovesIsATap() {
        send(MotionEvent.ACTION_DOWN, 200, 200);
        // A (5, 3) move still counts as a tap: the listener gets the sticker, and the sticker does
        // not move.
        send(MotionEvent.ACTION_MOVE, 205, 203);
        send(MotionEvent.ACTION_UP, 205, 203);
        assertSame(sticker, tapped);
        assertEquals(200, sticker.getCenterX(), 0.01);
    }
}
