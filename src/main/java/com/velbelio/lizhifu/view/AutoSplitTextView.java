/*
 * A TextView that inserts explicit line breaks into its own text so that each line fits the padded
 * width, as measured by its Paint. onMeasure does this only when both measure specs are EXACTLY
 * and the view already has a size. It calls autoSplitText and sets the result before running the
 * normal measure. setAutoSplitEnabled turns the behaviour off for one instance, such as a list
 * row.
 */
package com.velbelio.lizhifu.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Describe：文本自动换行TextView，解决图文混排的时候存在的TextView文字换行bug；
 * 注意：（1）要待textview宽度至少大于一个字大小；（其实一般textview宽度设为match_parent或固定宽度和高度，都会至少大于一个中文汉字的宽度了）
 * （2）(height,width都是EXACTLY情况下才会autosplittext)
 * 使用限制：在使用中，需要待AutoSplitTextView被附加到Window以后给其设置文字
 */
public class AutoSplitTextView extends AppCompatTextView {

    /**
     * True by default, so splitting is on unless it is disabled.
     */
    private boolean mEnabled = true;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /******************************************************************************************************
     ***************************************************自动换行**********************************************
     *********************************************************************************************************/
    /**
     * 功能：自动换行textview
     * 参数：false不使用自动符合换行的textview，
     * 例如：在adapter中可以让部分不需要自动换行功能
     */
    public void setAutoSplitEnabled(boolean enable) {
        this.mEnabled = enable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 参数使用同时注意条件:<li>view的高,宽指定所以这里是MeasureSpec.EXACTLY</li>
         * <li>view的高match_parent,宽指定(为wrap_content会出现布局混乱),所以这里
         * 是MeasureSpec.EXACTLY;</li>
         */
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // Width and height are 0 until the first layout, so the first measure pass leaves the
            // text as it is.
            if (getWidth() > 0 && getHeight() > 0) {
                if (mEnabled) {
                    //textview宽高大于一个字，开启自动换行,
                    String newtext = autoSplitText(this);
                    if (!TextUtils.isEmpty(newtext)) {
                        // An empty result is not set; for example, empty text splits into one
                        // empty line and comes back empty.
                        setText(newtext);
                    }
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 原理：
     * 1、将原文本进行换行处理。（文本中含有“\r”，“\n”都先去除）
     * 2、遍历换行后的book，查看每行是否超出TextView宽度，超出了就在改行加一个“\n”，然后减小遍历游标跳到新加行继续测试
     * <p>
     * （注意：我们需要利用paint的measureText方法获取该行的长度）
     */
    private String autoSplitText(final TextView text) {
        /*获取内容*/
        final String rawText = text.getText().toString();

/*文本画笔，用来获取文本信息的*/
        final Paint tvPaint = text.getPaint();
        /*利用文本画笔获取绘制区域的宽度*/
        final float tvWidth = text.getWidth() - text.getPaddingLeft() - text.getPaddingRight();
        /*根据换行动作分割文本,
        1）先把windows换行转换成linux换行（也是android换行），即 \r\n 变成 \n；
        2）对android并不可识别的换行符“\r”进行去除，比如古老年代有种os-mac换行为“\r”;
		*/
        final String[] rawBook = rawText.replaceAll("\r", "").split("\n");
        // Collects the output line by line, with a "\n" after each source line.
        final StringBuilder lastBook = new StringBuilder();
        for (String rawPage : rawBook) {
            final int WIDTH = 1;
            // Each line is first measured whole, and only lines wider than tvWidth go through the
            // per-character loop.
            if (tvPaint.measureText(rawPage) <= tvWidth) {
                /*小于绘制宽度，不换行*/
                lastBook.append(rawPage);
            } else {
				/*总长度大于绘制宽度，换行处理*/
                float width = 0;
                // pos walks the line one character at a time, while width holds the running width
                // of the current output line.
                int pos = 0;    /*pos表示开始换行的游标位置*/
                 /*按字符测量宽度,逐字符测量，减小误差*/
                while (pos != rawPage.length()) {
                    /*该页面某一字符的宽度*/
                    float wordlen = tvPaint.measureText(String.valueOf(rawPage.charAt(pos)));
					/*单行累加宽度*/
                    width += wordlen;
                    /*未超出宽度则追加该字符*/
                    if (width <= tvWidth) {
                        // The character fits, for example 250 px accumulated against a 268 px
                        // limit.
                        lastBook.append(rawPage.charAt(pos));
                    } else {
                        lastBook.append("\n");
                        // The overflowing character is not appended; stepping back makes the pos++
                        // below revisit it as the first character of the new line, with width
                        // reset to 0.
                        pos -= WIDTH;    /*注意溢出时回溯一个字符*/
                        width = 0;
                    }
                    pos++;
                }
            }
            // Every source line ends with "\n", including the last one.
            lastBook.append("\n"); /*补上\n*/
        }
        /*去掉最后添的"\n"*/
        if (!rawText.endsWith("\n")) {
            // The final "\n" is dropped unless the raw text ended with one, so "ab" stays "ab"
            // rather than "ab\n".
            lastBook.deleteCharAt(lastBook.length() - 1);
        }

        return lastBook.toString();
    }


}
