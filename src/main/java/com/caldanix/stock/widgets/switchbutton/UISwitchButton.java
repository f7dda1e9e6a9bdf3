/*
 * Paints its own switch from the checked state: a track and a knob. setChecked repaints it, and a
 * tap toggles it through CompoundButton's click handling.
 */
package com.caldanix.stock.widgets.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track, green when on, with the knob at the on or off end. A tap
 * toggles it.
 */
public class UISwitchButton extends CompoundButton {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF track = new RectF();

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Being clickable lets CompoundButton's performClick toggle the checked state on a tap.
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		// onDraw reads isChecked, so the view must be redrawn after every change.
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52 by 30 dp, which is 104 by 60 px at density 2. resolveSize lets an
		// EXACTLY spec win and caps the size at an AT_MOST limit.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the height makes the track ends semicircles. The knob's center sits one radius in
		// from the on or off end, and its 85% radius leaves a margin.
		float radius = getHeight() / 2f;
		track.set(0, 0, getWidth(), getHeight());
		paint.setColor(isChecked() ? 0xff4cd964 : 0xffdddddd);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(isChecked() ? getWidth() - radius : radius, radius, radius * 0.85f, paint);
	}
}
