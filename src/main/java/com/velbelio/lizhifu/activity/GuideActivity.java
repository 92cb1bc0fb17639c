/*
 * Shows a three-page first-run guide in which each page is a LinearLayout paired with a dot
 * indicator. Horizontal flings on any page change currentPage and call initPageData, which swaps
 * the visible page with slide animations and highlights the matching dot. Flinging forward past
 * the last page, tapping the last page, or clicking the button or the text calls gotoMainActivity.
 * gotoMainActivity stores isFirstApp as "1", starts MainActivity and finishes. Back and search
 * keys are consumed, so neither closes the guide.
 */
package com.velbelio.lizhifu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;

public class GuideActivity extends Activity {
    public static final String TAG = "GuideActivity";
    private Context mcontext = null;
    /**
     * guidell and points are index-aligned arrays of three, and a page number indexes both.
     */
    private LinearLayout[] guidell = null;
    private ImageView[] points = null;
    private TextView guid_tv;
    private Button guid_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        // 通过调用setStatusBarColor设置状态栏颜色
        StatusBarCompat.setStatusBarColor(GuideActivity.this, GuideActivity.this.getResources().getColor(R.color.white));

        mcontext = this;
        guidell = new LinearLayout[3];
        points = new ImageView[3];

        guidell[0] = (LinearLayout) findViewById(R.id.guide1);
        guidell[1] = (LinearLayout) findViewById(R.id.guide2);
        guidell[2] = (LinearLayout) findViewById(R.id.guide3);

        points[0] = (ImageView) findViewById(R.id.point1);
        points[1] = (ImageView) findViewById(R.id.point2);
        points[2] = (ImageView) findViewById(R.id.point3);

        guid_tv = (TextView)findViewById(R.id.guid_tv);
        guid_btn = (Button)findViewById(R.id.guid_btn);

        guidell[0].setOnTouchListener(otl);
        guidell[1].setOnTouchListener(otl);
        guidell[2].setOnTouchListener(otl);

        guid_btn.setOnClickListener(ocl);
        guid_tv.setOnClickListener(ocl);
        
    }

    /**
     * 点击直接进入主界面
     */
    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoMainActivity();
        }
    };

    /**
     * 拖拽切换引导页事件
     */
    View.OnTouchListener otl = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) 
        {
            if (v == guidell[0]) 
            {
                detector.onTouchEvent(event);
                return true;
            } else if (v == guidell[1]) 
            {
                detector.onTouchEvent(event);
                return true;
            } else if (v == guidell[2]) 
            {
                detector.onTouchEvent(event);
                return true;
            }

            return false;
        }
    };
    /**
     * currentPage stays between 0 and 2: a fling back clamps it at 0, and a fling forward past 2
     * opens the main screen and resets it to 2.
     */
    int currentPage = 0;
    GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener()
    {
        public boolean onSingleTapUp(MotionEvent e) 
        {
            if(currentPage == 2)
                gotoMainActivity();
            return super.onSingleTapUp(e);
        }

        public boolean
        onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY)
        {
            // A fling counts only when the horizontal travel exceeds 30 px. A finger moving from
            // x=100 to x=200 gives -100 and goes back a page; moving from 200 to 100 gives 100 and
            // goes forward.
            if (e1.getX() - e2.getX() < -30)
            {
                currentPage--;
                if (currentPage <= 0)
                    currentPage = 0;
                initPageData(currentPage);
            }
            else if(e1.getX() - e2.getX() > 30)
            {
                currentPage++;
                if (currentPage > 2)
                {
                    gotoMainActivity();
                    currentPage = 2;
                }
                initPageData(currentPage);
            }
            return true;
        };
    });

    public void gotoMainActivity() 
    {
        try 
        {
            // The guide is marked as seen under isFirstApp before MainActivity starts.
            SharedPreferenceUtil.sendData(this,"isFirstApp","1");
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            this.finish();
            // The transition is set right after finish so that it animates this exit.
            overridePendingTransition(R.anim.slide_left_to_left, R.anim.slide_right_to_left);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * bufpage holds the page currently shown. initPageData compares it with the new page to pick
     * the animation direction, and when the two are equal only the dots are refreshed.
     */
    int bufpage = 0;
    public void initPageData(int page) 
    {
        try 
        {
            for (int index = 0; index < points.length; index++) 
            {
                if (index != page) 
                    points[index].setImageResource(R.drawable.guid_point2);
                else
                    points[index].setImageResource(R.drawable.guid_point1);
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }


        // Going forward hides the old page with slide_left_to_left and shows the new one with
        // slide_right_to_left. Going back uses slide_left_to_right and slide_left_to_left_in.
        if (bufpage < page) 
        {
            try 
            {
                guidell[bufpage]
                        .setAnimation(AnimationUtils.loadAnimation(mcontext,R.anim.slide_left_to_left));
                guidell[bufpage].setVisibility(View.GONE);
                guidell[page].setVisibility(View.VISIBLE);
                guidell[page].setAnimation(AnimationUtils.loadAnimation(mcontext,R.anim.slide_right_to_left));
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }
            bufpage = page;
        }

        if (bufpage > page) 
        {
            try 
            {
                guidell[bufpage].setAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.slide_left_to_right));
                guidell[bufpage].setVisibility(View.GONE);
                guidell[page].setVisibility(View.VISIBLE);
                guidell[page].setAnimation(AnimationUtils.loadAnimation(mcontext,R.anim.slide_left_to_left_in));
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }
            bufpage = page;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Returning true consumes the search and back keys, so leaving the guide goes only through
        // gotoMainActivity.
        if (keyCode == KeyEvent.KEYCODE_SEARCH)  //搜索键
            return true;
        if (keyCode == KeyEvent.KEYCODE_BACK)   //返回
            return true;

        return super.onKeyDown(keyCode, event);
    }
}
