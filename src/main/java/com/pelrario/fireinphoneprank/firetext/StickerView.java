/*
 * A custom view that paints movable items (ImageEntity, PlaneEntity, SpriteEntity), an optional
 * background bitmap and free-hand strokes on one canvas. In free-hand mode, touch events build a
 * stroke in currentBrush, and the stroke is appended to strokes on release; otherwise
 * TouchController receives the events and calls back findItemAt, getItemPosition, transformItem,
 * onItemMoved and onItemTouched. The order of images is both draw order and hit-test order, and
 * moving an unlocked item puts it at the end so it is drawn on top. undo and redo move strokes
 * between strokes and undoneStrokes. onDraw paints in layers: background color, sprites, bitmap,
 * locked items, image and plane items, committed strokes, the active stroke, then the touch
 * indicators.
 */
package com.pelrario.fireinphoneprank.firetext;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.b.j;
import com.km.drawonphotolib.b.k;
import com.km.drawonphotolib.b.l;
import com.km.drawonphotolib.b.m;
import com.km.drawonphotolib.b.n;
import com.km.drawonphotolib.b.o;
import com.km.drawonphotolib.b.p;
import com.km.drawonphotolib.b.q;
import com.km.drawonphotolib.b.r;
import com.km.drawonphotolib.b.s;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View implements TouchController.Callback {

	/**
	 * When true, onTouchEvent builds strokes and TouchController never sees the events.
	 */
	private boolean							freeHandDrawMode;
	/**
	 * The stroke in progress between ACTION_DOWN and ACTION_UP; it is null at other times, so
	 * onDraw and ACTION_MOVE skip it.
	 */
	private com.km.drawonphotolib.b.g				currentBrush;
	/**
	 * Copied from the object given to setDrawingObject and applied to each stroke created on
	 * ACTION_DOWN.
	 */
	private int								brushColorValue;
	/**
	 * Passed only to the com.km.drawonphotolib.b.h stroke.
	 */
	private float							brushParamX;
	/**
	 * Passed to the g, h, k, j and f style strokes.
	 */
	private int								brushParamY;
	/**
	 * Compared against the brushstyles constants on ACTION_DOWN to pick which stroke class to
	 * create.
	 */
	private int								brushStyle;
	private Context 						context;
	
	
	/**
	 * Movable items; a higher index draws later and is checked first within its type in
	 * findItemAt.
	 */
	private ArrayList<Object>				images				= new ArrayList<Object>();
	/**
	 * Items here are never moved to the top in onItemMoved and never reach the tap listener; only
	 * SpriteEntity members are hit-tested.
	 */
	private ArrayList<Object>				lockedImages = new ArrayList<Object>();
	/**
	 * Receives this view as its callback, so its touch handling ends in the overridden callback
	 * methods below.
	 */
	private TouchController				touchHandler		= new TouchController(this);
	/**
	 * Copy of the latest point reported by TouchController, read by drawTouchIndicators.
	 */
	private TouchController.TouchPoint				touchPoint			= new TouchController.TouchPoint();
	private boolean 						showTouchPoints		= true;
	/**
	 * getItemPosition passes bit 2 (value 2) as two opposite booleans and bit 1 as the flag before
	 * the angle; with value 1, the first is true, the second false and the third true.
	 */
	private int								flags = 1;
	private Paint							touchPaint			= new Paint();
	private OnTapListener tapListener;

	/**
	 * Interface for tap listener
	 */
	public interface OnTapListener {
		public abstract void onItemTap(Object obj, TouchController.TouchPoint point);
	}

	/**
	 * Delegates to the three-argument constructor, which already stores context.
	 */
	public StickerView(Context context) {
		this(context, null);
		this.context = context;
	}

	public StickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	/**
	 * Field initializers run just after super returns, so brushSize (10) and drawColor (white) are
	 * set before strokePaint reads them.
	 */
	public StickerView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		
		// setLayerType exists only from API 11, so the check keeps older devices from calling it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }
		
		this.context = context;
		
		strokePaint = new Paint();
		strokePaint.setStrokeWidth(brushSize);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setColor(drawColor);
		eraserPaint = new Paint();
		// DST_OUT clears destination pixels in proportion to the source alpha.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		
		path = new Path();
		drawnPaths = new ArrayList<com.km.drawonphotolib.b.g>();
		undoneStrokes = new ArrayList<com.km.drawonphotolib.b.g>();
		
		strokes.clear();
	}

	
	/**
	 * Draws a circle of radius pressure × 40 around each of the first two pointers, then a line
	 * joining them; for example, pressure 0.5 gives a 20-pixel radius.
	 */
	private void drawTouchIndicators(Canvas canvas) {
		if (touchPoint.isDown()) {
			// at least one point is touching the canvas
			int count;

			touchPaint.setColor(Color.GREEN);
			touchPaint.setStrokeWidth(1);
			touchPaint.setStyle(Paint.Style.STROKE);
			touchPaint.setAntiAlias(true);

			float x[] = touchPoint.getXs();
			float y[] = touchPoint.getYs();
			float r[] = touchPoint.getPressures();

			// Capped at two because only two points are circled and connected.
			count = Math.min(touchPoint.getPointCount(), 2);

			for (int i = 0; i < count; i++) {
				// draw a circle representing each touching point
				canvas.drawCircle(x[i], y[i], (r[i] * 20) * 2, touchPaint);
			}
			if (count == 2) // and draw the line connecting the first two points
				{
				touchPaint.setStrokeWidth(2);
				canvas.drawLine(x[0], y[0], x[1], y[1], touchPaint);
			}
		}

	}

	/**
	 * Computes a cover fit of the bitmap to the view width, then switches to a height fit when the
	 * first result is too short. For example, a 200×100 bitmap in a 400×600 view gives height 200
	 * < 600, so width 1200, left -400 and clipRect (-400,0,800,600); in a 400×100 view it gives
	 * clipRect (0,-50,400,150). It always returns 0.
	 */
	public int fitBitmap(Bitmap _bmp) {
		bitmap = _bmp;
		if (bitmap != null) {
			// A zero-height bitmap gives an infinite ratio here.
			float _imageRatio = (1.0f * bitmap.getWidth()) / (1.0f * bitmap.getHeight());
			float _newHeight = (1.0f * getWidth())/(_imageRatio*1.0f);
			float _newWidth = getWidth();
			imageBounds.top = (getHeight() - _newHeight) / 2;
			imageBounds.bottom = (getHeight() - _newHeight) / 2;
			imageBounds.left = 0;
			imageBounds.right = 0;
			if (_newHeight < getHeight()*1.0f ) {
				_newHeight = getHeight();
				_newWidth = (getHeight()*1.0f) * _imageRatio;
				imageBounds.left = ( getWidth() - _newWidth ) / 2;
				imageBounds.right = ( getWidth() - _newWidth ) / 2;
				imageBounds.top = 0;
				imageBounds.bottom = 0;
				
			}
			// The right and bottom edges are the offset plus the fitted size, truncated to int.
			clipRect = new Rect((int)imageBounds.left, (int)imageBounds.top, (int)(_newWidth+imageBounds.left), (int)(_newHeight+imageBounds.top));
		}
		return 0;
	}

	/**
	 * Searches by type priority, not pure z-order: every ImageEntity first, then PlaneEntity, then
	 * SpriteEntity, each from last to first, then locked sprites. So an ImageEntity lying under a
	 * plane still wins; null means nothing contains the point.
	 */
	@Override
	public Object findItemAt(TouchController.TouchPoint point) {
		float x = point.getX();
		float y = point.getY();

		int imgCount = images.size();
		Object obj;

		// Check in images
		for (int i = imgCount - 1; i >= 0; i--) { // From top to bottom
			obj = images.get(i);
			if (obj instanceof ImageEntity) {
				if (((ImageEntity) obj).containsPoint(x, y))
					return obj;
				
			}
		}
		
		// Check in planes
		for (int i = imgCount - 1; i >= 0; i--) { // From top to bottom
			obj = images.get(i);
			if (obj instanceof PlaneEntity) {
				if (((PlaneEntity) obj).containsPoint(x, y))
					return obj;
			}
		}
		// Check in sprites
		for (int i = imgCount - 1; i >= 0; i--) { // From top to bottom
			obj = images.get(i);
			if (obj instanceof SpriteEntity) {
				if (((SpriteEntity) obj).containsPoint(x, y))
					return obj;
			}
		}
		// Check in locked images
		for (int i = lockedImages.size() - 1; i >= 0; i--) {
			// A locked ImageEntity is drawn by onDraw but never found here.
			obj = lockedImages.get(i);
			if (obj instanceof SpriteEntity) {
				if (((SpriteEntity) obj).containsPoint(x, y))
					return obj;
			}
		}

		return null;
	}

	/**
	 * Moves the newest stroke onto undoneStrokes; a new stroke does not clear undoneStrokes, so
	 * redo can still bring an older stroke back on top.
	 */
	public void undo() {
		if (strokes.size() > 0) {
			undoneStrokes.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}

	/**
	 * With applyOnlyOnSelectedImage, only the last item (the topmost one) is changed. An empty
	 * images list makes last - 1 equal -1 and the get call throws. Otherwise, the first active
	 * item, or the final item, receives the params when it is a PlaneEntity; when it is not, the
	 * PlaneEntity just before it does, if there is one.
	 */
	public void applyToItems(Context context, boolean applyOnlyOnSelectedImage, int[] params) {
		// Resources come from the context argument, not the stored field.
		Resources res = context.getResources();
		int last = images.size();
		
		if(applyOnlyOnSelectedImage){
			if(images.get(last-1) instanceof PlaneEntity){
				((PlaneEntity) images.get(last-1)).applyParams(res, params);
			}
		}else{
			for(int i=0; i<images.size(); i++){
				
				if(images.get(i) instanceof PlaneEntity){
					// The break means at most one PlaneEntity receives params per call.
					if(((PlaneEntity) images.get(i)).isActive() || images.size()==i+1){
						((PlaneEntity) images.get(i)).applyParams(res, params);
						break;
					}
				}else{
					// Items reaching this branch must be ImageEntity; any other non-plane type
					// throws ClassCastException.
					if(((ImageEntity) images.get(i)).isActive()|| images.size()==i+1){
						if(i>0 && images.get(i-1) instanceof PlaneEntity){
							((PlaneEntity) images.get(i-1)).applyParams(res, params);
						}
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Appended at the end, so the new item draws above the existing ones.
	 */
	public void addItem(Object obj) {
		images.add(obj);
	}

	/***
	 * TouchController call back method
	 */
	@Override
	public void onItemMoved(Object img, TouchController.TouchPoint point) {
		// The point is stored first so the indicators follow the finger even when img is null.
		touchPoint.set(point);
		// Remove then add moves the item to the top: [A,B,C] with A moved becomes [B,C,A].
		if (img != null && (!lockedImages.contains(img))) {
			images.remove(img);
			images.add(img);
		}
		invalidate();
	}

	/***
	 * TouchController call back method
	 */
	@Override
	public void getItemPosition(Object image, ItemTransform sink) {
		// All three branches report the same values: center, mean scale, for example (1.0+2.0)/2 =
		// 1.5, separate x and y scale, and angle. Any item that is neither ImageEntity nor
		// PlaneEntity is cast to SpriteEntity.
		if (image instanceof ImageEntity) {
			sink.set(((ImageEntity) image).getCenterX(), ((ImageEntity) image).getCenterY(), (flags
					& 2) == 0, (((ImageEntity) image).getScaleX()+((ImageEntity) image).getScaleY())/2, (flags & 2) != 0, ((ImageEntity) image).getScaleX(), ((ImageEntity) image).getScaleY(), (flags & 1) != 0, ((ImageEntity) image).getAngle());
		} else if (image instanceof PlaneEntity) {
			sink.set(((PlaneEntity) image).getCenterX(), ((PlaneEntity) image).getCenterY(), (flags
					& 2) == 0, (((PlaneEntity) image).getScaleX()+((PlaneEntity) image).getScaleY())/2, (flags & 2) != 0, ((PlaneEntity) image).getScaleX(), ((PlaneEntity) image).getScaleY(), (flags & 1) != 0, ((PlaneEntity) image).getAngle());
		} else {
			sink.set( ((SpriteEntity) image).getCenterX(), ((SpriteEntity) image).getCenterY(), (flags
					& 2) == 0, (((SpriteEntity) image).getScaleX()+((SpriteEntity) image).getScaleY())/2, (flags & 2) != 0 , ((SpriteEntity) image).getScaleX(), ((SpriteEntity) image).getScaleY(), (flags & 1) != 0, ((SpriteEntity) image).getAngle());

		}

		return;
	}

	/***
	 * TouchController call back method
	 */
	@Override
	public boolean transformItem(Object obj, ItemTransform trans, TouchController.TouchPoint point) {
		boolean ret;

		touchPoint.set(point);

		// Items that are neither SpriteEntity nor PlaneEntity must be ImageEntity, or the cast
		// throws.
		if (obj instanceof SpriteEntity)
			ret = ((SpriteEntity) obj).applyTransform(trans);
		else if (obj instanceof PlaneEntity)
			ret = ((PlaneEntity) obj).applyTransform(trans);
		else
			ret = ((ImageEntity) obj).applyTransform(trans);
		// A redraw happens only when the entity reports that it accepted the transform.
		if (ret)
			invalidate();
		return ret;
	}

	/**
	 * ArrayList.remove(Object) drops only the first equal entry, and lockedImages is untouched.
	 */
	public void removeItem(Object obj) {
		images.remove(obj);
		invalidate();
	}

	/***
	 * TouchController call back method
	 */
	@Override
	public void onItemTouched(Object img, TouchController.TouchPoint point) {
		// setOnTapListener must be called before the first tap on an unlocked item, since
		// tapListener is used without a check.
		if (!lockedImages.contains(img))
			tapListener.onItemTap(img, point);
	}
	
	/***
	 * Release the bitmap
	 */
	public void releaseBitmap(){
		// Recycling frees the pixels; clearing the field makes onDraw and getBitmap skip it
		// afterwards.
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
		
		System.gc();
	}
	
	/***
	 * Get the bitmap drawn
	 */
	public Bitmap getBitmap(){
		return bitmap;
	}
	
	/***
	 * Get the images
	 */
	public ArrayList<Object> getImages(){
		// Returns the live list, so outside changes appear after the next invalidate.
		return images;
	}
	
	/***
	 * Draw method it cannot be called externally use invalidate() 
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// save is paired with the restore at the end only when a clip already existed at the
		// start.
		if(clipRect!=null){
			canvas.save();
			canvas.clipRect(clipRect);
		}
		
		canvas.drawColor(bgColor);
		
		// Sprites draw first, so the bitmap covers them; a sprite that throws is logged and
		// skipped so the frame still completes.
		int imgCount = images.size();
		for (int i = 0; i < imgCount; i++) {
			try{
				if (images.get(i) instanceof SpriteEntity)
					((SpriteEntity) images.get(i)).draw(canvas);
			}catch(Exception e){
				Log.v("KM", "Error drawing");
			}
			
		}

		// The bounds are recomputed every frame and always use the height fit: a 200×100 bitmap in
		// a 400×300 view gives width 600, left -100 and clipRect (-100,0,500,300).
		if(bitmap!=null){
			float _imageRatio = (1.0f * bitmap.getWidth()) / (1.0f * bitmap.getHeight());
			float _newHeight = (1.0f * getWidth())/(_imageRatio*1.0f);
			float _newWidth = getWidth();
			imageBounds.top = (getHeight() - _newHeight) / 2;
			imageBounds.bottom = (getHeight() - _newHeight) / 2;

			_newHeight = getHeight();
			_newWidth = (getHeight()*1.0f) * _imageRatio;
			imageBounds.left = ( getWidth() - _newWidth ) / 2;
			imageBounds.right = ( getWidth() - _newWidth ) / 2;
			imageBounds.top = 0;
			imageBounds.bottom = 0;

			clipRect = new Rect((int)imageBounds.left, (int)imageBounds.top, (int)(_newWidth+imageBounds.left), (int) (_newHeight+imageBounds.top));
			canvas.clipRect(clipRect);
			// The bitmap is drawn at its own size and centered, using int division: (400-200)/2 =
			// 100 and (300-100)/2 = 100.
			canvas.drawBitmap(bitmap, ( getWidth() - bitmap.getWidth() ) / 2, ( getHeight() - bitmap.getHeight() ) / 2, null);
		}
		// Locked items draw above the bitmap but below the movable images.
		imgCount = lockedImages.size();
		
		for (int i = 0; i < imgCount; i++) {
			if(lockedImages.get(i) instanceof ImageEntity)
				((ImageEntity) lockedImages.get(i)).draw(canvas);
			else if(lockedImages.get(i) instanceof SpriteEntity)
				((SpriteEntity) lockedImages.get(i)).draw(canvas);
		}
		imgCount = images.size();
		
		for (int i = 0; i < imgCount; i++) {
			if(images.get(i) instanceof ImageEntity)
				((ImageEntity) images.get(i)).draw(canvas);
			else if(images.get(i) instanceof PlaneEntity)
				((PlaneEntity) images.get(i)).draw(canvas);
		}
		
		// Committed strokes draw in the order they were added, then the stroke in progress.
		for (com.km.drawonphotolib.b.g _brush : strokes) {
			_brush.a(canvas);
		}

		if (currentBrush != null)
			currentBrush.a(canvas);
		
		if (showTouchPoints)
			drawTouchIndicators(canvas);
		
		if(clipRect!=null){
			canvas.restore();
		}
	}

	/***
	 * Method for handling touch events
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		
		// Free-hand mode consumes every event, including actions other than down, move and up.
		if(freeHandDrawMode){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				// If brushStyle matches no constant, currentBrush keeps its value, normally null,
				// so move and up do nothing.
				if (brushStyle==com.km.drawonphotolib.brushstyles.a.l) {
					currentBrush = new q();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.m) {
					currentBrush = new n();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.n) {
					currentBrush = new s();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.o) {
					currentBrush = new k();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.p){
					// This style and the next take the view size at the moment of touch-down.
					currentBrush = new p(getWidth(), getHeight());
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.q){
					currentBrush = new j(getWidth(), getHeight());
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.r){
					// Only this style receives brushParamX, through b(float).
					currentBrush = new com.km.drawonphotolib.b.h();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.b(brushParamX);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.a){
					currentBrush = new com.km.drawonphotolib.b.a();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.b_3){
					currentBrush = new com.km.drawonphotolib.b.b();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.c_3){
					currentBrush = new com.km.drawonphotolib.b.c();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.d){
					currentBrush = new com.km.drawonphotolib.b.d();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.e){
					currentBrush = new com.km.drawonphotolib.b.e();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.i) {
					currentBrush = new m();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.g){
					currentBrush = new com.km.drawonphotolib.b.i();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.b(brushParamY);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.h){
					currentBrush = new l();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.b(brushParamY);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.k){
					currentBrush = new com.km.drawonphotolib.b.f();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.b(brushParamY);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.j) {
					currentBrush = new r();
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.b(brushParamY);
					currentBrush.a(event);
				}else if(brushStyle==com.km.drawonphotolib.brushstyles.a.f) {
					// This style needs the view's context and is also given a round cap.
					currentBrush = new o(context);
					currentBrush.a(brushColorValue);
					currentBrush.a( (float) brushSize);
					currentBrush.b(brushParamY);
					currentBrush.a(Paint.Cap.ROUND);
					currentBrush.a(event);
				}
				
				break;
			case MotionEvent.ACTION_MOVE:
				if ( currentBrush != null ) {
					currentBrush.a( event );
				}
				break;
			case MotionEvent.ACTION_UP:
				if ( currentBrush != null ) {
					// The stroke is stored before its final event, but it is the same object, so
					// that event still affects what onDraw paints.
					strokes.add(currentBrush);
					currentBrush.a(event);
					// Clearing the field keeps onDraw from painting the finished stroke twice.
					currentBrush = null;
				}
				break;
			}
			
			// Redraws after every event so the stroke grows while the finger moves.
			invalidate();
			result = true;
		}else{
			// Outside free-hand mode, the return value is whatever TouchController reports.
			result = touchHandler.onTouchEvent(event);
		}

		return result;
	}
	
	/***
	 * Set the background color
	 * @param color
	 */
	public void setBGColor(int color){
		bgColor = color;
		invalidate();
	}

	// ============================
	// Free hand drawing code
	// ============================

	public Paint strokePaint;
	private Paint eraserPaint;

	public boolean isDirty = false;
	/**
	 * Stays null until fitBitmap or onDraw with a bitmap sets it; while null, onDraw draws without
	 * clipping.
	 */
	public Rect clipRect = null;

	public Path path;
	public ArrayList<com.km.drawonphotolib.b.g> drawnPaths;
	private ArrayList<com.km.drawonphotolib.b.g> undoneStrokes;
	
	/**
	 * Top and bottom hold the same offset, as do left and right; only left and top feed clipRect.
	 */
	public RectF imageBounds = new RectF();
	
	private Bitmap texture;
	/**
	 * Feeds strokePaint only; new strokes take their color from brushColorValue.
	 */
	private int drawColor = Color.WHITE;
	/**
	 * Used for strokePaint and for each new stroke's size, and overwritten by setDrawingObject.
	 */
	private int brushSize = 10;
	/**
	 * Committed strokes in draw order; undo takes from the end and redo appends.
	 */
	private List<com.km.drawonphotolib.b.g> strokes = new ArrayList<com.km.drawonphotolib.b.g>();
	private int bgColor = Color.WHITE;
	private Bitmap bitmap;
	
	
	public void setFreeHandDrawMode(boolean enabled){
		freeHandDrawMode = enabled;
	}

	/**
	 * Restores the most recently undone stroke to the top of strokes.
	 */
	public void redo() {
		if (undoneStrokes.size() > 0) {
			strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
			invalidate();
		}
	}

	
	/**
	 * Affects strokes created after this call; setDrawingObject later replaces brushSize without
	 * touching strokePaint.
	 */
	public void setBrushSize(int _size) {
		brushSize = _size;
		strokePaint.setStrokeWidth(brushSize);
		invalidate();
	}

	/**
	 * Changes strokePaint only; strokes created on touch-down use brushColorValue instead.
	 */
	public void setDrawColor(int _color) {
		drawColor = _color;
		strokePaint.setColor(drawColor);
		invalidate();
	}
	
	/**
	 * Copies the brush settings of the given brush; the brush itself is not kept.
	 */
	public void setDrawingObject(Object brush){
		// Throws ClassCastException unless brush is a com.km.drawonphotolib.b.g.
		currentBrush = (com.km.drawonphotolib.b.g) brush;
		
		brushColorValue = currentBrush.b();
		brushSize = currentBrush.a();
		brushParamX = currentBrush.d();
		brushParamY = currentBrush.c();
		brushStyle = currentBrush.f();
		
		// Nulling prevents the template from being drawn or fed move and up events as if it were a
		// stroke in progress.
		currentBrush = null;
	}
	
	public void setTexture(Bitmap mBitmap){
		texture = mBitmap;
	}
	
	public void setOnTapListener(OnTapListener listener) {
		tapListener = listener;
	}
	
}
