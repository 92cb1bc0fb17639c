/*
 * Reuses PasswordView's boxes and keypad. The close icon turns invisible but keeps its slot in the
 * title row, and the forgot link is removed from the layout.
 */
package com.velbelio.lizhifu.view.passward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 设置支付密码用的输入框：与PasswordView相同的密码格和数字键盘，没有关闭和忘记密码
 */
public class SetPasswordView extends PasswordView {

    public SetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cancelImageView.setVisibility(View.INVISIBLE);
        forgetTextView.setVisibility(View.GONE);
    }
}
