/*
 * Draws sticky group headers over a RecyclerView using group ids from DecorationCallback.
 * getItemOffsets reserves topGap pixels above the first item of each group. onDrawOver paints a
 * bar and the uppercased group title once for each group with a visible child, pinning the topmost
 * header to the list top and pushing it up as that group's last item scrolls out. A negative group
 * id means the item gets no header and no gap.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

/**
 * 吸顶列表
 */

public class SectionOverDecoration extends RecyclerView.ItemDecoration{
    private int topGap;//顶部间隙高度
    private Paint paint;//分组背景的画笔
    private TextPaint textPaint;//分组文字画笔
    private Paint.FontMetrics fontMetrics;
    private DecorationCallback callback;
    private int offsetX;
    public SectionOverDecoration(int topGap, int textSize, int paintColor, int textColor,int offsetX, DecorationCallback callback) {
        this.topGap = topGap;
        this.callback = callback;
        this.offsetX =offsetX;
        //画笔设置
        paint = new Paint();
        paint.setColor(paintColor);
        //文字画笔设置
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);//防锯齿
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // The metrics are read once here from textSize and reused for vertical centering on every
        // draw.
        fontMetrics = new Paint.FontMetrics();
        //获取到字体像素高度
        textPaint.getFontMetrics(fontMetrics);
        textPaint.setTextAlign(Paint.Align.LEFT);

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        long groupId = callback.getGroupId(pos);
        // With a negative id, outRect keeps whatever super.getItemOffsets set.
        if (groupId < 0) return;
        if (pos == 0 || isFirstInGroup(pos)) {//同组的第一个才添加padding
            outRect.top = topGap;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int count = state.getItemCount();
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // groupId starts at -1, so the first visible child with a non-negative id always draws a
        // header.
        long preGroupId, groupId = -1;
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            preGroupId = groupId;
            groupId = callback.getGroupId(position);
            // Children come in layout order, so only the first visible child of each run of equal
            // ids draws a header.
            if (groupId < 0||groupId == preGroupId ) continue;
            // getGroupFirstLine must not return null here, since toUpperCase is called on the
            // result before the emptiness check.
            String textLine = callback.getGroupFirstLine(position).toUpperCase();
            if (TextUtils.isEmpty(textLine)) continue;
            int viewBottom = view.getBottom();
            // The header bottom never goes above topGap, so the top group's header sticks at the
            // list top. A group's first item lower down draws its header in its own top gap.
            float textY = Math.max(topGap, view.getTop());
            if (position + 1 < count) {//下一个和当前不一样移动当前
                long nextGroupId = callback.getGroupId(position + 1);
                // For example, with topGap 40 and the group's last visible view ending at 25,
                // textY becomes 25 and the bar spans -15 to 25, so it is pushed up by the next
                // group.
                if (nextGroupId != groupId && viewBottom < textY) {//组内最后一个view进入了header
                    textY = viewBottom;
                }
            }
            //为了控制字体居中，现在让字体全部顶部对齐，然后向下偏移直至居中
            c.drawRect(left, textY - topGap, right-offsetX, textY, paint);
            float descent = fontMetrics.bottom;
            float ascent = Math.abs(fontMetrics.ascent);
            // For example, with topGap 40, ascent 30 and bottom 8, the baseline lands at textY -
            // 40 + 30 + 1 = textY - 9, which centers the glyphs in the bar.
            float baseLineY = textY - topGap + ascent + (topGap - ascent - descent) / 2;
            c.drawText(textLine, left+offsetX, baseLineY, textPaint);
        }
    }
    /**
     * An item is first in its group when it is position 0 or its id differs from the item before
     * it.
     */
    private boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            long prevGroupId = callback.getGroupId(pos - 1);
            long groupId = callback.getGroupId(pos);
            return prevGroupId != groupId;
        }
    }
    public interface DecorationCallback {
        long getGroupId(int position);//获取分组ID
        String getGroupFirstLine(int position);//获取分组标题
    }
}
