/*
 * Drives the SMS code button's label and enabled state from an integer state set through setState.
 * Entering state 4 disables the button and starts a 60-second countdown that ticks every second.
 * The counting flag keeps repeated calls from stacking timers.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The login screen's code button. States: 2 send, 3 send again, 4 counting down (disabled) through
 * SmsCountDownTimer, which puts it back to 3.
 */
public class RKRegistButton extends Button {
	int state;
	boolean counting;

	public RKRegistButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts in state 2, so the button first shows the initial send label.
		setState(2);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		// Any other value is stored, but it changes neither the text nor the enabled state.
		switch (state) {
		case 2:
			setText("获取验证码");
			break;
		case 3:
			setText("重新获取");
			break;
		case 4:
			setEnabled(false);
			// One countdown at a time; the timer clears counting when it finishes.
			if (!counting) {
				counting = true;
				new SmsCountDownTimer(this, 60000, 1000).start();
			}
			break;
		}
	}
}
