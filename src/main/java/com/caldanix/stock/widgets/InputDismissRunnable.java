/*
 * Dismisses the InputSheet's popup window, which then runs InputSheet.onDismiss to hide the
 * keyboard and clear the field.
 */
package com.caldanix.stock.widgets;

class InputDismissRunnable implements Runnable {
    final InputHideAnimationListener animationListener;

    InputDismissRunnable(InputHideAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void run() {
        animationListener.sheet.popupWindow.dismiss();
    }
}
