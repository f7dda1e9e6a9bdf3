/*
 * Draws a grey full ring as the track and a blue arc over it; setProgress stores the fraction and
 * requests a redraw.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress from 0 to 1 drawn as a ring filled clockwise from the top.
 */
public class HoloCircularProgressBar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private float progress;

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		// An 8 dp stroke in pixels.
		paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is centred on the circle, so half its width is taken off each side to keep
		// the ring inside the view; e.g. a 100 px view and a 16 px stroke give radius 42.
		float radius = (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2;
		oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
		paint.setColor(0xffdddddd);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xff0095f0);
		// -90 degrees is 12 o'clock; e.g. progress 0.25 sweeps 90 degrees to 3 o'clock.
		canvas.drawArc(oval, -90, 360 * progress, false, paint);
	}
}
