/*
 * Picks a uniformly random int from 0 to 3, creating a fresh java.util.Random on each call.
 */
package com.pelrario.fireinphoneprank.fireprank;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.Random;

public class RandomSource {

    private static Matrix matrix = new Matrix();
    private static RectF rect = new RectF();

    public static int randomIndex() {
        return new Random().nextInt(4);

    }

}
