// Stand-in for the colour picker library's dialog (the library cannot be had): red, green and
// blue bars set from the start colour; getColor gives the colour they make.
package com.km.colorpickerview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog extends AlertDialog {

    private final SeekBar red, green, blue;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        red = bar(context, layout, Color.red(initialColor));
        green = bar(context, layout, Color.green(initialColor));
        blue = bar(context, layout, Color.blue(initialColor));
        setView(layout);
    }

    private static SeekBar bar(Context context, LinearLayout layout, int value) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(255);
        bar.setProgress(value);
        layout.addView(bar);
        return bar;
    }

    public int getColor() {
        return Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
    }
}
