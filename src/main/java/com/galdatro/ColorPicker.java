package com.galdatro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Color Picker.
 * 
 * A hue wheel whose centre shows the old color (left half) beside the new one (right half). An
 * attached SV bar and opacity bar refine the hue; every new color goes to the listener.
 */
public class ColorPicker extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * Hues 0, 60, ..., 360 around the ring, clockwise from the right like the touch angle.
	 */
	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.RED };

	private Paint wheelPaint;
	private Paint haloPaint;
	private Paint pointerPaint;
	private Paint oldCenterPaint;
	private Paint newCenterPaint;
	private RectF centerBounds = new RectF();

	private int wheelRadius;
	private int centerRadius;
	private int pointerRadius;
	private int haloRadius;

	/**
	 * Centre of the wheel on both axes, and the radius of the ring's middle line.
	 */
	private int center;
	private int radius;

	/**
	 * The new centre color, which is the picker's color.
	 */
	private int color = Color.RED;
	private float hue;

	private SVBar svBar;
	private OpacityBar opacityBar;
	private OnColorChangedListener listener;

	private boolean touching;

	public ColorPicker(Context context) {
		this(context, null);
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources b = context.getResources();
		this.wheelRadius = b.getDimensionPixelSize(R.dimen.color_wheel_radius);
		this.centerRadius = b.getDimensionPixelSize(R.dimen.color_center_radius);
		this.pointerRadius = b.getDimensionPixelSize(R.dimen.bar_pointer_radius);
		this.haloRadius = b.getDimensionPixelSize(R.dimen.bar_pointer_halo_radius);

		this.wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.wheelPaint.setStyle(Paint.Style.STROKE);
		this.wheelPaint.setStrokeWidth(b.getDimensionPixelSize(R.dimen.color_wheel_thickness));
		this.haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.haloPaint.setColor(Color.BLACK);
		this.haloPaint.setAlpha(0x50);
		this.pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.pointerPaint.setColor(this.color);
		this.oldCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.oldCenterPaint.setColor(this.color);
		this.newCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.newCenterPaint.setColor(this.color);
	}

	@Override
	protected void onMeasure(int widthMeasure, int heightMeasure) {
		int size = 2 * (this.wheelRadius + this.haloRadius);

		size = Math.min(resolveSize(size, widthMeasure), resolveSize(size, heightMeasure));
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);

		this.center = Math.min(width, height) / 2;
		// Leaves room for the pointer halo outside the ring.
		this.radius = this.center - this.haloRadius;
		this.wheelPaint.setShader(new SweepGradient(this.center, this.center, HUES, null));
		this.centerBounds.set(this.center - this.centerRadius, this.center - this.centerRadius,
				this.center + this.centerRadius, this.center + this.centerRadius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(this.center, this.center, this.radius, this.wheelPaint);

		double angle = Math.toRadians(this.hue);
		float x = (float) (this.center + this.radius * Math.cos(angle));
		float y = (float) (this.center + this.radius * Math.sin(angle));

		canvas.drawCircle(x, y, this.haloRadius, this.haloPaint);
		canvas.drawCircle(x, y, this.pointerRadius, this.pointerPaint);

		canvas.drawArc(this.centerBounds, 90, 180, true, this.oldCenterPaint);
		canvas.drawArc(this.centerBounds, 270, 180, true, this.newCenterPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops a scrolling parent from taking over the drag.
		this.getParent().requestDisallowInterceptTouchEvent(true);

		float x = event.getX() - this.center;
		float y = event.getY() - this.center;

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			this.touching = false;
			break;

		case MotionEvent.ACTION_DOWN:
			// A press outside the centre picks the hue at its angle; the gesture then follows it.
			this.touching = Math.hypot(x, y) > this.centerRadius;
		case MotionEvent.ACTION_MOVE:
			if (this.touching) {
				float hue = (float) Math.toDegrees(Math.atan2(y, x));

				// The pure hue at full saturation and value, with the current alpha.
				setColor(Color.HSVToColor(Color.alpha(this.color),
						new float[] { hue < 0 ? hue + 360 : hue, 1f, 1f }));
			}
			break;
		}

		return true;
	}

	public int getColor() {
		return this.color;
	}

	/**
	 * Moves the wheel to the color's hue and the bars to its saturation / value and alpha; the
	 * color then comes back through setNewCenterColor.
	 */
	public void setColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);

		this.hue = hsv[0];
		this.pointerPaint.setColor(Color.HSVToColor(new float[] { this.hue, 1f, 1f }));

		if (this.opacityBar != null)
			this.opacityBar.setOpacity(Color.alpha(color));

		if (this.svBar != null) {
			this.svBar.setColor(this.pointerPaint.getColor());

			if (hsv[1] < hsv[2])
				this.svBar.setSaturation(hsv[1]);
			else
				this.svBar.setValue(hsv[2]);
		} else {
			setNewCenterColor(color);
			updateColor(color);
		}

		invalidate();
	}

	public void setNewCenterColor(int color) {
		boolean changed = color != this.color;

		this.color = color;
		this.newCenterPaint.setColor(color);

		if (changed && this.listener != null)
			this.listener.onColorChanged(color);

		invalidate();
	}

	public void setOldCenterColor(int color) {
		this.oldCenterPaint.setColor(color);
		invalidate();
	}

	/**
	 * Passes a color from the SV bar on to the opacity bar, which adds its alpha.
	 */
	public void updateColor(int color) {
		if (this.opacityBar != null)
			this.opacityBar.setColor(color);
	}

	public boolean isColorUpdateEnabled() {
		return this.opacityBar != null;
	}

	public void setSVBar(SVBar bar) {
		this.svBar = bar;
		bar.setColorPicker(this);
		bar.setColor(this.color);
	}

	public void setOpacityBar(OpacityBar bar) {
		this.opacityBar = bar;
		bar.setColorPicker(this);
		bar.setColor(this.color);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}
}
