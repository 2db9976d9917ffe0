/*
 * Fills a bar from the left edge in proportion to progress and redraws whenever the value is set.
 */
package com.galdatro.cpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Web加载进度条
 */
public class WebProgressView extends View {

    private final Paint paint = new Paint();

    private int progress;

    public WebProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF43A047);
    }

    /**
     * @param progress 0 to 100, the filled share of the width
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Float division keeps partial widths. For example, a width of 300 at progress 45 fills
        // 135 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
