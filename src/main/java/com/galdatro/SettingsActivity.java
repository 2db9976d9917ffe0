/*
 * Builds the settings screen and wires each row either to a stored preference or to another
 * screen. A single AppPreferences instance backs both toggles. Each toggle first shows an on or
 * off image matching the stored flag, and each tap flips both the image and the flag. The location
 * row shows the drawboards path, while the feedback, privacy and clause rows start other
 * activities.
 */
package com.galdatro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdatro.storage.AppPreferences;
import com.galdatro.storage.ClauseAgreement;
import com.galdatro.storage.DrawboardStorage;

public class SettingsActivity extends Activity {

	private ImageView backButton;

	private TextView locationText;
	private RelativeLayout locationLayout;
	public AppPreferences prefs = null;
	private ImageView fullScreenToggle;
	private ImageView shakeToggle;
	private RelativeLayout feedbackLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws once the content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);
		// Both toggle listeners and the initial toggle images read and write through this one
		// instance.
		prefs = new AppPreferences(this, "huaban");

		locationText = (TextView) findViewById(R.id.tv_location);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingsActivity.this.finish();
			}
		});

		String fp = DrawboardStorage.getDrawboardsPath();
		// When no path is available, the text keeps whatever the layout sets.
		if (fp != null) {
			locationText.setText(fp);
		}

		locationLayout = (RelativeLayout) findViewById(R.id.setting_location);
		locationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		fullScreenToggle = (ImageView) findViewById(R.id.toggle_eye1);
		// The starting image mirrors the stored flag, so the screen matches what was saved last
		// time.
		if (prefs.isFullScreen() == false) {
			fullScreenToggle.setBackgroundResource(R.drawable.toggle_off);
		} else {
			fullScreenToggle.setBackgroundResource(R.drawable.toggle_on);
		}

		fullScreenToggle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap reads the stored flag again rather than a cached copy, so the image and
				// the stored flag change together.
				if (prefs.isFullScreen() == false) {
					fullScreenToggle.setBackgroundResource(R.drawable.toggle_on);
					prefs.setFullScreen(true);
				} else {
					fullScreenToggle.setBackgroundResource(R.drawable.toggle_off);
					prefs.setFullScreen(false);
				}
			}
		});

		shakeToggle = (ImageView) findViewById(R.id.toggle_eye2);
		// The same pattern as the full-screen toggle, backed by the shake flag.
		if (prefs.isShakeSupported() == false) {
			shakeToggle.setBackgroundResource(R.drawable.toggle_off);
		} else {
			shakeToggle.setBackgroundResource(R.drawable.toggle_on);
		}

		shakeToggle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (prefs.isShakeSupported() == false) {
					shakeToggle.setBackgroundResource(R.drawable.toggle_on);
					prefs.setShakeSupported(true);
				} else {
					shakeToggle.setBackgroundResource(R.drawable.toggle_off);
					prefs.setShakeSupported(false);
				}
			}
		});
		feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback);
		feedbackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		TextView privacyBtn = (TextView) findViewById(R.id.privacy_btn);
		// The tap itself is handled by the click listener below, not by link spans in the text.
		privacyBtn.setLinksClickable(true);
		privacyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, PrivacyActivity.class);
				startActivity(intent);

			}
		});

		TextView clauseBtn = (TextView) findViewById(R.id.clause_btn);
		clauseBtn.setLinksClickable(true);
		clauseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clause screen opens only while the agreement has not been accepted; after
				// that, a tap does nothing.
				if (ClauseAgreement.isAccepted() == false) {
					Intent intent = new Intent(SettingsActivity.this, UserClauseActivity.class);
					startActivity(intent);
				}
			}
		});
	}
}
