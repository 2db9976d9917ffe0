package com.galdatro;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * A square image view.
 * 
 * ImageView whose height is equal to its width.
 */
public class SquareImageView extends ImageView {

	/**
	 * A weak reference, so this view does not keep a task alive; getAsyncTask returns null once
	 * the task is collected or if none was ever set.
	 */
	private WeakReference<AsyncTask<?, ?, ?>> asyncTaskRef;

	public SquareImageView(Context context) {
		super(context);
		// Only this constructor forces center crop; inflated views keep the scale type set in
		// their layout.
		this.setScaleType(ScaleType.CENTER_CROP);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * @return The task that is either loading or has finished a bitmap for this square image view
	 */
	public AsyncTask<?, ?, ?> getAsyncTask() {
		return asyncTaskRef != null ? asyncTaskRef.get() : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Height always copies the measured width, whatever the height spec says.
		this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredWidth());
	}

	/**
	 * Track an {@link AsyncTask} using this image view
	 * @param asyncTask the task to track
	 */
	public void setAsyncTask(final AsyncTask<?, ?, ?> asyncTask) {
		asyncTaskRef = new WeakReference<AsyncTask<?, ?, ?>>(asyncTask);
	}

}
