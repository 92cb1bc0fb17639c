/*
 * Horizontal row of five star ImageViews created in the constructor. setStar swaps each child
 * between the system on and off star drawables. A click on star n lights the first n stars and
 * reports n to the listener.
 */
package com.velbelio.lizhifu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五颗星的评分条；可点击时点第n颗星评n分并回调，不可点击时只显示
 */
public class MyRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private OnRatingChangeListener onRatingChangeListener;

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setLayoutParams(new LayoutParams(size, size));
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Captured per star, so the third star's listener always uses 3.
            final int count = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolves to the bar's own clickable flag, so setClickable(false) on the bar
                    // makes it a display-only rating.
                    if (isClickable()) {
                        setStar(count);
                        if (onRatingChangeListener != null) {
                            onRatingChangeListener.onRatingChange(count);
                        }
                    }
                }
            });
            addView(star);
        }
        setStar(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * 只有整颗星一种步长，评分总是整数
     */
    public void setStepSize(StepSize stepSize) {
    }

    /**
     * 点亮前starCount颗星(按整颗步长向下取整)
     */
    public void setStar(float starCount) {
        // The cast truncates: 3.7 lights three stars, values of 5 or more light all five, and
        // anything below 1 lights none. The children are assumed to be exactly the five stars, in
        // order.
        int full = (int) starCount;
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < full
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    public enum StepSize {
        Full
    }
}
