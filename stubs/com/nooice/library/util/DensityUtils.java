// Stand-in for the maker's library com.nooice.library: dp to pixels.
package com.nooice.library.util;

import android.content.Context;

public class DensityUtils {

    /** Rounded to the nearest pixel: 15dp at density 2 is 30px. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
