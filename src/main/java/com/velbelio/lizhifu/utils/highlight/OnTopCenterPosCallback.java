/*
 * Places the guide tip above the highlighted rect: left margin a third of the rect's right edge,
 * bottom margin the given bottomMargin plus the rect's height and offset.
 */
package com.velbelio.lizhifu.utils.highlight;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;

/**
 * 新手引导中按钮显示在顶部的指定位置 <br>
 */
public class OnTopCenterPosCallback extends OnBaseCallback {
    public OnTopCenterPosCallback() {
    }

    public OnTopCenterPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF,
                            HighLight.MarginInfo marginInfo) {
        // For example, right 300 gives a left margin of 100.
        marginInfo.leftMargin = rectF.right / 3;
        marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
    }
}
