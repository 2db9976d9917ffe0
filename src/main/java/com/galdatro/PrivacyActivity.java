/*
 * Displays the privacy layout without a title bar. Its back view only finishes the activity,
 * returning to the previous screen.
 */
package com.galdatro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/** Shows the privacy policy. */
public class PrivacyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
