package com.selletor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.selletor.utils.PremiumManager;

import selletor.mysocialsites.R;

/**
 * Shows the splash layout for 3000 ms, then hands over to MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
    private Context context;
    private Dialog loadingDialog = null;
    private PremiumManager splashHelper;
    private final int requestCode = 101;
    private final Handler handler = new Handler();

    private void openMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing here keeps back from MainActivity from returning to the splash.
        SplashActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SplashActivity.this;
        setContentView(R.layout.activity_splash);
        splashHelper = new PremiumManager(context);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Thread runingBackground = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // startActivity is posted back to the UI thread; the worker thread does
                        // nothing else.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openMainActivity();
                            }
                        });
                    }
                });
                runingBackground.start();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
