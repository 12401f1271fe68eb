package com.pelrario.fireinphoneprank.firetext;

import android.view.MotionEvent;

/**
 * Turns touch events into item gestures for a Callback: the item under the first finger is picked,
 * one finger drags it, two fingers scale and turn it (as far as the item's ItemTransform allows),
 * and a touch that ends without moving more than TAP_SLOP is reported as a tap.
 */
public class TouchController {

    /** How far, in pixels, a finger may wander and still make a tap. */
    static final float TAP_SLOP = 10;

    public interface Callback {
        Object findItemAt(TouchPoint point);

        void getItemPosition(Object item, ItemTransform transform);

        boolean transformItem(Object item, ItemTransform transform, TouchPoint point);

        void onItemTouched(Object item, TouchPoint point);

        void onItemMoved(Object item, TouchPoint point);
    }

    /**
     * The fingers on the screen in one event: their positions and pressures, how many there are,
     * and whether any is still down.
     */
    public static class TouchPoint {
        private float[] xs = new float[0];
        private float[] ys = new float[0];
        private float[] pressures = new float[0];
        private int count;
        private boolean down;

        void read(MotionEvent event) {
            int action = event.getActionMasked();
            int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            int n = event.getPointerCount();
            xs = new float[n];
            ys = new float[n];
            pressures = new float[n];
            count = 0;
            for (int i = 0; i < n; i++) {
                if (i != lifted) {
                    xs[count] = event.getX(i);
                    ys[count] = event.getY(i);
                    pressures[count] = event.getPressure(i);
                    count++;
                }
            }
            down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        }

        public void set(TouchPoint other) {
            xs = other.xs.clone();
            ys = other.ys.clone();
            pressures = other.pressures.clone();
            count = other.count;
            down = other.down;
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getPressures() {
            return pressures;
        }

        public int getPointCount() {
            return count;
        }

        public boolean isDown() {
            return down;
        }

        public float getX() {
            return xs[0];
        }

        public float getY() {
            return ys[0];
        }
    }

    private final Callback callback;
    private final TouchPoint point = new TouchPoint();
    private final ItemTransform start = new ItemTransform();
    private final ItemTransform next = new ItemTransform();
    private Object item;
    private boolean moved;
    private float downX, downY;
    private float anchorX, anchorY, anchorSpan, anchorAngle;
    private int anchorCount;

    public TouchController(Callback callback) {
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        point.read(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                item = callback.findItemAt(point);
                moved = false;
                downX = point.getX();
                downY = point.getY();
                anchor();
                callback.onItemMoved(item, point);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger is a gesture, never a tap; either change starts a new anchor so
                // the item does not jump.
                moved = true;
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                if (item != null) {
                    if (Math.hypot(point.getX() - downX, point.getY() - downY) > TAP_SLOP) {
                        moved = true;
                    }
                    if (moved) {
                        transform();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (item != null && !moved) {
                    callback.onItemTouched(item, point);
                }
                callback.onItemMoved(item, point);
                item = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                item = null;
                break;
        }
        return true;
    }

    /**
     * Remembers the item's position and the fingers' midpoint, spread and angle that later moves
     * are measured from.
     */
    private void anchor() {
        anchorCount = point.getPointCount();
        if (item == null || anchorCount == 0) {
            return;
        }
        callback.getItemPosition(item, start);
        anchorX = midX();
        anchorY = midY();
        anchorSpan = span();
        anchorAngle = fingerAngle();
    }

    private void transform() {
        if (point.getPointCount() != anchorCount) {
            anchor();
        }
        float scale = start.getScale();
        float scaleX = start.getScaleX();
        float scaleY = start.getScaleY();
        float angle = start.getAngle();
        if (anchorCount >= 2 && anchorSpan > 0) {
            float ratio = span() / anchorSpan;
            if (start.isUpdateScale()) {
                scale *= ratio;
            }
            if (start.isUpdateScaleXY()) {
                scaleX *= ratio;
                scaleY *= ratio;
            }
            if (start.isUpdateAngle()) {
                angle += fingerAngle() - anchorAngle;
            }
        }
        next.set(start.getCenterX() + midX() - anchorX, start.getCenterY() + midY() - anchorY,
                start.isUpdateScale(), scale, start.isUpdateScaleXY(), scaleX, scaleY, start.isUpdateAngle(), angle);
        callback.transformItem(item, next, point);
    }

    private float midX() {
        return point.getPointCount() >= 2 ? (point.xs[0] + point.xs[1]) / 2 : point.xs[0];
    }

    private float midY() {
        return point.getPointCount() >= 2 ? (point.ys[0] + point.ys[1]) / 2 : point.ys[0];
    }

    private float span() {
        return point.getPointCount() >= 2 ? (float) Math.hypot(point.xs[1] - point.xs[0], point.ys[1] - point.ys[0]) : 0;
    }

    private float fingerAngle() {
        return point.getPointCount() >= 2 ? (float) Math.atan2(point.ys[1] - point.ys[0], point.xs[1] - point.xs[0]) : 0;
    }
}
