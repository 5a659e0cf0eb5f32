/*
 * Formats numbers with US grouping separators and resolves currency symbols in the configured
 * language.
 */
package co.selnotix.connect.presentation.common.components

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiLanguage
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

fun Long?.formatWithComma(): String {
    val locale = Locale.US
    // Null formats as 0, and 1234567 gives "1,234,567".
    return NumberFormat.getNumberInstance(locale).format(this ?: 0)
}

fun Double?.formatWithComma(): String {
    val locale = Locale.US
    return NumberFormat.getNumberInstance(locale).format(this ?: 0)
}

/**
 * Arabic configuration uses the Arabic-locale symbol; every other language uses English.
 */
fun getCurrency(code: String) =
    Currency.getInstance(code)
        .getSymbol(if (Dapi.configurations.language == DapiLanguage.AR) Locale("ar") else Locale("en"))
