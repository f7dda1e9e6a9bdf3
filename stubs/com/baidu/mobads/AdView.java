// Stand-in for the ad SDK com.baidu.mobads: a banner view that has no ads to show here. It takes no space and,
// once attached, reports onAdFailed to its listener.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdViewListener listener;
    private boolean reported;

    public AdView(Context context) {
        super(context);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && !reported) {
            reported = true;
            listener.onAdFailed("no ads here");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
