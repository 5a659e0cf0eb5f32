/*
 * Lets a loader view take a paint, redraw, and report whether its value is set.
 */
package co.selnotix.connect.utils.ui.shimmerloader;

import android.graphics.Paint;

interface LoaderView {
    void setRectColor(Paint paint);
    void invalidate();
    boolean valueSet();
}
