/*
 * Adds no behaviour of its own: the constructor hands the list and title straight to
 * ChangeClassPopwindow.
 */
package com.velbelio.lizhifu.view.wheelview;

import android.content.Context;

import java.util.ArrayList;

/**
 * 选择让利比例(或物流公司)的底部滚轮框，同ChangeClassPopwindow
 */
public class ChangeProfitPopwindow extends ChangeClassPopwindow {

    public ChangeProfitPopwindow(Context context, ArrayList<String> list, String title) {
        super(context, list, title);
    }

    /**
     * Declares no methods of its own, so a listener written against this name implements exactly
     * the parent's callback.
     */
    public interface OnclassCListener extends ChangeClassPopwindow.OnclassCListener {
    }
}
