/*
 * Callback DragGridView uses to report a drop as a pair of adapter positions.
 */
package com.caldanix.stock.widgets;

public interface OnChangeListener {

	/**
	 * A dragged cell was dropped on another position.
	 */
	public void onItemMove(int oldPosition, int newPosition);
}
