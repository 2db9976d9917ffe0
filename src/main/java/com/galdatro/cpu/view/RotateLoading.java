/*
 * Draws a spinning loading ring. A ValueAnimator sweeps 0 to 360 degrees each second and repeats
 * forever. Each frame invalidates the view, so onDraw draws the arc at the new start angle. After
 * stop the view redraws empty.
 */
package com.galdatro.cpu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 旋转的加载圈
 */
public class RotateLoading extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, converted to pixels for this screen.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF1565C0);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    public void start() {
        animator.start();
    }

    public void stop() {
        animator.cancel();
        // Cancelling alone would leave the last arc on screen. This redraw clears it, because
        // onDraw draws nothing once the animator has stopped.
        invalidate();
    }

    /**
     * Draws a 270 degree arc at the animated angle, and nothing while stopped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!animator.isStarted()) {
            return;
        }
        // Insetting by the stroke width keeps the ring inside the view's edges.
        float inset = paint.getStrokeWidth();
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset,
                (Float) animator.getAnimatedValue(), 270, false, paint);
    }
}
