/*
 * Places the guide tip directly below the highlighted rect: no right margin, and a top margin at
 * the rect's bottom plus offset.
 */
package com.velbelio.lizhifu.utils.highlight;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;

/**
 * 新手引导中按钮显示在底部的指定位置 <br>
 */
public class OnBottomCenterPosCallback extends OnBaseCallback {
    public OnBottomCenterPosCallback() {
    }

    public OnBottomCenterPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF,
                            HighLight.MarginInfo marginInfo) {
        marginInfo.rightMargin = 0f;
        // For example, top 100, height 50 and offset 10 give 160.
        marginInfo.topMargin = rectF.top + rectF.height() + offset;
    }
}
