/*
 * Resizes a bitmap by working out a source rectangle to read and a destination rectangle to draw
 * into, then drawing one onto the other on a new ARGB_8888 bitmap with bitmap filtering. CROP
 * keeps the full target size and trims the source evenly on two sides to match the target's aspect
 * ratio. FIT keeps the whole source and shrinks the output so it fits inside the target at the
 * source's own aspect ratio.
 */
package com.pelrario.fireinphoneprank.firetext.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {
	
    public static enum ScaleMode {
        CROP,
        FIT;
    }
    
    public static Bitmap scaleBitmap(Bitmap original, 
                                    int targetWidth, 
                                    int targetHeight,
                                    ScaleMode scaleMode) {
    	
        
        Rect originalRect = getSourceRect(original.getWidth(), original.getHeight(), targetWidth, targetHeight, scaleMode);
        // The output bitmap takes this rect's size, so in FIT mode the result can be smaller than
        // the target on one side.
        Rect measureRect = getTargetRect(original.getWidth(), original.getHeight(), targetWidth, targetHeight, scaleMode);
        
        
        // Bitmap.createBitmap throws if a side is zero, which FIT can produce by truncation when
        // the source is extremely wide or tall.
        Bitmap finalBitmap = Bitmap.createBitmap(measureRect.width(), measureRect.height(),
                                                    Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(original, originalRect, measureRect, paint);
        return finalBitmap;
    }
     

    public static Rect getSourceRect(int sourceWidth, int sourceHeight, 
                                        int viewWidth, int viewHeight, ScaleMode scaleMode) {
        
        Rect sourceRect;
        
        if (scaleMode == ScaleMode.CROP) {
            float viewRatio = ((float)viewWidth) / viewHeight;
            float imageRatio = ((float)sourceWidth) / sourceHeight;
                
            // The source is wider than the view, so it is trimmed left and right. Example: a
            // 400x200 source (2.0) into a 100x100 view (1.0) gives width 200, offset 100, and rect
            // (100,0,300,200).
            if (imageRatio > viewRatio) {
                int newImageWidth = (int) (sourceHeight * viewRatio);
                int offset = (sourceWidth - newImageWidth) / 2;
                sourceRect = new Rect(offset, 0, offset + newImageWidth, sourceHeight);
            } else {
                // The source is taller than or equal in ratio to the view, so it is trimmed top
                // and bottom. Example: a 200x400 source into 100x100 gives height 200, offset 100,
                // and rect (0,100,200,300).
                int newImageHeight = (int) (sourceWidth / viewRatio);
                int offset = (sourceHeight - newImageHeight) / 2;
                sourceRect = new Rect(0, offset, sourceWidth, offset + newImageHeight);
            }
        } else {
            sourceRect = new Rect(0, 0, sourceWidth, sourceHeight);
        }
        return sourceRect;
    }
    

    public static Rect getTargetRect(int sourceWidth, int sourceHeight, 
            int viewWidth, int viewHeight, ScaleMode scaleMode) {

        Rect measureRect;
        if (scaleMode == ScaleMode.FIT) {
            float viewRatio = ((float)viewWidth) / viewHeight;
            float imageRatio = ((float)sourceWidth) / sourceHeight;
            // The wider source fills the view width and the height is truncated. Example: 400x200
            // into 100x100 gives 100x50. Otherwise 200x400 gives 50x100.
            if (imageRatio > viewRatio) {
                measureRect = new Rect(0, 0, viewWidth, (int)(viewWidth / imageRatio));
            } else {
                measureRect = new Rect(0, 0, (int)(imageRatio * viewHeight), viewHeight);
            }
        } else {
            measureRect =  new Rect(0, 0, viewWidth, viewHeight);
        }

        return measureRect;
    }
    
}
