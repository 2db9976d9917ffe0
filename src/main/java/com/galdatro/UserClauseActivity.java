/*
 * Displays the user agreement. The back view closes without accepting, while the agree button
 * first sets the accepted flag in ClauseAgreement.
 */
package com.galdatro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galdatro.storage.ClauseAgreement;

/** Shows the user agreement; agreeing marks it accepted and closes the screen. */
public class UserClauseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_clause);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is held only in a static field, so acceptance lasts until the process
                // ends and isn't stored.
                ClauseAgreement.accept();
                finish();
            }
        });
    }
}
