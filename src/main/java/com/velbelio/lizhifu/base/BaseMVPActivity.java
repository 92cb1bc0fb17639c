/*
 * Binds a presenter to the activity's life: it is built and attached in onCreate, then cancelled
 * and detached in onDestroy before the superclass runs. Every touch is also checked so that a tap
 * away from the focused input hides the soft keyboard. getResources pins the font scale to its
 * default.
 */
package com.velbelio.lizhifu.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.velbelio.lizhifu.utils.base.BaseActivity;

public abstract class BaseMVPActivity<V extends IBaseView, P extends IBasePresenter<V>> extends BaseActivity {

    /**
     * Y of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
     */
    private float nowY;

    public P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresenter();
        if(presenter != null){
            // Unchecked cast; the subclass must implement V for the presenter's view calls to
            // work.
            presenter.attach((V) this);
        }
    }

    @Override
    protected void onDestroy() {
        if(presenter != null){
            // Cancel runs before detach, while the presenter still holds its view and context.
            presenter.cancel();
            presenter.detach();
        }
        super.onDestroy();
    }

    /** 点击空白处隐藏输入框 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before dispatch, so every touch is checked, even one a child view consumes.
        hideInput(ev);
        return super.dispatchTouchEvent(ev);
    }



    /** 隐藏输入框 */
    protected void hideInput(MotionEvent ev){
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                nowY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 判断是否是滑动事件
                if (Math.abs(nowY - ev.getY()) < 20) {
                    View v = getCurrentFocus();
                    // 如果不是落在EditText区域或者WebView区域则隐藏键盘
                    if (v != null && (!(v instanceof EditText) && !(v instanceof WebView) || !isTouchInsideView(ev,v))) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                                .getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;
            default:
                break;
        }
    }

    protected boolean isTouchInsideView(MotionEvent event, View targetView) {
        boolean isInsidedEditText = false;
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Raw coordinates are screen-based, matching getLocationOnScreen. The bounds are strict,
        // so a view at (100,200) sized 300x50 contains (150,220) but not (100,220).
        if ((event.getRawX() > x && event.getRawY() > y)
                && (event.getRawX() < (x + targetView.getWidth()) && event.getRawY() < (y + targetView.getHeight()))) {
            isInsidedEditText = true;
        }
        return isInsidedEditText;

    }

    /**
     * fontScale不跟着系统走
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration newConfig = new Configuration();
        // Resets every field, fontScale included to 1.0, and is applied on each call so text
        // ignores the system font size.
        newConfig.setToDefaults();
        resources.updateConfiguration(newConfig,resources.getDisplayMetrics());
        return resources;
    }

    public abstract P initPresenter();
}
