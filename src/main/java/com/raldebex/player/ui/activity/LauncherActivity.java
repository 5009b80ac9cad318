/*
 * Entry activity that at once forwards to HomeActivity, copying any data URI from its own intent,
 * then closes itself with no transition.
 */
package com.raldebex.player.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;

import splash.SplashGuard;

@StabilityInferred(parameters = 0)
public final class LauncherActivity extends AppCompatActivity {
    public static final int $stable = 0;
    
    public void _$_clearFindViewByIdCache() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SplashGuard.show();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Hand off to the home screen, forwarding any deep-link data
        Intent intent = new Intent(this, HomeActivity.class);
        if (getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }
        startActivity(intent);
        // Zero for both animations suppresses the enter and exit transitions, so the hand-off is
        // not visible.
        overridePendingTransition(0, 0);
        // Finishing keeps the launcher off the back stack, so Back from the home screen does not
        // return here.
        finish();
    }
}
