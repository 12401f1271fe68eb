/*
 * A view that paints an optional background bitmap at the top-left and then a square off-screen
 * bitmap, as wide and tall as the screen width, centred in the view. Constructors read the display
 * size first, then allocate the buffers and, outside edit mode, the paints and rects. onMeasure
 * copies the measured size into static fields shared by every instance and into
 * layoutWidth/layoutHeight. setBackgroundResource decodes and scales a resource, then invalidates
 * so onDraw shows it.
 */
package com.pelrario.fireinphoneprank.firetext.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ShapeView extends View {

	private int screenWidth, screenHeight;
	/**
	 * These are static, so they hold the size of the last view measured in the process. A new
	 * instance's viewRect starts from that size, or from 0 if nothing has been measured yet.
	 */
	private static int viewWidth = 0, viewHeight = 0;

	private Paint strokePaint, paint;
	private Bitmap shape, bitmap, background;
	private Canvas canvas;
	private Rect viewRect, screenRect;

	private int gridSize;
	private int imageSize;
	private float layoutWidth, layoutHeight;
	private int backgroundColor;
	private Context context;
	private boolean needsRedraw;

	private List<Bitmap> cachedBitmaps;
	private List<Bitmap> addedBitmaps;
	private List<Object> items;
	Matrix matrix;

	public ShapeView(Context context) {
		super(context);
		this.context = context;
		readDisplayMetrics(this.context);
		initBuffers();
	}

	public ShapeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readDisplayMetrics(this.context);
		initBuffers();
	}

	private void readDisplayMetrics(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		layoutWidth = metrics.widthPixels;
		layoutHeight = metrics.heightPixels;
		screenWidth = (int) layoutWidth;
		screenHeight = (int) layoutHeight;
	}

	private void initBuffers() {
		cachedBitmaps = new ArrayList<Bitmap>();
		matrix = new Matrix();
		// This is taken from the screen width before any measuring, for example 1080 / 6.5 = 166.
		// Later layout changes do not recompute it.
		imageSize = (int) (layoutWidth / 6.5f);
		backgroundColor = 0x00000000;
		addedBitmaps = new ArrayList<Bitmap>();
		items = new ArrayList<Object>();
		// Both sides come from the screen width, so the buffer is square. onDraw centres it, which
		// leaves a margin or a negative offset depending on the view size.
		bitmap = Bitmap.createBitmap(screenWidth, screenWidth,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		// In edit mode the paints and rects stay null. onMeasure's null check on viewRect covers
		// that case.
		if (!isInEditMode()) {
			setupDrawing();
		}
	}

	public void setupDrawing() {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// line paint
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setFilterBitmap(true);
		strokePaint.setDither(true);

		// bitmap paint
		paint = new Paint();

		// This uses the static size from any earlier measured instance, and onMeasure updates it
		// in place.
		viewRect = new Rect(0, 0, viewWidth, viewHeight);
		screenRect = new Rect(0, 0, screenWidth, screenHeight);
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getGridSize() {
		return gridSize;
	}

	public int getImageSize() {
		return imageSize;
	}

	public Bitmap getShape() {
		return shape;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (bitmap != null) {
			if (background != null) {
				canvas.drawBitmap(background, 0, 0, paint);
			}
			// This centres the bitmap in the view. A bitmap larger than the view gets a negative
			// offset: a view 1000 tall with a 1080 bitmap gives -40.
			canvas.drawBitmap(bitmap,
					(getWidth() - bitmap.getWidth()) / 2,
					(getHeight() - bitmap.getHeight()) / 2, paint);
			needsRedraw = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// These values are whatever super.onMeasure chose, so setMeasuredDimension re-applies the
		// same size and only records it in the fields below.
		int parentWidth = getMeasuredWidth();
		int parentHeight = getMeasuredHeight();
		this.setMeasuredDimension(parentWidth, parentHeight);

		viewWidth = parentWidth;
		viewHeight = parentHeight;
		if (viewRect != null) {
			viewRect.right = viewWidth;
			viewRect.bottom = viewHeight;
		}

		// This replaces the screen-derived layout size with the view's own size, while screenWidth
		// and screenHeight keep the display values.
		layoutWidth = viewWidth;
		layoutHeight = viewHeight;
	}

	@Override
	public void setBackgroundColor(int color) {
		// Only the field is stored and super is not called, so View applies no background colour
		// itself. getBackgroundColor returns the stored value.
		backgroundColor = color;
	}

	@Override
	public void setBackgroundResource(int resId) {
		background = BitmapFactory.decodeResource(getResources(), resId);
		// Once laid out, the image is stretched to exactly the view size, ignoring its aspect
		// ratio. Before layout it is fitted into screenWidth by twice screenHeight instead. For
		// example, a 1000x1000 image on a 1080x1920 screen becomes 1080x1080.
		if (getWidth() != 0 && getHeight() != 0) {
			background = Bitmap.createScaledBitmap(background, getWidth(),
					getHeight(), true);
			needsRedraw = true;
		} else {
			background = BitmapScaler.scaleBitmap(background, screenWidth,
					screenHeight * 2, BitmapScaler.ScaleMode.FIT);
		}
		needsRedraw = true;
		invalidate();
	}

	public void addBitmap(Bitmap bitmap) {
		addedBitmaps.add(bitmap);
	}

	public void setGridSize(int gridSize) {
		// Values below 3, including zero and negatives, are clamped to 3.
		this.gridSize = (gridSize < 3) ? 3 : gridSize;
	}

	public void setImageSize(int size) {
		imageSize = size;
	}

}
