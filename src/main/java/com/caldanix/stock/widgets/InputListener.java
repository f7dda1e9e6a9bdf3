/*
 * Receives the text from InputSheet when the user confirms or presses the keyboard's Done action.
 */
package com.caldanix.stock.widgets;

public interface InputListener {
	
	public void onInputConfirmed(InputSheet sheet, String text);
}
