package com.galdatro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sketch canvas.
 * 
 * Each touch gesture becomes one path, drawn in mode 0 (stroke) with the stroke colour and size,
 * or in mode 1 (eraser) clearing the strokes under it. An opened image lies under the strokes.
 */
public class SketchView extends View {

	private final List<DrawPath> paths = new ArrayList<DrawPath>();
	private final List<DrawPath> undonePaths = new ArrayList<DrawPath>();
	private DrawPath currentPath;
	private float lastX, lastY;

	private int mode = 0;
	private int strokeSize = 1;
	private int eraserSize = 1;
	private int strokeColor = Color.BLACK;

	private Bitmap openBitmap;
	private GridRefreshListener onDrawChangedListener;

	/**
	 * Path count at the last save, and whether the opened image was saved as it is now.
	 */
	private int savedPathCount = -1;
	private boolean openBitmapSaved;

	public SketchView(Context context) {
		super(context);
	}

	public SketchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDrawChangedListener(GridRefreshListener listener) {
		this.onDrawChangedListener = listener;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Sets the width in pixels of the stroke (mode 0) or of the eraser (mode 1).
	 */
	public void setBrushSize(int size, int mode) {
		if (mode == 0) {
			strokeSize = size;
		} else {
			eraserSize = size;
		}
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(int color) {
		this.strokeColor = color;
	}

	public List<DrawPath> getPaths() {
		return paths;
	}

	public int getUndoneCount() {
		return undonePaths.size();
	}

	public void undo() {
		if (paths.size() > 0) {
			undonePaths.add(paths.remove(paths.size() - 1));
			changed();
		}
	}

	public void redo() {
		if (undonePaths.size() > 0) {
			paths.add(undonePaths.remove(undonePaths.size() - 1));
			changed();
		}
	}

	public void clear() {
		paths.clear();
		undonePaths.clear();
		openBitmap = null;
		changed();
	}

	/**
	 * Shows an opened image under the strokes, fitted to the view, and starts a fresh history.
	 */
	public void loadBitmap(Context context, Bitmap bitmap) {
		paths.clear();
		undonePaths.clear();
		openBitmap = bitmap;
		openBitmapSaved = false;
		changed();
	}

	public Bitmap getOpenBitmap() {
		return openBitmap;
	}

	public void markSaved() {
		savedPathCount = paths.size();
	}

	public void markOpenBitmapSaved() {
		openBitmapSaved = true;
	}

	/**
	 * @return the canvas as a bitmap, or null while no path has been drawn
	 */
	public Bitmap getBitmap() {
		if (paths.isEmpty()) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		render(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		render(canvas);
	}

	private void render(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (openBitmap != null) {
			// Fitted inside the view with its aspect kept, and centred.
			float scale = Math.min((float) getWidth() / openBitmap.getWidth(),
					(float) getHeight() / openBitmap.getHeight());
			float w = openBitmap.getWidth() * scale, h = openBitmap.getHeight() * scale;
			float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
			canvas.drawBitmap(openBitmap, null, new RectF(left, top, left + w, top + h), null);
		}
		// Strokes go on a layer of their own, so the eraser clears strokes and not the image.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		for (DrawPath p : paths) {
			canvas.drawPath(p.path, p.paint);
		}
		if (currentPath != null) {
			canvas.drawPath(currentPath.path, currentPath.paint);
		}
		canvas.restoreToCount(layer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentPath = new DrawPath(newPaint());
			currentPath.path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (currentPath != null) {
				currentPath.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (currentPath != null) {
				currentPath.path.lineTo(x, y);
				paths.add(currentPath);
				currentPath = null;
				undonePaths.clear();
				changed();
			}
			break;
		default:
			return false;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	private Paint newPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		if (mode == 1) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			paint.setStrokeWidth(eraserSize);
		} else {
			paint.setColor(strokeColor);
			paint.setStrokeWidth(strokeSize);
		}
		return paint;
	}

	private void changed() {
		invalidate();
		if (onDrawChangedListener != null) {
			onDrawChangedListener.onRefresh();
		}
	}

	/**
	 * One gesture's path with the paint it was drawn with.
	 */
	public static class DrawPath {
		final Path path = new Path();
		final Paint paint;

		DrawPath(Paint paint) {
			this.paint = paint;
		}
	}
}
