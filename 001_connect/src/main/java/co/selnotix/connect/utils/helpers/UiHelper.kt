/*
 * Extension helpers for views. They toggle a view's clickability while recoloring and dimming a
 * CardView, tint a view's background from a color resource or a color string, show the soft
 * keyboard for an EditText, and switch visibility. Each helper acts on its receiver at once and
 * returns nothing. The paired overloads differ only in how the color is supplied.
 */
package co.selnotix.connect.utils.helpers

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Both colors are color resource ids, resolved through the receiver's context. The card passed in
 * is recolored, not the receiver itself.
 */
fun View.makeViewClickableWithColors(
    isClickable: Boolean,
    container: CardView,
    isntClickableColor: Int,
    isClickableColor: Int
) {
    this.isClickable = isClickable
    isEnabled = isClickable
    isLongClickable = isClickable

    // When clickable, the card shows the clickable color at full opacity. Otherwise it shows the
    // other color at half opacity.
    if (isClickable) {
        container.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, isClickableColor))
        container.alpha = 1.0f
    } else {
        container.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, isntClickableColor))
        container.alpha = 0.5f
    }
}

/**
 * Works like the resource overload, but the colors are strings for Color.parseColor. An
 * unrecognized string throws IllegalArgumentException to the caller, after the clickable flags are
 * already set.
 */
fun View.makeViewClickableWithColors(
    isClickable: Boolean,
    container: CardView,
    isntClickableColor: String,
    isClickableColor: String
) {
    this.isClickable = isClickable
    isEnabled = isClickable
    isLongClickable = isClickable

    if (isClickable) {
        container.backgroundTintList =
            ColorStateList.valueOf(Color.parseColor(isClickableColor))
        container.alpha = 1.0f
    } else {
        container.backgroundTintList =
            ColorStateList.valueOf(Color.parseColor(isntClickableColor))
        container.alpha = 0.5f
    }
}

fun View.tintBackgroundColor(mContext: FragmentActivity, color: Int) {
    // On API 21 and below, the background drawable gets a SRC_ATOP color filter. Newer versions
    // set backgroundTintList instead.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
        background.setColorFilter(
            ContextCompat.getColor(
                mContext,
                color
            )
            , PorterDuff.Mode.SRC_ATOP
        )
    } else {
        backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(mContext, color))
    }
}

fun View.tintBackgroundColor(color: String) {
    // A bad color string, or a null background on older versions, is caught here and only printed,
    // leaving the tint unchanged.
    try {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            background.setColorFilter(
                Color.parseColor(color)
                , PorterDuff.Mode.SRC_ATOP
            )
        } else {
            backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(color))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun FragmentActivity.showKeyboard(view: EditText) {
    // Focus is requested before asking the input method to show, so the keyboard attaches to this
    // field.
    view.requestFocus()
    val imgr: InputMethodManager =
        this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun View.show() {
    this.visibility = View.VISIBLE
}

/**
 * GONE removes the view from layout entirely, unlike INVISIBLE, which keeps its space.
 */
fun View.hide() {
    this.visibility = View.GONE
}
