/*
 * Draws up to two FireAnimation instances and keeps redrawing them on a timer. startFire builds
 * the animations sized to the parent, placeFireRandomly positions them, onDraw draws them each
 * frame, and touch and scale input is passed to whichever fire exists. Each method that uses the
 * two fields null-checks both, so calls made before startFire leave the fires untouched.
 */
package com.pelrario.fireinphoneprank.fireprank;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrario.fireinphoneprank.R;
import com.pelrario.fireinphoneprank.fireprank.service.FireService;
import com.pelrario.fireinphoneprank.fireprank.utils.DisplayUtils;

import java.util.Random;

public class CustomAnimationView extends View {
    public CustomAnimationView(Context context) {
        super(context);
    }

    public CustomAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both stay null until startFire. secondFire is only created when the fire mode is neither 1
     * nor 2.
     */
    private FireAnimation firstFire;
    private FireAnimation secondFire;


    /**
     * Stop the fire
     */
    public void stopFire() {
        // The null checks let this run before startFire, or when only the first fire was created.
        if (firstFire != null) {
            firstFire.release();
        }
        if (secondFire != null) {
            secondFire.release();
        }
    }

    /**
     * Starts the fire
     *
     * @param parentWidth  width of parent view
     * @param parentHeight height of parent view
     */
    public void startFire(int parentWidth, int parentHeight) {
        // Modes 1 and 2 create one fire, and any other stored mode creates two. Every fire gets
        // the same drawable, the parent size and the trailing arguments 5 and 7.
        if (DisplayUtils.getFireMode(getContext()) == 1) {
            this.firstFire = new FireAnimation(true);
            this.firstFire.init(getContext(), R.drawable.fire_km,
                    parentWidth, parentHeight, 5, 7);

        } else if (DisplayUtils.getFireMode(getContext()) == 2) {
            this.firstFire = new FireAnimation(true);
            this.firstFire.init(getContext(), R.drawable.fire_km,
                    parentWidth, parentHeight, 5, 7);

        } else {
            this.firstFire = new FireAnimation(true);
            this.firstFire.init(getContext(), R.drawable.fire_km,
                    parentWidth, parentHeight, 5, 7);

            this.secondFire = new FireAnimation(true);
            this.secondFire.init(getContext(), R.drawable.fire_km,
                    parentWidth, parentHeight, 5, 7);
        }


        // Requests the first onDraw, which then keeps rescheduling itself.
        invalidate();
    }

    /**
     * Randomly places the fire within the area of this view
     */
    public void placeFireRandomly() {
        // Fires land in the middle half of the view. With a width of 800 the margin is 200 and x
        // is 200 + nextInt(400), so x falls between 200 and 599. nextInt throws when its bound is
        // zero, so the view must be at least 2 px wide and 2 px high.
        int leftSafeMargin = getWidth() / 4;
        int topSafeMargin = getHeight() / 4;


        Random rand = new Random();
        int randomMaxWidth = this.getWidth() / 2;
        int randomMaxHeight = this.getHeight() / 2;
        if (firstFire != null)
            this.firstFire.blow(leftSafeMargin + rand.nextInt(randomMaxWidth),
                    topSafeMargin + rand.nextInt(randomMaxHeight));

        if (secondFire != null)
            this.secondFire.blow(leftSafeMargin + rand.nextInt(randomMaxWidth),
                    topSafeMargin + rand.nextInt(randomMaxHeight));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstFire != null)
            firstFire.draw(canvas);
        if (secondFire != null) {
            secondFire.draw(canvas);
        }
        // Schedules the next frame, so drawing keeps looping while the view is attached.
        // FireService.frameDelay is the delay in milliseconds.
        postInvalidateDelayed(FireService.frameDelay);
    }

    /**
     * When true, touches reach neither the fires nor View.onTouchEvent.
     */
    private boolean blowFireEnabled;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blowFireEnabled == false) {
            if (firstFire != null)
                firstFire.onTouch(event);
            if (secondFire != null)
                secondFire.onTouch(event);
            super.onTouchEvent(event);
        }


        // The event is always consumed, even while forwarding is off, so this view keeps receiving
        // the rest of each gesture.
        return true;
    }

    private double blowAmp;

    /**
     * Stores the amplitude and passes it on as the scale of each fire. It only reaches fires that
     * already exist, so it has an effect only after startFire.
     */
    public void setBlowAmp(double blowAmp) {
        this.blowAmp = blowAmp;
        if (firstFire != null)
            firstFire.setScale(blowAmp);
        if (secondFire != null)
            secondFire.setScale(blowAmp);
    }

    public void setBlowFireEnable(boolean blowFireEnabled) {
        this.blowFireEnabled = blowFireEnabled;
    }


}
