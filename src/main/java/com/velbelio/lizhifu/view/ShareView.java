/*
 * Builds a bottom-anchored, full-width dialog in code with three text rows. Tapping any row
 * dismisses the dialog, and only the first two rows pass their index to the OnShareListener.
 */
package com.velbelio.lizhifu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部分享框：先列微信朋友圈(0)，再列微信好友(1)，点了回调位置并关闭
 */
public class ShareView extends Dialog {

    public ShareView(Context context, final OnShareListener listener) {
        super(context);
        // Must run before setContentView below, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        String[] items = {"微信朋友圈", "微信好友", "取消"};
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextSize(16);
            // Index 2 is the cancel row: it is drawn gray and is never passed to the listener.
            item.setTextColor(i < 2 ? Color.BLACK : Color.GRAY);
            item.setGravity(Gravity.CENTER);
            // 14dp is converted to pixels and truncated, e.g. at density 1.5 this gives 21px above
            // and below the text.
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            item.setPadding(0, pad, 0, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes first, so the dialog closes even when no listener is set.
                    dismiss();
                    if (position < 2 && listener != null) {
                        listener.onShareClick(position);
                    }
                }
            });
            root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        // Anchors the window to the bottom edge and stretches it to full width, while its height
        // follows the three rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnShareListener {
        void onShareClick(int position);
    }
}
