/*
 * A ScrollView that reports every scroll position change to one optional listener, passing itself
 * with the new and old horizontal and vertical offsets.
 */
package com.velbelio.lizhifu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class HomeScrollView extends ScrollView {

    private HomeScrollView.OnScrollChangeListener mOnScrollChangeListener;

    public interface OnScrollChangeListener{
        void onScrollChanged(HomeScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChangeListener(HomeScrollView.OnScrollChangeListener onScrollChangeListener){
        this.mOnScrollChangeListener = onScrollChangeListener;
    }


    public HomeScrollView(Context context) {
        super(context);
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first so ScrollView's own handling finishes before the listener sees the
        // offsets; with no listener set, nothing else happens.
        super.onScrollChanged(l, t, oldl, oldt);
        if(this.mOnScrollChangeListener != null){
            this.mOnScrollChangeListener.onScrollChanged(this,l,t,oldl,oldt);
        }
    }

}
