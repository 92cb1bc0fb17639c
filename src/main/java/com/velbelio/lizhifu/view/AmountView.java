/*
 * A compound quantity picker, inflated from view_amount, made of a minus button, a read-only count
 * field and a plus button. Clicks move amount within 1..goods_storage and write it into the field.
 * The field's TextWatcher parses the text back into amount, clamps values above the maximum and
 * notifies the OnAmountChangeListener. Widths and text size come from the AmountView styleable
 * attributes.
 */
package com.velbelio.lizhifu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velbelio.lizhifu.R;

public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private static final String TAG = "AmountView";
    private ImageButton btnDecrease, btnIncrease;
    private EditText etAmount;
    /**
     * The current quantity starts at 1, and the buttons keep it between 1 and goods_storage.
     */
    private int amount = 1;
    /**
     * Upper bound for increases; with the default of 1, plus does nothing until setGoods_storage
     * raises it.
     */
    private int goods_storage = 1;

    /**
     * 监听接口
     */
    private OnAmountChangeListener mListener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnDecrease = (ImageButton) findViewById(R.id.btnDecrease);
        btnIncrease = (ImageButton) findViewById(R.id.btnIncrease);

        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        // Disabled so the user cannot type; the text changes only through setText calls in this
        // class.
        etAmount.setEnabled(false);
        etAmount.addTextChangedListener(this);

        //获取自定义属性值
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        // Both buttons share this width, which defaults to WRAP_CONTENT when the attribute is
        // unset.
        int btnWidth = array.getDimensionPixelSize(R.styleable.AmountView_btnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The field width defaults to 80 px when etWidth is absent.
        int etWidth = array.getDimensionPixelSize(R.styleable.AmountView_etWidth, 80);
        // A value of 0 means the attribute was absent, and the check below then keeps the layout's
        // own text size.
        int textSize = array.getDimensionPixelSize(R.styleable.AmountView_etTextSize, 0);
        int viewBackground = array.getResourceId(R.styleable.AmountView_android_background, 0);
        array.recycle();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(btnWidth,LayoutParams.MATCH_PARENT);

        btnDecrease.setLayoutParams(layoutParams);
        btnIncrease.setLayoutParams(layoutParams);

        etAmount.setLayoutParams(new LinearLayout.LayoutParams(etWidth, LayoutParams.MATCH_PARENT));

        if (textSize != 0) {
            etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * 设置监听接口
     *
     * @param listener 监听类(实现接口)
     */
    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    /**
     *设置最大数量
     */
    public void setGoods_storage(int goods_storage) {
        // This only caps later increases and parses; the current amount and field text are left
        // unchanged.
        this.goods_storage = goods_storage;
    }


    /**
     * 加减按钮监听点击事件
     *
     * @param v 点击View
     */
    @Override
    public void onClick(View v) {
        // Each branch changes amount only within bounds, yet the listener below runs after every
        // click; for example, plus at 5 of 5 still reports 5.
        switch (v.getId()) {
            case R.id.btnDecrease: {
                //减少
                if (amount > 1) {
                    --amount;
                    // setText also fires afterTextChanged, which notifies the listener too, so a
                    // real change is reported from both paths.
                    etAmount.setText("" + amount);
                }
                break;
            }
            case R.id.btnIncrease: {
                //增加
                if(amount<goods_storage){
                    ++amount;
                    etAmount.setText("" + amount);
                }
                break;
            }
        }
        etAmount.clearFocus();
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }


    /**
     * EditText文本变化后触发，超出最大数量时重置为最大数量
     *
     * @param s s
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(s.toString().isEmpty()){
            return;
        }
        // The field only ever holds digits written by this class, so the text parses as an
        // integer.
        amount = Integer.valueOf(s.toString());
        if (amount > goods_storage) {
            // Rewriting the text re-enters this method with the maximum, which sets amount and
            // notifies the listener; for example, with storage 3 the text "7" becomes "3" and the
            // listener gets 3, never 7.
            etAmount.setText("" + goods_storage);
            return;
        }

        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * @Description: 加减点击 监听接口
     */
    public interface OnAmountChangeListener {
        /**
         * 改变数量接口
         *
         * @param view   view
         * @param amount 点击后的数量
         */
        void onAmountChange(View view, int amount);
    }
}
