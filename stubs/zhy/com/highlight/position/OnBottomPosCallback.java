package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

// Stand-in for the "below the view" guide position: under the highlighted view, lined up with its right edge.
public class OnBottomPosCallback extends OnBaseCallback {

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.rightMargin = rightMargin;
        marginInfo.topMargin = rectF.bottom + offset;
    }
}
