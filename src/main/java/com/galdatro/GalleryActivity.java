/*
 * Shows the saved drawings in a grid fed by ImageGridAdapter and returns the tapped one's Uri to
 * the caller with RESULT_OK. The caller's hasBitmap flag decides whether a confirm dialog comes
 * before the result.
 */
package com.galdatro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

/**
 * Lists the saved drawings, newest first. A tap returns the picture's Uri in the "base" extra;
 * when the sketch screen has a drawing ("hasBitmap"), a confirm dialog comes first.
 */
public class GalleryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery);

		ExpandableHeightGridView gridView = (ExpandableHeightGridView) findViewById(R.id.gallery_grid);
		final ImageGridAdapter adapter = new ImageGridAdapter(this, gridView);
		gridView.setAdapter(adapter);
		// Read once at creation. It defaults to false, so a caller that leaves out the extra skips
		// the dialog.
		final boolean hasBitmap = getIntent().getBooleanExtra("hasBitmap", false);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Uri uri = adapter.getUri(position);
				if (!hasBitmap) {
					returnUri(uri);
					return;
				}
				// The negative button has no listener, so it only dismisses the dialog. The
				// gallery stays open with no result set.
				new AlertDialog.Builder(GalleryActivity.this)
						.setTitle("提示")
						.setMessage(R.string.gallery_replace)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								returnUri(uri);
							}
						})
						.setNegativeButton("取消", null)
						.show();
			}
		});
	}

	private void returnUri(Uri uri) {
		// The Uri travels as a Parcelable extra under "base", and finish hands it back to the
		// activity that started this one.
		setResult(RESULT_OK, new Intent().putExtra("base", uri));
		finish();
	}
}
