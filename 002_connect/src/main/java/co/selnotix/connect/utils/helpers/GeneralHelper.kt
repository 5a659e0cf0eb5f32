/*
 * Top-level helpers for the UI layer: visibility and tinting of views, and switching a view's
 * clickable state together with the look of its CardView container. It also covers keyboard show
 * and hide, delayed work on the main thread, classification of beneficiaries, and formatting of
 * account numbers, durations, dates and decimals. The functions share no state, and each call
 * stands alone. getMainSharedPreferences always opens the same private preferences file.
 */
package co.selnotix.connect.utils.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.SimpleLottieValueCallback
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

fun FragmentActivity.getScreenWidth(): Int {
    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.widthPixels
}

fun TextView.underline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

/**
 * Click, long-click and enabled state are switched together. The container's tint comes from color
 * resource ids resolved against this view's context, and the disabled state is also drawn at half
 * opacity.
 */
fun View.canBeClicked(
    isClickable: Boolean,
    container: CardView,
    isntClickableColor: Int,
    isClickableColor: Int
) {
    this.isClickable = isClickable
    isEnabled = isClickable
    isLongClickable = isClickable

    if (isClickable) {
        container.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                context,
                isClickableColor
            )
        )
        container.alpha = 1.0f
    } else {
        container.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                context,
                isntClickableColor
            )
        )
        container.alpha = 0.5f
    }
}

/**
 * Same as the resource-id overload, but the colors are strings for Color.parseColor. An
 * unparseable string throws here, since nothing catches it.
 */
fun View.canBeClicked(
    isClickable: Boolean,
    container: CardView,
    isntClickableColor: String,
    isClickableColor: String
) {
    this.isClickable = isClickable
    isEnabled = isClickable
    isLongClickable = isClickable

    if (isClickable) {
        container.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(
                isClickableColor
            )
        )
        container.alpha = 1.0f
    } else {
        container.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(
                isntClickableColor
            )
        )
        container.alpha = 0.5f
    }
}

fun View.tintBackgroundColor(mContext: FragmentActivity, color: Int) {
    // On API 21 and below the background drawable gets a color filter, so the background must not
    // be null. Newer versions set backgroundTintList instead.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
        this.background.setColorFilter(ContextCompat.getColor(mContext, color), PorterDuff.Mode.SRC_ATOP)
    } else {
        this.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(mContext, color))
    }
}

fun View.tintBackgroundColor(color: String) {
    // A bad color string is caught and only printed, so the background keeps its previous tint.
    try {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            this.background.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP)
        } else {
            this.backgroundTintList = ColorStateList.valueOf(Color.parseColor(color))
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}

fun Context.getMainSharedPreferences(): SharedPreferences = this.getSharedPreferences(
    "MAIN_SHARED_PREFS", Context.MODE_PRIVATE
)

/**
 * Scrolls by the gap between the viewport bottom and the last child's bottom plus padding. For
 * example, child bottom 2000, padding 16, scrollY 500 and height 1000 give a delta of 516. With no
 * children, getChildAt returns null and the access throws.
 */
fun NestedScrollView.scrollToBottom() {
    val lastChild = getChildAt(childCount - 1)
    val bottom = lastChild.bottom + paddingBottom
    val delta = bottom - (scrollY + height)
    smoothScrollBy(0, delta)
}

/**
 * Character.toChars handles code points above U+FFFF as surrogate pairs, so 0x1F600 becomes two
 * chars. An invalid code point throws.
 */
fun TextView.setEmojiByUnicode(unicode: Int) {
    text = String(Character.toChars(unicode))
}

@SuppressLint("SetTextI18n")
fun EditText.appendEmoji(unicode: Int) {
    append(String(Character.toChars(unicode)))
}

/**
 * Returns null without calling the callback when the input is null.
 */
inline fun <T : Any, R> whenNotNull(input: T?, callback: (T) -> R): R? {
    return input?.let(callback)
}

fun FragmentActivity.showKeyboard(view: EditText) {
    val imgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun FragmentActivity.hideKeyboard(view: View) {
    val imgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imgr.hideSoftInputFromWindow(view.windowToken, 0)
}

fun hideKeyboardFrom(context: Context, view: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Always runs on the main looper, whatever the calling thread. A new Handler is created each call,
 * and nothing is returned to cancel it.
 */
fun waitThenExecute(delayMillis: Long, executableFunction: () -> Unit) {
    Handler(Looper.getMainLooper())
        .postDelayed({
            executableFunction()
        }, delayMillis)
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

/**
 * Comparisons ignore case. A missing swift code or country counts as "local", and a matching swift
 * code returns "same" before the country is checked.
 */
@SuppressLint("DefaultLocale")
fun getBeneficiaryType(
    swiftCode: String?,
    sendingSwiftCode: String,
    countryName: String?,
    sendingCountryName: String
): String? {
    if (swiftCode == null || countryName == null) return "local"

    return when {
        swiftCode.equals(sendingSwiftCode, true) -> "same"
        countryName.equals(sendingCountryName, true) -> "local"
        !countryName.equals(sendingCountryName, true) -> "intl"
        else -> null
    }
}

/**
 * Keeps the last four characters, so "12345678" becomes "**5678", and null gives "**".
 */
fun getFormattedAccountNumber(number: String?) = "**" + number.orEmpty().takeLast(4)

fun View.applyColorScheme(color: String) {
    tintBackgroundColor(color)
}

/**
 * Seconds are dropped, and hours are not capped at 24. For example, 3,723,000 ms gives "01:02",
 * and 100 hours gives "100:00". A negative input throws through require.
 */
fun getDurationBreakdown(millis: Long): String {
    var remainingMillis = millis
    require(remainingMillis >= 0) { "Duration must be greater than zero!" }
    val hours = TimeUnit.MILLISECONDS.toHours(remainingMillis)
    remainingMillis -= TimeUnit.HOURS.toMillis(hours)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis)
    remainingMillis -= TimeUnit.MINUTES.toMillis(minutes)

    var newHours = hours.toString()
    var newMins = minutes.toString()

    // Pads single digits to two places.
    if (hours <= 9) {
        newHours = "0${hours}"
    }
    if (minutes <= 9) {
        newMins = "0${minutes}"
    }

    val sb = StringBuilder(64)
    sb.append(newHours)
    sb.append(":")
    sb.append(newMins)
    return sb.toString()
}

fun tintLoader(lottieView: LottieAnimationView) {
    // KeyPath "**" matches every layer, so every layer is drawn white.
    lottieView.addValueCallback(
        KeyPath("**"),
        LottieProperty.COLOR_FILTER,
        SimpleLottieValueCallback<ColorFilter> {
            PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        }
    )
}

@SuppressLint("SimpleDateFormat")
fun getCurrentDate(): String {
    val c: Date = Calendar.getInstance().time
    // Uses the device's default time zone and locale, and the result has no zone suffix.
    val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    return df.format(c)
}

fun Double.roundOffDecimal(): Double {
    val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
    df.roundingMode = RoundingMode.FLOOR
    return df.format(this).toDouble()
}
