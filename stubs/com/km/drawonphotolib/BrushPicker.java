// Stand-in for the drawing library's brush picker (the library cannot be had): a panel of colour
// swatches and a size bar. Each pick builds a PaintBrush in the picked colour and size and
// reports it to both listeners.
package com.km.drawonphotolib;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.brushstyles.OnBrushChangeListener;
import com.km.drawonphotolib.drawing.PaintBrush;
import com.km.drawonphotolib.settings.DrawSettings;

public class BrushPicker {

    public interface OnColorSelectedListener {
        void onColorSelected(BrushPicker picker, int color);

        void onCancel(BrushPicker picker);
    }

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};
    private static final int DEFAULT_SIZE = 10;

    private LinearLayout view;
    private OnColorSelectedListener colorListener;
    private OnBrushChangeListener brushListener;
    private int color;
    private int size;
    private boolean showing;

    public BrushPicker(Activity activity, int color, boolean showSizeBar, OnColorSelectedListener colorListener,
                       OnBrushChangeListener brushListener, DrawSettings settings) {
        this.color = color;
        this.size = settings != null && settings.getStrokeWidth() > 0 ? settings.getStrokeWidth() : DEFAULT_SIZE;
        this.colorListener = colorListener;
        this.brushListener = brushListener;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.DKGRAY);
        LinearLayout swatches = new LinearLayout(activity);
        int swatchSize = (int) (36 * activity.getResources().getDisplayMetrics().density);
        for (final int swatchColor : COLORS) {
            View swatch = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            params.setMargins(4, 4, 4, 4);
            swatch.setLayoutParams(params);
            swatch.setBackgroundColor(swatchColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrushPicker.this.color = swatchColor;
                    pick();
                }
            });
            swatches.addView(swatch);
        }
        view.addView(swatches);
        if (showSizeBar) {
            SeekBar sizeBar = new SeekBar(activity);
            sizeBar.setMax(50);
            sizeBar.setProgress(size);
            sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    size = Math.max(1, progress);
                    pick();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            view.addView(sizeBar);
        }
    }

    private void pick() {
        PaintBrush brush = new PaintBrush();
        brush.setColor(color);
        brush.setBrushSize(size);
        brush.setStrokeWidth(size);
        brush.setBrushStyle(BrushStyle.SOLID);
        brush.setAlpha(Color.alpha(color));
        colorListener.onColorSelected(this, color);
        brushListener.onBrushChanged(brush);
    }

    public View getView() {
        return view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        showing = true;
    }

    public void dismiss() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void release() {
        dismiss();
        colorListener = null;
        brushListener = null;
    }
}
