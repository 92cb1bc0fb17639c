/*
 * Bank-choosing bottom wheel popup that adds nothing to ChangeClassPopwindow; its empty listener
 * interface is a subtype, so its instances fit setclasskListener.
 */
package com.velbelio.lizhifu.view.wheelview;

import android.content.Context;

import java.util.ArrayList;

/**
 * 选择银行的底部滚轮框，同ChangeClassPopwindow
 */
public class ChangeBankPopwindow extends ChangeClassPopwindow {

    public ChangeBankPopwindow(Context context, ArrayList<String> list, String title) {
        super(context, list, title);
    }

    /**
     * Being an empty subtype of the parent's listener, an implementation of this interface is
     * accepted by setclasskListener unchanged.
     */
    public interface OnclassCListener extends ChangeClassPopwindow.OnclassCListener {
    }
}
