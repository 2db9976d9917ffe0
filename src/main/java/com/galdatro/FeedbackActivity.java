/*
 * Collects feedback text and hands it, as a plain-text send intent, to whichever app the user
 * picks from the system chooser. Empty text only shows a toast. The back view just finishes the
 * activity.
 */
package com.galdatro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Feedback form. There is no feedback server, so the text is handed to the system chooser.
 */
public class FeedbackActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);
        final EditText feedbackText = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedbackText.getText().toString();
                // TextUtils.isEmpty only catches zero length, so text made only of spaces is still
                // sent.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_empty,
                        Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser asks for a target every time instead of going to a default app.
                startActivity(Intent.createChooser(send, getString(R.string.feedback_send)));
            }
        });
    }
}
