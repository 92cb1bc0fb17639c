/*
 * Makes a RelativeLayout that is always as tall as it is wide. It first records the size its
 * parent offers, then measures the layout and its children again using the width for both sides.
 */
package com.velbelio.lizhifu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

	public SquareRelativeLayout(Context context, AttributeSet attrs,
								int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context pContext) {
		super(pContext);
	}

	@Override
	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		// With a minimum of 0, an UNSPECIFIED width spec measures as 0, which collapses the square
		// to 0x0.
		final int width = getDefaultSize(0, pWidthMeasureSpec);
		final int height = getDefaultSize(0, pHeightMeasureSpec);
		setMeasuredDimension(width, height);
		// measure children with the width as both dimensions to keep the layout square
		final int childWidthSize = getMeasuredWidth();
		pWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
		// The EXACTLY width spec is passed as the height spec too, so RelativeLayout sets its
		// final size to width by width. For example, a 300px width spec gives a 300x300 layout
		// whatever height the parent offered.
		super.onMeasure(pWidthMeasureSpec, pWidthMeasureSpec);
	}
}
