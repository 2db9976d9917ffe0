/*
 * A horizontal or vertical slider that picks the alpha of one color. Its gradient runs from the
 * color's red, green and blue at alpha 0 to the same color fully opaque, and the pointer sits at
 * the alpha's share of the bar length. A press or drag, or a call to setColor, reports the whole
 * color to an attached ColorPicker through setNewCenterColor, while setOpacity only moves the
 * pointer. onMeasure and onSizeChanged fix the bar length, which the drawing, the gradient and the
 * touch mapping all use, so updateShader must run again whenever the length or the color's RGB
 * changes.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Opacity Bar.
 * 
 * A slider bar in SVBar's form whose gradient runs from transparent to the color; the pointer sets
 * the alpha.
 */
public class OpacityBar extends View {

	private boolean horizontal;
	private RectF bounds = new RectF();

	private Paint haloPaint;
	private Paint pointerPaint;
	private Paint gradientPaint;

	private int thickness;
	private int length;
	/**
	 * The length from attributes or resources, kept as the preferred size because onMeasure and
	 * onSizeChanged overwrite length.
	 */
	private int initialLength;

	private int haloRadius;
	private int pointerRadius;

	/**
	 * Current color; its alpha also places the pointer (0 at the bar start, 255 at its end).
	 */
	private int color = Color.BLACK;

	private ColorPicker colorPicker = null;

	private boolean touching;

	public OpacityBar(Context context) {
		this(context, null);
	}

	public OpacityBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorBars);
		Resources b = context.getResources();
		this.thickness = a.getDimensionPixelSize(R.styleable.ColorBars_bar_thickness,
				b.getDimensionPixelSize(R.dimen.bar_thickness));
		this.length = a.getDimensionPixelSize(R.styleable.ColorBars_bar_length,
				b.getDimensionPixelSize(R.dimen.bar_length));
		this.initialLength = this.length;
		this.pointerRadius = a.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_radius,
				b.getDimensionPixelSize(R.dimen.bar_pointer_radius));
		this.haloRadius = a.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_halo_radius,
				b.getDimensionPixelSize(R.dimen.bar_pointer_halo_radius));
		this.horizontal = a.getBoolean(R.styleable.ColorBars_bar_orientation_horizontal, true);
		a.recycle();

		this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.haloPaint.setColor(Color.BLACK);
		this.haloPaint.setAlpha(0x50);
		this.pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public int getColor() {
		return this.color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(this.bounds, this.gradientPaint);

		// With alpha 128, length 200 and halo radius 10: 10 + round(128 * 200 / 255 = 100.39) =
		// 110 pixels from the start.
		int pointer = this.haloRadius + Math.round(Color.alpha(this.color) * this.length / 255f);
		int x = this.horizontal ? pointer : this.haloRadius;
		int y = this.horizontal ? this.haloRadius : pointer;

		this.pointerPaint.setColor(this.color);
		canvas.drawCircle(x, y, this.haloRadius, this.haloPaint);
		canvas.drawCircle(x, y, this.pointerRadius, this.pointerPaint);
	}

	@Override
	protected void onMeasure(int widthMeasure, int heightMeasure) {
		// A vertical bar takes its long side from the height spec. Both ends get room for a halo.
		int size = resolveSize(this.initialLength + 2 * this.haloRadius,
				this.horizontal ? widthMeasure : heightMeasure);

		// Provisional only; onSizeChanged sets the length again from the size the view finally
		// gets.
		this.length = size - 2 * this.haloRadius;

		if (this.horizontal) {
			setMeasuredDimension(size, 2 * this.haloRadius);
		} else {
			setMeasuredDimension(2 * this.haloRadius, size);
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);

		if (this.horizontal) {
			this.length = width - 2 * this.haloRadius;
			// The bar is centred across the thickness on the halo radius, the same line the
			// pointer's centre runs along.
			this.bounds.set(this.haloRadius, this.haloRadius - this.thickness / 2,
					this.length + this.haloRadius, this.haloRadius + this.thickness / 2);
		} else {
			this.length = height - 2 * this.haloRadius;
			this.bounds.set(this.haloRadius - this.thickness / 2, this.haloRadius,
					this.haloRadius + this.thickness / 2, this.length + this.haloRadius);
		}

		updateShader();
	}

	private void updateShader() {
		int end = this.haloRadius + this.length;
		// Dropping the alpha bits gives the transparent start of the gradient; the end sets all
		// alpha bits for the opaque color.
		int rgb = this.color & 0xffffff;

		this.gradientPaint.setShader(new LinearGradient(this.haloRadius, this.haloRadius,
				this.horizontal ? end : this.haloRadius, this.horizontal ? this.haloRadius : end,
				rgb, rgb | 0xff000000, Shader.TileMode.CLAMP));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops a scrolling parent from taking over the drag.
		this.getParent().requestDisallowInterceptTouchEvent(true);

		float pos = this.horizontal ? event.getX() : event.getY();

		switch (event.getAction()) {
		// Up ends the drag; a press falls through into the move case so it takes effect at once.
		case MotionEvent.ACTION_UP:
			this.touching = false;
			break;

		case MotionEvent.ACTION_DOWN:
			this.touching = true;
			// A press sets the alpha just as a move does.
		case MotionEvent.ACTION_MOVE:
			if (this.touching) {
				// Positions past either end give alpha 0 or 255.
				int bar = Math.max(0, Math.min(Math.round(pos) - this.haloRadius, this.length));

				// With halo radius 10, length 200 and a touch at 60: bar = 50, alpha = round(50 *
				// 255 / 200 = 63.75) = 64, shifted into the top byte over the unchanged RGB.
				this.color = (Math.round(bar * 255f / this.length) << 24) | (this.color & 0xffffff);

				if (this.colorPicker != null)
					this.colorPicker.setNewCenterColor(this.color);

				invalidate();
			}
			break;
		}

		return true;
	}

	/**
	 * Takes the color's red, green and blue; the alpha stays where the pointer is.
	 */
	public void setColor(int color) {
		// Keeps only the alpha bits of the current color and takes the lower 24 bits from the
		// argument.
		this.color = (this.color & 0xff000000) | (color & 0xffffff);
		updateShader();

		// The picker's new centre then shows the color with this bar's alpha; the picker calls its
		// listener only when the value differs.
		if (this.colorPicker != null)
			this.colorPicker.setNewCenterColor(this.color);

		invalidate();
	}

	/**
	 * Moves the pointer to alpha (0 to 255) without reporting; the next setColor carries it.
	 */
	public void setOpacity(int alpha) {
		// The gradient depends only on the RGB, so the shader stays as it is.
		this.color = (alpha << 24) | (this.color & 0xffffff);
		invalidate();
	}

	public void setColorPicker(ColorPicker picker) {
		this.colorPicker = picker;
	}
}
