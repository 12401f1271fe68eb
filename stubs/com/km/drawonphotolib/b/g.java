// Stand-in for the drawing library's brush (the library cannot be had): a colour, a size, two
// style parameters, a style id and a cap; a(MotionEvent) grows its path and a(Canvas) strokes it.
package com.km.drawonphotolib.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

public class g {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private float size;
    private float paramX;
    private int paramY;
    private int style;
    private Paint.Cap cap = Paint.Cap.ROUND;

    public g(int style) {
        this.style = style;
    }

    public void a(int color) {
        this.color = color;
    }

    public void a(float size) {
        this.size = size;
    }

    public void b(float paramX) {
        this.paramX = paramX;
    }

    public void b(int paramY) {
        this.paramY = paramY;
    }

    public void a(Paint.Cap cap) {
        this.cap = cap;
    }

    protected void setStyle(int style) {
        this.style = style;
    }

    public void a(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            default:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(event.getX(), event.getY());
                break;
        }
    }

    public void a(Canvas canvas) {
        paint.setColor(color);
        paint.setStrokeWidth(size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(cap);
        paint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawPath(path, paint);
    }

    public int a() {
        return (int) size;
    }

    public int b() {
        return color;
    }

    public int c() {
        return paramY;
    }

    public float d() {
        return paramX;
    }

    public int f() {
        return style;
    }
}
