/*
 * GridView that handles reordering itself: onItemLongClick records the pressed cell and its
 * position, then onTouchEvent moves that cell with the finger by translation and, on release,
 * finds the cell under the finger and reports the move. The data change is left to the
 * OnChangeListener; this view only shifts and restores the cell's translation.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;

/**
 * Grid whose cells can be reordered: a long press picks a cell up, it follows the finger, and
 * dropping it on another cell reports the move to the OnChangeListener.
 */
public class DragGridView extends GridView implements OnItemLongClickListener {
	private OnChangeListener listener;
	private View dragView;
	private int dragPosition;
	/**
	 * Finger position at the last ACTION_DOWN; translation is measured from it, so the cell moves
	 * as far as the finger has travelled since the press.
	 */
	private float downX, downY;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		dragView = view;
		dragPosition = position;
		// Keeps the swipe-back layout and scrolling parents from taking the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Recorded even with no drag active, because a drag begins inside a gesture whose down
		// event came earlier.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		if (dragView == null) {
			// With no picked cell the grid behaves as usual, including scrolling and clicks.
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragView.setTranslationX(ev.getX() - downX);
			dragView.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
			// The cell is put back first so that it is not the one found under the finger.
			endDrag();
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Dropping outside any cell or back on the start cell reports nothing; e.g. dragging
			// cell 2 onto cell 5 calls onItemMove(2, 5).
			if (position != INVALID_POSITION && position != dragPosition && listener != null) {
				listener.onItemMove(dragPosition, position);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture puts the cell back without reporting a move.
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		dragView.setTranslationX(0);
		dragView.setTranslationY(0);
		dragView = null;
	}
}
