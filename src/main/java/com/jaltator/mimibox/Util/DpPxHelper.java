package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.content.Context;

/**
 * Size conversions for code-built layouts.
 */
public class DpPxHelper {

    /**
     * Converts dp to px (AqImageLoader.Dp2Px).
     */
    public static int Dp2Px(int dp, Context context) {
        return AqImageLoader.Dp2Px(dp, context);
    }

    /**
     * Converts a length on the 640-wide FreeLayout design canvas to pixels of the screen width,
     * rounded like FreeLayout does.
     */
    public static int TO_WIDTH_FreeLayoutPosition(int length, Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: 320 design units on a 1080-px-wide screen give 320 * 1080 / 640 = 540 px.
        return (int) (0.5 + (double) length * screenWidth / 640);
    }

    /**
     * Height of the system status bar in pixels, or 0 when the platform does not define one.
     */
    public static int getStatusBarHeight(Activity activity) {
        // The platform dimen is looked up by name. An id of 0 means it is not defined.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
