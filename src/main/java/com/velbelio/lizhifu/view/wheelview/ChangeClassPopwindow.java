/*
 * Builds a full-width bottom popup in code: a bar with cancel, title and confirm texts above a
 * NumberPicker that shows the given strings. The picker's value is an index into the same list, so
 * confirming passes list.get(value) to the listener set through setclasskListener and then
 * dismisses, while cancel only dismisses. setclass preselects an entry by its text, and it and the
 * listener setter may be called at any time after construction.
 */
package com.velbelio.lizhifu.view.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 底部滚轮选择框：标题栏(取消、标题、确定)和一列选项；点确定时把选中的文字交给OnclassCListener并关闭
 */
public class ChangeClassPopwindow extends PopupWindow {
    private final ArrayList<String> list;
    private final NumberPicker picker;
    private OnclassCListener onclassCListener;

    public ChangeClassPopwindow(Context context, ArrayList<String> list, String title) {
        super(context);
        this.list = list;
        // Converts 14 dp to pixels for the bar padding; at density 2.0 this gives 28 px, and the
        // cast drops any fraction.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.rgb(0xf5, 0xf5, 0xf5));
        TextView cancel = button(context, "取消", Color.GRAY, pad);
        TextView titleText = button(context, title, Color.BLACK, pad);
        TextView sure = button(context, "确定", Color.rgb(0xff, 0x66, 0x00), pad);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 makes the title take all the space left between the two
        // buttons, keeping them at the edges.
        bar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar);
        picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value cannot be typed and no keyboard comes up.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // With an empty list no displayed values or range are set, so the picker keeps its own
        // defaults and the confirm handler sends nothing.
        if (!list.isEmpty()) {
            picker.setDisplayedValues(list.toArray(new String[0]));
            picker.setMinValue(0);
            picker.setMaxValue(list.size() - 1);
        }
        picker.setWrapSelectorWheel(false);
        root.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range 0..size-1 follows the list order, so the picker value is a valid list
                // index; the third entry shown has value 2.
                if (onclassCListener != null && !ChangeClassPopwindow.this.list.isEmpty()) {
                    onclassCListener.onClick(ChangeClassPopwindow.this.list.get(picker.getValue()));
                }
                // Dismisses whether or not a listener was set or a choice was sent.
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // With a background drawable set, touches outside the popup dismiss it, and being
        // focusable lets the back key close it too.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private TextView button(Context context, String text, int color, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /**
     * 预先选中这一项(不在列表中时不变)
     */
    public void setclass(String name) {
        // indexOf matches by equals and takes the first hit, so with duplicate entries the
        // earliest one is selected.
        int index = list.indexOf(name);
        if (index >= 0) {
            picker.setValue(index);
        }
    }

    /**
     * A later call replaces the earlier listener; null makes confirm just dismiss.
     */
    public void setclasskListener(OnclassCListener onclassCListener) {
        this.onclassCListener = onclassCListener;
    }

    public interface OnclassCListener {
        void onClick(String name);
    }
}
