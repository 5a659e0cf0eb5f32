/*
 * Defines the SDK's Compose theme. There are two fixed SdkColors palettes and a composition local
 * that carries the active one. DapiConnectTheme picks light or dark, swaps in a configured primary
 * color and provides both Material colors and SdkColors to its content. Screens read the palette
 * through MaterialTheme.sdkColors. Outside DapiConnectTheme that getter only gives the light
 * defaults.
 */
package co.selnotix.connect.presentation.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiTheme

/**
 * Top-level and public, so they are available to any code in this package's module.
 */
val white = Color(0xFFFFFFFF)
val black = Color(0xFF000000)

/**
 * The SDK screens' palette, beside Material's colors.
 */
@Immutable
data class SdkColors(
    val background: Color,
    val secondaryBackground: Color,
    val primary: Color,
    val onPrimary: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val tertiaryText: Color,
    val logoBackground: Color,
    val error: Color
)

private val lightSdkColors = SdkColors(
    background = Color(0xFFFFFFFF),
    secondaryBackground = Color(0xFFF2F3F5),
    primary = Color(0xFF3A74CE),
    onPrimary = Color(0xFFFFFFFF),
    primaryText = Color(0xFF21272F),
    secondaryText = Color(0xFF5F6670),
    tertiaryText = Color(0xFF8D939B),
    logoBackground = Color(0xFFF2F3F5),
    error = Color(0xFFD32F2F)
)

private val darkSdkColors = SdkColors(
    background = Color(0xFF121418),
    secondaryBackground = Color(0xFF22262C),
    primary = Color(0xFF6E9BE0),
    onPrimary = Color(0xFF000000),
    primaryText = Color(0xFFF2F3F5),
    secondaryText = Color(0xFFB4B9C0),
    tertiaryText = Color(0xFF8D939B),
    logoBackground = Color(0xFF2E333A),
    error = Color(0xFFEF7373)
)

/**
 * The light palette is the fallback when no provider is above the reader; being static, a new
 * value recomposes everything under the provider.
 */
private val LocalSdkColors = staticCompositionLocalOf { lightSdkColors }

/**
 * Composable getter, so it can only be read during composition.
 */
val MaterialTheme.sdkColors: SdkColors
    @Composable
    get() = LocalSdkColors.current

/**
 * Light or dark as Dapi.configurations.theme enforces it, else as the system is; the primary
 * color is the configured one for that mode when it parses.
 */
@Composable
fun DapiConnectTheme(content: @Composable () -> Unit) {
    val theme = Dapi.configurations.theme
    // The when covers every DapiTheme value; only DYNAMIC follows the system setting.
    val isDark = when (theme.enforceTheme) {
        DapiTheme.LIGHT -> false
        DapiTheme.DARK -> true
        DapiTheme.DYNAMIC -> isSystemInDarkTheme()
    }
    val base = if (isDark) darkSdkColors else lightSdkColors
    val configured = if (isDark) theme.primaryColor.darkMode else theme.primaryColor.lightMode
    // An unparsable configured string makes parseColor throw, and runCatching turns that into the
    // palette's own primary; a null setting does the same.
    val primary = configured?.let { runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull() } ?: base.primary
    // Only primary changes; every other palette color keeps the fixed mode value.
    val sdkColors = base.copy(primary = primary)
    val colors = if (isDark) {
        // Material receives only primary, background, surface and error from the palette; its
        // other colors keep Material's defaults.
        darkColors(primary = primary, background = sdkColors.background, surface = sdkColors.background, error = sdkColors.error)
    } else {
        lightColors(primary = primary, background = sdkColors.background, surface = sdkColors.background, error = sdkColors.error)
    }
    // The SdkColors local is provided around MaterialTheme, so the content sees both.
    CompositionLocalProvider(LocalSdkColors provides sdkColors) {
        MaterialTheme(colors = colors, content = content)
    }
}
