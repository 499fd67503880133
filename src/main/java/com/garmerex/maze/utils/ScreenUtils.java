package com.garmerex.maze.utils;

import android.content.res.Resources;

public class ScreenUtils {

    /**
     * Callers pass no Context, so the system display metrics give the density.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
