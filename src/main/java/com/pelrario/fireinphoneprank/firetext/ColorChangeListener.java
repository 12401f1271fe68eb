/*
 * Callback type with a single method that receives an int color value.
 */
package com.pelrario.fireinphoneprank.firetext;

public interface ColorChangeListener {

	public abstract void onColorChanged(int color);
}
