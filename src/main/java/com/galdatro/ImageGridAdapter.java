/*
 * Supplies a grid with one picture per PNG drawboard image, most recently modified first. The
 * constructor fills the public uris list through loadImages. Later calls to loadImages clear and
 * refill that same list without notifying the adapter, so callers must refresh the grid
 * themselves. getView reuses row views through a ViewHolder tag, resolves each Uri through
 * AppPreferences.resolveUri and hands it to Glide for a centre-cropped load.
 */
package com.galdatro;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.galdatro.storage.AppPreferences;
import com.galdatro.storage.DrawboardStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * GridView adapter.
 * 
 * Lists the PNG files of the drawboards directory, newest first.
 */
public class ImageGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;


	/**
	 * getCount, getItem and getView all read this list by position, so its order is the grid
	 * order.
	 */
	public List<Uri> uris;


	public ImageGridAdapter(Activity activity, ExpandableHeightGridView gridView) {
		this.activity = activity;

		loadImages();

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Uri getUri(int position) {


		return uris.get(position);
	}

	public void loadImages() {
		// The first call creates the list and later calls empty the same object, so code holding a
		// reference to uris sees the reload.
		if (uris == null) {

			uris = new ArrayList<Uri>();
		} else {
			uris.clear();
		}

		File[] files = DrawboardStorage.getDrawboardsDir().listFiles();
		// listFiles returns null when the directory is missing or unreadable, which leaves the
		// list empty and getCount at 0.
		if (files == null) {
			return;
		}
		// Arrays.asList wraps the array, so the sort reorders the files in place; only the
		// filtered Uris are kept.
		List<File> list = Arrays.asList(files);
		if (list.size() > 0) {
			Collections.sort(list, new LastModifiedComparator());
			for (int i = 0; i < list.size(); i++) {
				// The suffix test is case-sensitive and has no dot, so "a.png" is kept and "a.PNG"
				// is dropped.
				if (list.get(i).getName().endsWith("png"))
					uris.add(Uri.fromFile(list.get(i)));

			}
		}

	}

	@Override
	public int getCount() {
		return uris.size();
	}

	@Override
	public Object getItem(int position) {
		return getUri(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Uri uri = uris.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_item, parent, false);
			holder = new ViewHolder();
			holder.picture = (SquareImageView) convertView.findViewById(R.id.gridview_item_picture);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Glide is bound to the application context, so loads follow the application rather than
		// the activity lifecycle.
		Uri imageUri = AppPreferences.resolveUri(activity, uri);
		Glide.with(activity.getApplicationContext())
				.load(imageUri)
				.centerCrop()
				.into(holder.picture);

		return convertView;
	}

	public class ViewHolder {
		SquareImageView picture;
	}

	private final static class LastModifiedComparator implements Comparator<File> {
		public int compareByModified(File f1, File f2) {
			// The arguments are swapped so that newer files come first, for example f1 at 200 and
			// f2 at 100 gives compare(100, 200) = -1, which puts f1 ahead.
			return Long.compare(f2.lastModified(), f1.lastModified());
		}

		public int compare(File a, File b) {
			return compareByModified(a, b);
		}
	}
}
