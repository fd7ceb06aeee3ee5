package com.we.sdk.core.api.utils;

import android.content.Context;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which truncates to 28 px.
        return (int) (dipValue * density + 0.5f);
    }
}
