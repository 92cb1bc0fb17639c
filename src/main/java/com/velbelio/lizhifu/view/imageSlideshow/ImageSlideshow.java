/*
 * Shows a paged image banner. Added URLs go into a list, and commit() builds a ViewPager adapter
 * and a row of dot indicators from that list. A main-thread Handler then keeps posting autoPlay to
 * advance the pages, and the page-change listener keeps the dots in step. Dot size and spacing are
 * read only in commit(), while delay is read again on every repost. releaseResource() ends the
 * repost chain.
 */
package com.velbelio.lizhifu.view.imageSlideshow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：addImageUrl添加图片地址，设好圆点和间隔后commit()显示；多于一张时每delay毫秒翻到下一张，
 * 底部圆点指示当前页(圆点大小为0时不显示)
 */
public class ImageSlideshow extends FrameLayout {
    /**
     * The adapter and autoPlay read this list live, but the dot row reflects its size only as of
     * the last commit().
     */
    private final List<String> imageUrlList = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    /**
     * Bound to the main looper, so autoPlay always touches the ViewPager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int delay = 3000;
    private int dotSize = 12;
    private int dotSpace = 12;
    private OnItemClickListener onItemClickListener;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // The page index wraps to the start: with 3 images and page 2 showing, (2 + 1) % 3 =
            // 0. With one image or none, autoPlay neither pages nor reposts, so the chain stays
            // stopped until commit() runs again.
            if (imageUrlList.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrlList.size());
                handler.postDelayed(this, delay);
            }
        }
    };

    public ImageSlideshow(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The dot row is added after the pager, so it draws over the images, centered 8dp above
        // the bottom edge.
        dotLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(dotLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void addImageUrl(String imageUrl) {
        imageUrlList.add(imageUrl);
    }

    public void addImageUrlList(List<String> imageUrlList) {
        this.imageUrlList.addAll(imageUrlList);
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * 圆点直径，单位dp；0为不显示圆点
     */
    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    /**
     * 圆点间距，单位dp
     */
    public void setDotSpace(int dotSpace) {
        this.dotSpace = dotSpace;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 按已添加的图片建立页面和圆点并开始轮播
     */
    public void commit() {
        // Cancelling any pending autoPlay first keeps repeated commit() calls from running two
        // repost chains at once.
        handler.removeCallbacks(autoPlay);
        dotLayout.removeAllViews();
        // The dotSize check ends the loop at once when the size is zero or negative, which leaves
        // the row empty and gives selectDot nothing to colour.
        for (int i = 0; i < imageUrlList.size() && dotSize > 0; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(dotSize), dp(dotSize));
            // Each dot gets half the spacing on each side: dotSpace 12 at density 2 is 24px, so
            // 12px per side and 24px between neighbouring dots.
            lp.leftMargin = dp(dotSpace) / 2;
            lp.rightMargin = dp(dotSpace) / 2;
            dotLayout.addView(dot, lp);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrlList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so comparing
                // identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each page gets a fresh ImageView that Glide loads the URL into. destroyItem
                // removes that view when the pager drops the page.
                Glide.with(getContext()).load(imageUrlList.get(position)).into(imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Highlights the first dot to match the pager's first page before the first autoPlay tick,
        // which comes delay ms later.
        selectDot(0);
        handler.postDelayed(autoPlay, delay);
    }

    /**
     * 停止轮播(页面销毁时调用)
     */
    public void releaseResource() {
        handler.removeCallbacks(autoPlay);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others are white at about half alpha. A new
            // drawable is built for each dot on every call.
            drawable.setColor(i == position ? Color.WHITE : 0x80ffffff);
            dotLayout.getChildAt(i).setBackground(drawable);
        }
    }

    private int dp(int value) {
        // Truncates toward zero, e.g. dp(12) at density 1.5 gives 18px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
