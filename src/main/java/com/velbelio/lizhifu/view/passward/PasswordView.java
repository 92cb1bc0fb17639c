/*
 * Draws a payment-password panel in code, anchored to the bottom of this layout, with a title row,
 * six entry boxes and a 4×3 keypad. Each key tap goes through onKey. onKey edits the in-progress
 * digits and redraws the boxes as dots. On the sixth digit it moves the entry into strPassword,
 * clears the panel and then fires the finish callback. No click handling is attached to the close
 * icon or the forgot link here; callers reach them through the getters.
 */
package com.velbelio.lizhifu.view.passward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 支付密码输入框：标题栏(关闭、忘记密码)、六个密码格和数字键盘；输满六位时回调OnPasswordInputFinish，
 * 然后清空密码格以便重输
 */
public class PasswordView extends RelativeLayout {
    private static final int LENGTH = 6;
    /**
     * Holds the digits typed so far, never more than LENGTH, and is emptied each time six digits
     * are reached.
     */
    private final StringBuilder input = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    /**
     * Holds the last completed six-digit entry; later partial typing or deletion leaves it
     * unchanged.
     */
    private String strPassword = "";
    private OnPasswordInputFinish onPasswordInputFinish;
    /**
     * Protected so that SetPasswordView can hide these views after this constructor has built
     * them.
     */
    protected ImageView cancelImageView;
    protected TextView forgetTextView;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        RelativeLayout title = new RelativeLayout(context);
        title.setPadding(dp(12), dp(12), dp(12), dp(12));
        cancelImageView = new ImageView(context);
        cancelImageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        title.addView(cancelImageView, new LayoutParams(dp(24), dp(24)));
        TextView titleText = new TextView(context);
        titleText.setText("请输入支付密码");
        titleText.setTextSize(17);
        titleText.setTextColor(Color.BLACK);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        title.addView(titleText, titleLp);
        root.addView(title);

        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setPadding(dp(20), dp(10), dp(20), dp(10));
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            boxes[i].setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(1, Color.LTGRAY);
            boxes[i].setBackground(border);
            // Zero width with weight 1 splits the row width equally among the six boxes.
            boxRow.addView(boxes[i], new LinearLayout.LayoutParams(0, dp(44), 1));
        }
        root.addView(boxRow);

        forgetTextView = new TextView(context);
        forgetTextView.setText("忘记密码？");
        forgetTextView.setTextColor(Color.rgb(0x33, 0x99, 0xff));
        forgetTextView.setGravity(Gravity.RIGHT);
        forgetTextView.setPadding(dp(20), 0, dp(20), dp(10));
        root.addView(forgetTextView);

        LinearLayout keyboard = new LinearLayout(context);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(Color.LTGRAY);
        // Twelve keys fill four rows of three. The blank key and the delete key get the gray
        // background because their labels are not one character long.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        LinearLayout keyRow = null;
        for (int i = 0; i < keys.length; i++) {
            final String key = keys[i];
            // A new row starts at indices 0, 3, 6 and 9.
            if (i % 3 == 0) {
                keyRow = new LinearLayout(context);
                keyboard.addView(keyRow);
            }
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setTextSize(22);
            keyView.setTextColor(Color.BLACK);
            keyView.setGravity(Gravity.CENTER);
            keyView.setBackgroundColor(key.length() == 1 ? Color.WHITE : Color.rgb(0xe0, 0xe0, 0xe0));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(52), 1);
            // A 1px top gap and a 1px right gap (none after the third column) let the keyboard's
            // light gray background show through as grid lines.
            lp.setMargins(0, 1, i % 3 == 2 ? 0 : 1, 0);
            keyRow.addView(keyView, lp);
            // The blank key keeps its slot so the columns stay aligned, but it gets no click
            // listener.
            if (key.length() == 0) {
                continue;
            }
            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
        }
        root.addView(keyboard);

        LayoutParams rootLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the panel at the bottom when this layout is taller than the panel.
        rootLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(root, rootLp);
    }

    private void onKey(String key) {
        // Delete on an empty entry does nothing. Digits past six are ignored, but the sixth digit
        // already triggers the reset below.
        if ("删除".equals(key)) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
        } else if (input.length() < LENGTH) {
            input.append(key);
        }
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < input.length() ? "●" : "");
        }
        // The boxes are cleared before the callback runs, so the listener sees an empty panel
        // ready for a retry and reads the entry through getStrPassword().
        if (input.length() == LENGTH) {
            strPassword = input.toString();
            input.setLength(0);
            for (TextView box : boxes) {
                box.setText("");
            }
            if (onPasswordInputFinish != null) {
                onPasswordInputFinish.inputFinish();
            }
        }
    }

    public void setOnFinishInput(OnPasswordInputFinish onPasswordInputFinish) {
        this.onPasswordInputFinish = onPasswordInputFinish;
    }

    /**
     * 最近一次输满的六位密码
     */
    public String getStrPassword() {
        return strPassword;
    }

    public ImageView getCancelImageView() {
        return cancelImageView;
    }

    public TextView getForgetTextView() {
        return forgetTextView;
    }

    private int dp(int value) {
        // Truncates toward zero, e.g. dp(44) at density 1.5 gives 66px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
