/*
 * Arranges children left to right in rows, wrapping to a new row when a child would overflow the
 * width, with configurable gaps between columns and rows. onMeasure does all the placement: it
 * measures each child, stores its top-left corner in that child's FlowLayoutParams and sizes the
 * layout to fit the rows. onLayout then only reads those stored positions back, so it depends on a
 * measure pass having run first. The layout-params overrides make children carry FlowLayoutParams,
 * which both casts rely on.
 */
package com.dornenix.workinukraine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dornenix.workinukraine.R;

public class FlowLayout extends ViewGroup {
	
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
		return createLayoutParams(layoutParams);
	}

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Indexes 0 and 1 are positions within R.styleable.FlowLayout. Unset attributes keep
		// spacing at 0, as does the one-argument constructor.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0);
        horizontalSpacing = a.getDimensionPixelSize(0, horizontalSpacing);
        verticalSpacing = a.getDimensionPixelSize(1, verticalSpacing);
        a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is read whatever the spec mode; if it is 0, every child after the first wraps
		// onto its own row.
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int count = this.getChildCount();
		int x = 0;
		int y = 0;
		int maxWidth = 0;
		int maxHeight = 0;
		int rowHeight = 0;

		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			this.measureChild(child, widthMeasureSpec, heightMeasureSpec);

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// Wrap to the next line when the child doesn't fit
			if (x > 0 && x + childWidth > widthSize) {
				// The finished row's width still includes the spacing added after its last child.
				maxWidth = Math.max(maxWidth, x);
				// The row advance uses the tallest child of the finished row plus verticalSpacing.
				y += rowHeight + verticalSpacing;
				x = 0;
				rowHeight = 0;
			}
			rowHeight = Math.max(rowHeight, childHeight);

			// Tracks the lowest child bottom seen, so no spacing is added below the last row.
			maxHeight = Math.max(maxHeight, y + childHeight);

			FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
			// Positions count from this view's top-left corner, and onLayout uses them unchanged.
			lp.left = x;
			lp.top = y;

			x += childWidth;
			x += horizontalSpacing;
		}
		
		// The last row never wraps, so it never feeds maxWidth; hence the max with x. resolveSize
		// fits each value to its spec.
		setMeasuredDimension(
				resolveSize(Math.max(x, maxWidth), widthMeasureSpec), 
				resolveSize(maxHeight, heightMeasureSpec));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
			child.layout(
					lp.left, 
					lp.top, 
					lp.left + child.getMeasuredWidth(), 
					lp.top + child.getMeasuredHeight());
		}
	}
	
	public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
		return new FlowLayoutParams(getContext(), attrs);
	}

	protected FlowLayoutParams createDefaultLayoutParams() {
		return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	protected FlowLayoutParams createLayoutParams(ViewGroup.LayoutParams layoutParams) {
		return new FlowLayoutParams(layoutParams);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
		// Returning false makes the framework convert other params through
		// generateLayoutParams(LayoutParams).
		return layoutParams instanceof FlowLayoutParams;
	}

}
