/*
 * Makes a LinearLayout that wraps the inflated toastview layout and shows a single line of text.
 * It is built either from code with a text or from XML with an empty text.
 */
package com.velbelio.lizhifu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;

public class ToastView extends LinearLayout {
    public ToastView(Context context, String text) {
        super(context);
        initView(text);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView("");
    }

    private void initView(String text) {
        // Inflating with a null root means the toastview root's own layout parameters are not
        // applied. addView then gives it default LinearLayout parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.toastview,null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(text);
        addView(view);
    }

}
