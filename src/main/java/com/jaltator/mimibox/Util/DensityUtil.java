package com.jaltator.mimibox.Util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to px, rounded: 1 dp at density 2.0 gives 2.
     */
    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 3 dp at 1.5 gives 4.5 + 0.5, which becomes 5.
        return (int) (dp * scale + 0.5f);
    }
}
