/*
 * Carries the usual width, height and margin settings plus a left and top position that FlowLayout
 * writes while measuring and reads back when laying out children.
 */
package com.dornenix.workinukraine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class FlowLayoutParams extends ViewGroup.MarginLayoutParams {

	public int left = 0;
	public int top = 0;

	public FlowLayoutParams(int width, int height) {
		super(width, height);
	}

	public FlowLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayoutParams(ViewGroup.LayoutParams layoutParams) {
		super(layoutParams);
	}

}
