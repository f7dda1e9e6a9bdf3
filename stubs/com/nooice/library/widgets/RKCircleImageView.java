// Stand-in for the maker's library com.nooice.library: widgets.RKCircleImageView, an ImageView
// drawn inside a circle.
package com.nooice.library.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RKCircleImageView extends ImageView {
	private final Path path = new Path();

	public RKCircleImageView(Context context) {
		super(context);
	}

	public RKCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
