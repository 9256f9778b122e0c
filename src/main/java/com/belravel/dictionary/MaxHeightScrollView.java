/*
 * Caps a ScrollView's height. changeMaxHeight turns dp into pixels and asks for a new layout, and
 * onMeasure then narrows the height spec to that cap.
 */
package com.belravel.dictionary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView whose measured height is capped by changeMaxHeight.
 */
public class MaxHeightScrollView extends ScrollView {
	/**
	 * -1 means no cap, so onMeasure leaves the spec alone until changeMaxHeight runs.
	 */
	private int maxHeight = -1;

	public MaxHeightScrollView(Context context) {
		super(context);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Caps the height at this many dp.
	 */
	public void changeMaxHeight(int dp) {
		maxHeight = (int) (dp * getResources().getDisplayMetrics().density);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unbounded spec, or one larger than the cap, becomes AT_MOST the cap: with a cap of
		// 300 px, EXACTLY 500 becomes AT_MOST 300, while EXACTLY 200 stays as it is.
		if (maxHeight >= 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				|| MeasureSpec.getSize(heightMeasureSpec) > maxHeight)) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
