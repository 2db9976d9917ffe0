package com.a.a;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Stand-in for the obfuscated image loader com.a.a.e_2, which can't be had: just the chain
 * ImageGridAdapter calls, b(context).a(uri).c().a(imageView), handed on to Glide 3.7.0
 * (with, load, centerCrop, into).
 */
public class e_2 {
	private final Context context;
	private DrawableRequestBuilder<Uri> request;

	private e_2(Context context) {
		this.context = context;
	}

	public static e_2 b(Context context) {
		return new e_2(context);
	}

	public e_2 a(Uri uri) {
		request = Glide.with(context).load(uri);
		return this;
	}

	public e_2 c() {
		request = request.centerCrop();
		return this;
	}

	public void a(ImageView view) {
		request.into(view);
	}
}
