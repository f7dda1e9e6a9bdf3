/*
 * Posts an InputDismissRunnable when the InputSheet's hide animation ends, so the popup closes
 * after the slide-out. The dismissal then runs InputSheet.onDismiss, which hides the keyboard and
 * clears the text.
 */
package com.caldanix.stock.widgets;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class InputHideAnimationListener implements AnimationListener {
    final InputSheet sheet;

    InputHideAnimationListener(InputSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        new Handler().postAtTime(new InputDismissRunnable(this), 100);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
