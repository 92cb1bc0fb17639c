/*
 * Makes a reusable title bar whose back area closes the hosting Activity. The attribute
 * constructor inflates the title_back layout into this view and wires the back click. Callers then
 * set the caption through setTitleText.
 */
package com.velbelio.lizhifu.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;

public class TitleLinearLayout extends LinearLayout {


    private LinearLayout title_back_ly;

    private TextView title_back_text;

    public TitleLinearLayout(Context context) {
        super(context);
    }

    public TitleLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views directly, so the
        // findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.title_back,this);

        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_text = (TextView) findViewById(R.id.title_back_text);

        title_back_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });

    }

    public void setTitleText(String title) {
        title_back_text.setText(title);
    }


}
