/*
 * Shows a three-slide intro only on first launch. An "appfirst" flag in the "first" preferences,
 * true when absent, decides this. When the flag is false, MainActivity opens at once. Finishing
 * the slides stores false and opens MainActivity, so later launches skip the intro.
 */
package com.velvatro.mp3santvani;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.animations.IViewTranslation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.view.View;

public class IntroActivity extends MaterialIntroActivity {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getSharedPreferences("first", MODE_PRIVATE).getBoolean("appfirst", true)) {
            startActivity(new Intent(IntroActivity.this, MainActivity.class));
            finish();
            // Returning here keeps the slides from being added to an activity that is already
            // finishing.
            return;
        }

        enableLastSlideAlphaExitTransition(false);

        sharedPreferences = getSharedPreferences("first", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        getBackButtonTranslationWrapper()
                .setEnterTranslation(new IViewTranslation() {
                    @Override
                    public void translate(View view, @FloatRange(from = 0, to = 1.0) float percentage) {
                        // Fades the back button in as the slide enters: alpha equals the progress,
                        // so 0.5 makes it half transparent.
                        view.setAlpha(percentage);
                    }
                });

        addSlide(new CustomSlide0());
        addSlide(new CustomSlide2());
        addSlide(new CustomSlide3());
    }

    @Override
    public void onFinish() {

        editor.putBoolean("appfirst", false);
        editor.apply();
        Intent i = new Intent(IntroActivity.this, MainActivity.class);

        startActivity(i);
        finish();
        super.onFinish();

    }
}
