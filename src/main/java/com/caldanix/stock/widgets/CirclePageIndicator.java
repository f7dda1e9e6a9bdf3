/*
 * Draws one dot per page of a ViewPager. setViewPager must be called after the pager has its
 * adapter: it registers this view as the page listener and copies the page count and current item.
 * onMeasure then sizes the view from the count, onDraw centres the row of dots, and each page
 * selection moves the highlight.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is filled in blue.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private int count;
	private int current;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 4 dp radius in pixels, e.g. 8 px at density 2.
		radius = 4 * getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager viewPager) {
		// setOnPageChangeListener holds a single listener, so this replaces any the pager had.
		viewPager.setOnPageChangeListener(this);
		// The count is read once; a later change in the adapter's count shows only after
		// setViewPager runs again.
		count = viewPager.getAdapter().getCount();
		current = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	/**
	 * Dot centers are four radii apart.
	 */
	private int getDotsWidth() {
		// e.g. radius 8 and three pages: 16 + 2 × 32 = 80 px, from the first dot's left edge to
		// the last dot's right edge.
		return count == 0 ? 0 : (int) (radius * 2 + (count - 1) * radius * 4);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDotsWidth() + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Starts at the first centre so the row sits in the middle; e.g. width 200 and dots 80
		// give x = 60 + 8 = 68.
		float x = (getWidth() - getDotsWidth()) / 2f + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? 0xff0095f0 : 0xffcccccc);
			canvas.drawCircle(x + i * radius * 4, y, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
