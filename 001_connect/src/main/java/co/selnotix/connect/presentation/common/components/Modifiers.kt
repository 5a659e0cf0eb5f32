/*
 * Holds presentation helpers: Compose modifiers for mirroring under Arabic, ripple-free clicks and
 * a shimmer placeholder over demo connections, plus a Context extension that switches the locale.
 * mirror reads Dapi.configurations.language each time it is applied.
 */
package co.selnotix.connect.presentation.common.components

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiLanguage
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.presentation.theme.sdkColors
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.shimmer
import com.google.accompanist.placeholder.placeholder
import java.util.Locale

@Stable
internal fun Modifier.mirror(): Modifier {
    // A horizontal scale of -1 flips the content left to right, so a right-pointing arrow points
    // left under AR. Any other language returns the modifier unchanged.
    return if (Dapi.configurations.language == DapiLanguage.AR) scale(-1f, 1f)
    else this
}

/**
 * composed is needed so that remember keeps one interaction source per call site across
 * recompositions. Passing indication = null removes the ripple.
 */
internal inline fun Modifier.noRippleClickable(crossinline onClick: () -> Unit): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = { onClick() }
    )
}

/**
 * The shimmering rounded block covers the content only when connection.isDemo is true. Otherwise
 * the content is drawn normally.
 */
internal fun Modifier.placeholder(connection: InternalDapiConnection) = composed {
    placeholder(
        visible = connection.isDemo,
        color = MaterialTheme.sdkColors.tertiaryText,
        shape = RoundedCornerShape(4.dp),
        highlight = PlaceholderHighlight.shimmer()
    )
}


fun Context.setAppLocale(language: String): Context {
    Locale(language).let { locale ->
        // Set the default locale
        Locale.setDefault(locale)

        // Update the current configuration with the new locale
        val config = resources.configuration
        // Locale.setDefault changes the process-wide default. The configuration is changed in
        // place, and callers must use the returned context to see the new locale and layout
        // direction.
        config.setLocale(locale)

        // Dynamically set the layout direction here
        config.setLayoutDirection(locale)
        // Create a context that uses the updated configuration
        return createConfigurationContext(config)
    }
}
