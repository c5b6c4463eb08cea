/*
 * Entry screen shown after the splash, offering three routes: skip straight to the home screen,
 * open registration, or open login.
 */
package com.zenrito.androidapp.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrito.androidapp.R;

public class AfterSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_splash);

        // Skipping uses the upward slide animation, while register and login below share the enter
        // and exit pair; none of the three finishes this screen, so back returns here.
        findViewById(R.id.tvSkip).setOnClickListener(view -> {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        findViewById(R.id.tvRegister).setOnClickListener(view -> {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });

        findViewById(R.id.tvLogin).setOnClickListener(view -> {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });
    }
}
