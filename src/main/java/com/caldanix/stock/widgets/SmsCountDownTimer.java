/*
 * Countdown for an RKRegistButton that sets the button's counting flag on each tick and clears it
 * on finish. Only while the button's state is 4 does it show the seconds left, and on finish it
 * moves the button to state 3 and re-enables it.
 */
package com.caldanix.stock.widgets;

import android.os.CountDownTimer;

class SmsCountDownTimer extends CountDownTimer {
    @Override
    public void onFinish() {
        button.counting = false;
        if (button.state == 4) {
            button.setState(3);
            button.setEnabled(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.counting = true;
        if (button.state == 4) {
            // Integer division floors the value, so 59,999 ms left shows 59.
            button.setText((millisUntilFinished / 1000) + "秒后重新获取");
        }
    }

    final RKRegistButton button;

    public SmsCountDownTimer(RKRegistButton button, long millisInFuture,
                             long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }
}
