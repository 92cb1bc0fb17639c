/*
 * Places the guide tip a quarter of the way down the highlighted rect and keeps the caller's right
 * margin.
 */
package com.velbelio.lizhifu.utils.highlight;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;

public class OnBottomRightPosCallback extends OnBaseCallback {
    public OnBottomRightPosCallback() {
    }

    public OnBottomRightPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF,
                            HighLight.MarginInfo marginInfo) {
        marginInfo.rightMargin = rightMargin;
        // For example, top 100, height 80 and offset 0 give 100 + 20 = 120; "/ 4 * 1" is just a
        // quarter.
        marginInfo.topMargin = rectF.top + (rectF.height() / 4 * 1) + offset;
    }
}
