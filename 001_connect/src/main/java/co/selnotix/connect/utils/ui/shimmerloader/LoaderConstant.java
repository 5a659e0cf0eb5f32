/*
 * Default values for the shimmer loader views: gradient colour, weight limits, corner size and
 * whether a gradient is used.
 */
package co.selnotix.connect.utils.ui.shimmerloader;

import android.graphics.Color;

/**
 * Default constants for the loader views.
 */

class LoaderConstant {
    public static final int COLOR_DEFAULT_GRADIENT = Color.rgb(245, 245, 245);
    public static final float MIN_WEIGHT = 0.0f;
    public static final float MAX_WEIGHT = 1.0f;
    public static final int CORNER_DEFAULT = 0;
    public static final boolean USE_GRADIENT_DEFAULT = false;
}
