/*
 * Draws its text either as a normal TextView or, when a curve angle is set, along a circular arc
 * sized so the arc's length matches the text width. It also holds the editor's choices (curve and
 * text-size seek positions, font and style indices, shadow colour) so that the whole view can be
 * kept and read back later. Its shadow setter applies the shadow to both the paint and the
 * TextView.
 */
package com.km.textartfrag;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TextArtViewFrag extends TextView {
    /**
     * 0 means straight text; a positive value bends the text over the top of an arc, and a
     * negative value bends it along the bottom.
     */
    private int curvingAngle = 0;
    private int curveSeekBarValue;
    private int textSizeSeekBarValue;
    /**
     * Reused for every curved draw and reset before each use.
     */
    private Path curvePath = new Path();
    private int selectedFontPosition;
    private int selectedStylePosition;
    private String initialFontName;
    private int shadowColor = Color.GREEN;

    public TextArtViewFrag(Context context) {
        super(context);
    }

    public TextArtViewFrag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextArtViewFrag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextArtViewFrag(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Line breaks are turned into spaces because curved text is drawn as a single run along the
     * path.
     */
    private void drawCurvedText(Canvas c, float x, float y, float scale) {
        String previewText = getText().toString().replace("\n", " ");
        // The 6 degrees are added away from zero before the check below, so a curvingAngle of 10
        // sweeps 16 degrees and -10 sweeps -16, while 354 and above are capped at 359.
        int angle = curvingAngle + (curvingAngle < 0 ? -6 : 6);
        if (angle >= 360)            // keep the arc below a full circle
            angle = 359;
        else if (angle <= -360)
            angle = -359;
        float textOffset = 0;
        // A stroke adds its width on each side to the length that must fit on the arc, and the
        // text starts one stroke width into the path.
        float sweep_width = getPaint().measureText(previewText);
        if (getPaint().getStrokeWidth() > 0) {
            sweep_width += getPaint().getStrokeWidth() * 2;
            textOffset += getPaint().getStrokeWidth();
        }
        // This is the diameter of a circle whose arc of the given angle is as long as the text:
        // for text 200 px wide at angle 90, 200*360/90/π ≈ 254.6, and π·254.6·90/360 ≈ 200.
        float pathWidth = (float) (sweep_width * 360f / Math.abs(angle) / Math.PI);
        // Centres the arc's bounding square horizontally in the view, less 2 pixels.
        float xEnd = (getWidth() - 1 * 2 - pathWidth) / 2 + (int) x;
        y = (int) y;
        Paint.FontMetrics paintFM = getPaint().getFontMetrics();
        float yAxis;
        int rotation;
        // For an upward curve the square's top is moved down by the font ascent, which is
        // negative, so the tops of the glyphs at the crest stay inside the view.
        if (angle > 0) {
            yAxis = y - paintFM.ascent;
            if (getPaint().getStrokeWidth() > 0)
                yAxis += getPaint().getStrokeWidth();
            rotation = 270;
        } else {
            // For a downward curve the square sits so that its bottom edge is the descent plus 2
            // pixels above the bottom of the view.
            yAxis = y + (getHeight() * scale - 1 * 2 - pathWidth - paintFM.descent);
            if (getPaint().getStrokeWidth() > 0) {
                yAxis -= getPaint().getStrokeWidth();
            }
            rotation = 90;
        }
        curvePath.reset();
        // Centres the sweep on the rotation: with angle 90 the arc runs from 225 to 315 degrees
        // around the top (270), and with -90 it runs from 135 back to 45 around the bottom (90).
        float startAngle = rotation - angle / 2;
        curvePath.addArc(new RectF(xEnd, yAxis, xEnd + pathWidth, yAxis + pathWidth), startAngle, angle);  //Draw text along the arc
        c.drawTextOnPath(previewText, curvePath, textOffset, 0, getPaint());
    }

    public int getCurveSeekBarValue() {
        return curveSeekBarValue;
    }

    public int getCurvingAngle() {
        return curvingAngle;
    }

    public String getInitialFontName() {
        return initialFontName;
    }

    public int getSelectedFontPosition() {
        return selectedFontPosition;
    }

    public int getSelectedStylePosition() {
        return selectedStylePosition;
    }

    public int getTextSizeSeekBarValue() {
        return textSizeSeekBarValue;
    }

    public int getmShadowColor() {
        return shadowColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Curved text replaces the TextView drawing completely, and save and restore keep any
        // canvas changes from lasting beyond this draw.
        if (curvingAngle != 0) {
            canvas.save();
            drawCurvedText(canvas, 0, 0, 1);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    public void setCurveSeekBarValue(int val) {
        this.curveSeekBarValue = val;
    }

    public void setCurvingAngle(int angle) {
        curvingAngle = angle;
    }

    public void setInitialFontName(String name) {
        initialFontName = name;
    }

    public void setSelectedFontPosition(int position) {
        selectedFontPosition = position;
    }

    public void setSelectedStylePosition(int position) {
        selectedStylePosition = position;
    }

    /**
     * Applies the shadow to the paint, then switches the view to a software layer on API 11 and
     * above. The super call stores the same values in the TextView, which is where its shadow
     * getters read them from.
     */
    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        getPaint().setShadowLayer(radius, dx, dy, color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            setLayerType(View.LAYER_TYPE_SOFTWARE, getPaint());
        }
        invalidate();
        super.setShadowLayer(radius, dx, dy, color);
    }

    public void setTextSizeSeekBarValue(int val) {
        this.textSizeSeekBarValue = val;
    }

    public void setmShadowColor(int color) {
        shadowColor = color;
    }
}
