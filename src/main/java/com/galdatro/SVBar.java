/*
 * Draws a slider whose track blends from white through a base hue to black, and turns the pointer
 * position into a color. The first half of the track raises saturation from 0 to 1 at full value,
 * and the second half lowers value from 1 to 0 at full saturation. Positions are pixels offset by
 * haloRadius so the halo fits at each end. length, valueStep and pixelsPerUnit are sized in
 * onMeasure and onSizeChanged, and setSaturation and setValue depend on them. setColor sets the
 * base hue, and setColor, touch drags and the setters push the resulting color to an attached
 * ColorPicker.
 */
package com.galdatro;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * SV Bar.
 * 
 * Saturation / Value bars.
 * 
 * This class implements a slider bar, with the Saturation / Value of gradient.
 */
public class SVBar extends View {

	/**
	 * onMeasure, onDraw, onSizeChanged and onTouchEvent all branch on this flag to work along x or
	 * along y.
	 */
	private boolean horizontal;
	private RectF bounds;

	private Paint haloPaint;
	private Paint pointerPaint;

	private int thickness;

	/**
	 * Usable track length in pixels, not counting the halo room at both ends; onMeasure and
	 * onSizeChanged overwrite it.
	 */
	private int length;
	/**
	 * Keeps the attribute or default length so onMeasure always asks for the same preferred size,
	 * even after length has been shrunk.
	 */
	private int initialLength;
	
	/**
	 * Pointer centre along the bar, from haloRadius at the white end to haloRadius + length at the
	 * black end.
	 */
	private int pointerPosition;

	private int haloRadius;
	private int pointerRadius;

	private Shader gradientShader;
	private Paint gradientPaint;

	/**
	 * Change in saturation or value per pixel, 1 / (length / 2), so each half of the track spans 0
	 * to 1; for example, a length of 200 gives 0.01.
	 */
	private float valueStep;

	private int color;

	/**
	 * Inverse of valueStep; it converts a 0..1 fraction into pixels for setSaturation, setValue
	 * and onSizeChanged.
	 */
	private float pixelsPerUnit;

	/**
	 * HSV of the base color; updateColorAt reads only the hue, and onSizeChanged uses the whole
	 * color as the gradient midpoint.
	 */
	private float[] hsv = new float[3];

	private ColorPicker colorPicker = null;

	/**
	 * Set on press and cleared on release; move events are ignored unless it is set.
	 */
	private boolean touching;
	
	public SVBar(Context context) {
		super(context);
		this.bounds = new RectF();
		readAttributes(null, 0);
	}
	public SVBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.bounds = new RectF();
		readAttributes(attrs, 0);
	}

	public SVBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.bounds = new RectF();

		readAttributes(attrs, defStyle);
	}

	// First half of the bar runs white -> color (saturation), second half color -> black (value).
	private void updateColorAt(int point) {
		// Worked example with haloRadius 20 and length 200: point 170 gives bar 150, which is in
		// the second half, so value is 1 - 50 * 0.01 = 0.5 at saturation 1. Point 70 gives bar 50,
		// so saturation is 0.5 at value 1.
		int bar = point - this.haloRadius;

		// The second half is tested first, so the next branch only sees 0 < bar <= length / 2; at
		// the midpoint, bar * valueStep reaches saturation 1. With an odd length the midpoint is
		// rounded down by integer division.
		if (bar > this.length / 2 && bar < this.length) {
			this.color = Color.HSVToColor(new float[] { this.hsv[0], 1f, 1f - (bar - this.length / 2) * this.valueStep });
		} else if (bar > 0 && bar < this.length) {
			this.color = Color.HSVToColor(new float[] { this.hsv[0], bar * this.valueStep, 1f });
		} else if (bar == this.length / 2) {
			this.color = Color.HSVToColor(new float[] {this.hsv[0], 1f, 1f});
		} else if (bar <= 0) {
			this.color = Color.WHITE;
		} else if (bar >= this.length) {
			this.color = Color.BLACK;
		}
	}

	private void readAttributes(AttributeSet attrs, int defStyle) {
		// Each dimension falls back to the resource default when the layout does not set it; the
		// TypedArray is recycled once read.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.ColorBars, defStyle, 0);

		Resources resources = getContext().getResources();
		this.thickness = a.getDimensionPixelSize(
				R.styleable.ColorBars_bar_thickness,
				resources.getDimensionPixelSize(R.dimen.bar_thickness));
		this.length = a.getDimensionPixelSize(
				R.styleable.ColorBars_bar_length,
				resources.getDimensionPixelSize(R.dimen.bar_length));

		this.initialLength = this.length;

		this.pointerRadius = a
				.getDimensionPixelSize(
						R.styleable.ColorBars_bar_pointer_radius,
						resources.getDimensionPixelSize(R.dimen.bar_pointer_radius));
		this.haloRadius = a
				.getDimensionPixelSize(
						R.styleable.ColorBars_bar_pointer_halo_radius,
						resources.getDimensionPixelSize(R.dimen.bar_pointer_halo_radius));
		this.horizontal = a.getBoolean(R.styleable.ColorBars_bar_orientation_horizontal,
				true);

		a.recycle();
		this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader is still null here; onSizeChanged or setColor builds the real gradient before
		// it matters.
		this.gradientPaint.setShader(this.gradientShader);
		// The pointer starts at the midpoint, which is full saturation and full value of the hue.
		this.pointerPosition = (this.length / 2) + this.haloRadius;
		this.haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.haloPaint.setColor(Color.BLACK);
		this.haloPaint.setAlpha(0x50);
		this.pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.pointerPaint.setColor(0xff81ff00);
		this.valueStep = (1f / (this.length / 2f));
		this.pixelsPerUnit = (this.length / 2f) / (1f);
	}

	public int getColor() {
		return this.color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(this.bounds, this.gradientPaint);
		int x;
		int y;

		// The pointer sits on the track centreline, haloRadius across the bar and pointerPosition
		// along it.
		if (this.horizontal) {
			x = this.pointerPosition;
			y = this.haloRadius;
		} else {
			x = this.haloRadius;
			y = this.pointerPosition;
		}

		canvas.drawCircle(x, y, this.haloRadius, this.haloPaint);
		canvas.drawCircle(x, y, this.pointerRadius, this.pointerPaint);
	}

	@Override
	protected void onMeasure(int widthMeasure, int heightMeasure) {
		// The preferred size along the bar is the original length plus room for a halo at each
		// end.
		int length = this.initialLength + 2 * this.haloRadius;

		if (!this.horizontal) {
			// A vertical bar measures along its height, so the height spec is run through the same
			// logic as the width.
			widthMeasure = heightMeasure;
		}

		int widthMode = MeasureSpec.getMode(widthMeasure);
		int widthSize = MeasureSpec.getSize(widthMeasure);

		int width;

		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			width = widthSize;
			break;
		case MeasureSpec.AT_MOST:
			width = Math.min(length, widthSize);
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			width = length;
			break;
		}

		// For example, under AT_MOST 300 with initialLength 240 and haloRadius 20, the width is
		// min(280, 300) = 280 and length becomes 240.
		this.length = width - 2 * this.haloRadius;

		if (!this.horizontal) {
			// The cross size is the halo diameter, so the halo fits around the track.
			setMeasuredDimension(2 * this.haloRadius, this.length
					+ 2 * this.haloRadius);
		} else {
			setMeasuredDimension(this.length + 2 * this.haloRadius,
					2 * this.haloRadius);
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast relies on the Bundle built by onSaveInstanceState.
		Bundle bundle = (Bundle) state;
		super.onRestoreInstanceState(bundle.getParcelable("parent"));

		// The hue is restored first so that the saturation or value step below recomputes the
		// color with it.
		setColor(Color.HSVToColor(bundle.getFloatArray("color")));

		if (bundle.containsKey("saturation"))
			setSaturation(bundle.getFloat("saturation"));
		else
			setValue(bundle.getFloat("value"));
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		Bundle state = new Bundle();

		state.putParcelable("parent", parcelable);
		// The base color's HSV is stored under "color"; the pointer's own color is reduced to one
		// saved number below.
		state.putFloatArray("color", this.hsv);

		float[] hsv = new float[3];
		Color.colorToHSV(this.color, hsv);
		
		// In the first half value is 1 and saturation below 1, so saturation is saved; in the
		// second half or at the midpoint, saturation is 1 and value is saved. The restore maps
		// either number back to the same position.
		if (hsv[1] < hsv[2]) {
			state.putFloat("saturation", hsv[1]);
		} else {
			state.putFloat("value", hsv[2]);
		}

		return state;
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);

		int x1;
		int y1;

		if (this.horizontal) {
			x1 = this.length + this.haloRadius;
			y1 = this.thickness;

			// length is recomputed from the size actually given, minus a halo at each end.
			this.length = width - 2 * this.haloRadius;
			this.bounds.set(this.haloRadius, this.haloRadius - this.thickness / 2,
					this.length + this.haloRadius, this.haloRadius + this.thickness
							/ 2);
		} else {
			x1 = this.thickness;
			y1 = this.length + this.haloRadius;

			this.length = height - 2 * this.haloRadius;
			this.bounds.set(this.haloRadius - this.thickness / 2, this.haloRadius,
					this.haloRadius + this.thickness / 2, this.length
							+ this.haloRadius);
		}

		
		// In the layout editor a fixed sample color is used, and its HSV is stored so the rest of
		// the method has a hue.
		if (!this.isInEditMode()) {
			this.gradientShader = new LinearGradient(this.haloRadius, 0, x1, y1,
					new int[] { Color.WHITE, Color.HSVToColor(this.hsv), Color.BLACK},
					null, Shader.TileMode.CLAMP);
		} else {
			this.gradientShader = new LinearGradient(this.haloRadius, 0, x1, y1,
					new int[] { Color.WHITE, 0xff81ff00, Color.BLACK}, null,
					Shader.TileMode.CLAMP);
			Color.colorToHSV(0xff81ff00, this.hsv);
		}

		this.gradientPaint.setShader(this.gradientShader);

		// The steps are recomputed because length has just changed, and the pointer placement
		// below depends on them.
		this.valueStep = (1f / (this.length / 2f));
		this.pixelsPerUnit = (this.length / 2f) / (1f);

		float[] hsv = new float[3];
		Color.colorToHSV(this.color, hsv);

		// The pointer is placed from the current color. For example, with haloRadius 20, length
		// 200, saturation 1 and value 0.25, the position is 20 + 100 + 0.75 * 100 = 195.
		if (hsv[1] < hsv[2]) {
			this.pointerPosition = Math.round(this.haloRadius
					+ hsv[1] * this.pixelsPerUnit);
		} else {
			this.pointerPosition = Math.round(this.haloRadius
					+ this.length / 2 + (1f - hsv[2]) * (this.pixelsPerUnit));
		}

		if (isInEditMode()) {
			this.pointerPosition = (this.length / 2) + this.haloRadius;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops a scrolling parent from taking over the drag.
		this.getParent().requestDisallowInterceptTouchEvent(true);

		float pos = horizontal ? event.getX() : event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			this.touching = false;
			break;

		case MotionEvent.ACTION_DOWN:
			this.touching = true;

			// A press inside the track moves the pointer and recolors it, but only moves notify
			// the ColorPicker.
			if (pos >= this.haloRadius && pos <= this.haloRadius + this.length) {
				this.pointerPosition = Math.round(pos);

				updateColorAt(Math.round(pos));
				pointerPaint.setColor(this.color);

				invalidate();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (this.touching) {
				
				if (pos >= this.haloRadius && pos <= this.haloRadius + this.length) {
					this.pointerPosition = Math.round(pos);

					updateColorAt(Math.round(pos));
					this.pointerPaint.setColor(this.color);

					if (this.colorPicker != null) {
						this.colorPicker.setNewCenterColor(this.color);
						this.colorPicker.updateColor(this.color);
					}

					this.invalidate();
				} else if (pos < this.haloRadius) {
					this.pointerPosition = this.haloRadius;
					this.color = Color.WHITE;
					this.pointerPaint.setColor(this.color);

					if (this.colorPicker != null) {
						this.colorPicker.setNewCenterColor(this.color);
						this.colorPicker.updateColor(this.color);
					}

					this.invalidate();
				} else if (pos > this.haloRadius + this.length) {
					this.pointerPosition = this.haloRadius + this.length;
					this.color = Color.BLACK;
					this.pointerPaint.setColor(this.color);

					if (this.colorPicker != null) {
						this.colorPicker.setNewCenterColor(this.color);
						this.colorPicker.updateColor(this.color);
					}

					this.invalidate();
				}
			}
			break;
		}

		// Returning true on every event keeps move and release events coming to this view.
		return true;
	}

	public void setColor(int color) {

		int x1;
		int y1;

		if (this.horizontal) {
			x1 = this.length + this.haloRadius;
			y1 = this.thickness;
		} else {
			x1 = this.thickness;
			y1 = this.length + this.haloRadius;
		}


		// Only the new color's hue matters to updateColorAt, but the given color itself becomes
		// the gradient midpoint.
		Color.colorToHSV(color, this.hsv);
		this.gradientShader = new LinearGradient(this.haloRadius, 0, x1, y1,
				new int[] { Color.WHITE, color, Color.BLACK},
				null, Shader.TileMode.CLAMP);
		this.gradientPaint.setShader(this.gradientShader);

		// The pointer keeps its place, so its color is recomputed with the new hue.
		updateColorAt(this.pointerPosition);
		this.pointerPaint.setColor(this.color);

		if (this.colorPicker != null) {
			this.colorPicker.setNewCenterColor(this.color);

			// The center color is always sent, but updateColor is called only while the picker
			// reports it enabled.
			if (this.colorPicker.isColorUpdateEnabled())
				this.colorPicker.updateColor(this.color);
		}

		invalidate();
	}

	public void setColorPicker(ColorPicker picker) {
		this.colorPicker = picker;
	}


	public void setSaturation(float sat) {
		// For example, with haloRadius 20 and length 200, saturation 0.5 gives position 70, and
		// updateColorAt returns saturation 0.5 at that point.
		this.pointerPosition = Math.round(this.haloRadius
				+ sat * this.pixelsPerUnit);

		updateColorAt(this.pointerPosition);
		this.pointerPaint.setColor(this.color);

		if (this.colorPicker != null) {
			this.colorPicker.setNewCenterColor(this.color);
			this.colorPicker.updateColor(this.color);
		}

		invalidate();
	}

	public void setValue(float value) {

		// For example, with haloRadius 20 and length 200, value 0.25 gives position 20 + 100 + 75
		// = 195, which is bar 175, and updateColorAt returns value 1 - 75 * 0.01 = 0.25.
		this.pointerPosition = Math.round(this.haloRadius
				+ this.length / 2
				+ (1f - value) * this.pixelsPerUnit);

		updateColorAt(this.pointerPosition);
		this.pointerPaint.setColor(this.color);

		if (this.colorPicker != null) {
			this.colorPicker.setNewCenterColor(this.color);
			this.colorPicker.updateColor(this.color);
		}

		invalidate();
	}
}
