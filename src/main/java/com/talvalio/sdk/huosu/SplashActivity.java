/*
 * Fills the screen with one ImageView, picks its picture once with StatusUtils.isLandscape, and
 * ends itself through a delayed main-looper callback.
 */
package com.talvalio.sdk.huosu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.talvalio.sdk.utils.StatusUtils;

/**
 * The channel splash: the image for the orientation on white for 2 s, then it finishes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iview = new ImageView(this);
        iview.setBackgroundColor(Color.WHITE);
        iview.setImageResource(StatusUtils.isLandscape(this) ? R.drawable.splash_landscape : R.drawable.splash_portrait);
        setContentView(iview);
        // Each onCreate posts a new delay, so the 2000 ms count starts again whenever the activity
        // is created anew.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }
}
