/*
 * Stand-in for the OPPO ad SDK, which no registry here serves. Shows a plain full-screen
 * placeholder over the activity in place of an ad: one solid colour, the word "Ad" and one
 * button.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

final class Placeholder {
    static final int REWARD_COLOUR = 0xFF1A237E;
    static final int INTERSTITIAL_COLOUR = 0xFF1B5E20;
    static final int BANNER_COLOUR = 0xFFE65100;
    static final int SPLASH_COLOUR = 0xFF4A148C;

    static View show(Activity activity, int colour, String buttonText, Runnable onClick, Runnable onButton) {
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(colour);
        view.setOnClickListener(v -> onClick.run());
        view.addView(label(activity, colour), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button button = new Button(activity);
        button.setText(buttonText);
        button.setOnClickListener(v -> onButton.run());
        view.addView(button, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    static TextView label(Activity activity, int colour) {
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(24);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(colour);
        return label;
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
