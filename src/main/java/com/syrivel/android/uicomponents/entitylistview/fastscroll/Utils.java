/*
 * Converts dp and sp values to whole pixels using the given resources' display metrics, and
 * reports whether the configured layout direction is right-to-left.
 */
package com.syrivel.android.uicomponents.entitylistview.fastscroll;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

/**
 * Utility methods.
 */
@Deprecated
public class Utils {

    public static int DpToPx(Resources r, float dp)
    {
        // The int cast truncates: 3 dp at density 1.5 gives 4.5, which is returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static int SpToPx(Resources r, float sp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtl(Resources resources) {

        // The version check short-circuits, so getLayoutDirection is never called below API 17,
        // and those versions always report false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                &&
                (resources.getConfiguration().getLayoutDirection() ==  View.LAYOUT_DIRECTION_RTL);
    }
}
