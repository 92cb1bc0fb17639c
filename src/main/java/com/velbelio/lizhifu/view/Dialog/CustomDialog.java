/*
 * Dialog whose content is built entirely in code by its Builder: a white vertical column holding
 * an optional title, an optional message and a row of up to two equal-width text buttons. The
 * Builder setters only record values, and create reads them once to lay out the views and wire
 * each button to its listener. Setters called after create therefore do not change a dialog that
 * is already built.
 */
package com.velbelio.lizhifu.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示框：标题、内容，以及"取消"(左)和"确定"(右)两个按钮，由Builder设置后create()
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * A null listener leaves its button clickable but doing nothing, and the dialog stays
         * open.
         */
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 只显示设置过的部分；按钮点击交给各自的listener(which为BUTTON_POSITIVE/BUTTON_NEGATIVE)，关闭与否由listener决定
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView, because Android only accepts window feature
            // requests before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16 dp in pixels, for example 32 at density 2. It is used for the side and top
            // padding and for the gap below each text.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            // Bottom padding is zero because each button in the row brings its own bottom padding.
            root.setPadding(pad, pad, pad, 0);
            if (title != null) {
                root.addView(text(title, 18, Color.BLACK, pad));
            }
            if (message != null) {
                root.addView(text(message, 15, Color.DKGRAY, pad));
            }
            // The row keeps the default horizontal orientation. The negative button is added
            // first, so it sits to the left of the positive one. With neither button set, an empty
            // row is still added.
            LinearLayout buttons = new LinearLayout(context);
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, Color.GRAY, negativeListener, DialogInterface.BUTTON_NEGATIVE, pad));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, Color.rgb(0xff, 0x66, 0x00), positiveListener, DialogInterface.BUTTON_POSITIVE, pad));
            }
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private TextView text(String s, int sp, int color, int pad) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTextSize(sp);
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 0, 0, pad);
            return tv;
        }

        private TextView button(final CustomDialog dialog, String s, int color, final DialogInterface.OnClickListener listener, final int which, int pad) {
            // Starts from the shared text styling, then replaces the padding with half a pad on
            // top. Width 0 with weight 1 splits the row equally between the buttons present.
            TextView tv = text(s, 16, color, pad);
            tv.setPadding(0, pad / 2, 0, pad);
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the dialog itself and the button constant, so the listener can
                        // tell the buttons apart and can call dismiss if the dialog should close.
                        listener.onClick(dialog, which);
                    }
                }
            });
            return tv;
        }
    }
}
