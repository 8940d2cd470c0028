/*
 * Converts density-independent pixels to device pixels using the display metrics of the given
 * context.
 */
package com.dortarix.util;

import android.content.Context;
import android.util.TypedValue;

public class Dimens {

    /**
     * The pixels that dp density-independent pixels take on this context's display.
     */
    public static float dpToPx(float dp, Context context) {
        // Returns a float; whole-pixel callers, such as the bar's bottom padding, truncate it.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
