/*
 * Holds two public, mutable static int limits, width and height, each starting at 256.
 */
package com.pelrario.fireinphoneprank.firetext;

public class ImageSizeLimits {
	
	public static int maxWidth = 256;
	public static int maxHeight = 256;

}
