package com.zenrito.androidapp.Files;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars. Tapping the n-th star sets the score to n; setScore shows a stored score
 * (rounded to whole stars for display) and getScore returns the score as set. A disabled bar
 * (android:enabled="false") only shows its score.
 */
public class CustomRatingBar extends LinearLayout {

    private static final int STARS = 5;

    private final ImageView[] stars = new ImageView[STARS];
    private float score = 0f;

    public CustomRatingBar(Context context) {
        super(context);
        init();
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STARS; i++) {
            final int value = i + 1;
            ImageView star = new ImageView(getContext());
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            star.setAdjustViewBounds(true);
            star.setContentDescription(String.valueOf(value));
            star.setOnClickListener(v -> {
                if (isEnabled()) {
                    setScore(value);
                }
            });
            addView(star, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            stars[i] = star;
        }
        showScore();
    }

    /** Sets the score, from 0 to 5, and redraws the stars. */
    public void setScore(float score) {
        this.score = Math.max(0f, Math.min(STARS, score));
        showScore();
    }

    public float getScore() {
        return score;
    }

    private void showScore() {
        int full = Math.round(score);
        for (int i = 0; i < STARS; i++) {
            stars[i].setImageResource(i < full ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }
}
