/*
 * Appends one clickable square View per entry of colors to the container, in array order, each
 * sized by the color_view_size dimension. The container is not cleared first, so a second call
 * adds a second set of swatches.
 */
package com.pelrario.fireinphoneprank.firetext;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrario.fireinphoneprank.R;

/**
 * Fills a container with one square swatch per colour; tapping a swatch reports its colour.
 */
public class ColorPalette {

    public static void addColorViews(Context context, LinearLayout container, final ColorChangeListener listener, int[] colors) {
        int size = (int) context.getResources().getDimension(R.dimen.color_view_size);
        // Because color is final, each click listener captures its own swatch's value.
        for (final int color : colors) {
            View swatch = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The margins are raw pixels, while the size comes from a dimension resource.
            params.setMargins(5, 5, 5, 5);
            swatch.setLayoutParams(params);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorChanged(color);
                }
            });
            container.addView(swatch);
        }
    }
}
