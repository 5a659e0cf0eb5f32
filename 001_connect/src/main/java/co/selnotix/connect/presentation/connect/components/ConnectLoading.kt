/*
 * Shows the connect flow's loading screen: a vertically spread column holding an empty spacer, a
 * looping Lottie loader and a caption. The caption depends on whether a connection has been passed
 * in. When one is present, getLoadingText picks the text from Dapi.configurations and
 * Dapi.injector, so both must be set before this composes, or the `!!` calls throw.
 */
package co.selnotix.connect.presentation.connect.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.presentation.common.components.DapiLottieAnimation
import co.selnotix.connect.presentation.theme.sdkColors

import java.util.Locale

@Composable
fun ConnectLoading(connection: InternalDapiConnection?) {
	val isDark = isSystemInDarkTheme()

	Column(
		modifier = Modifier
			.fillMaxSize()
			.testTag("Loading"),
		verticalArrangement = Arrangement.SpaceBetween,
		horizontalAlignment = Alignment.CenterHorizontally,
	) {
		// With SpaceBetween and three children, this empty spacer takes the top slot, which
		// centres the animation and pushes the caption to the bottom.
		Spacer(Modifier.fillMaxWidth())

		// The asset is chosen by theme: dark theme loads the light-named file and light theme
		// loads the dark-named one.
		DapiLottieAnimation(
			if (isDark) "connect_loader_light.json" else "connect_loader_dark.json",
			true,
			Modifier
				.width(120.dp)
				.height(80.dp),
		)

		// A null connection falls back to the generic bank-connection tagline instead of the
		// configured text.
		Text(
			text = if (connection != null) getLoadingText() else stringResource(R.string.co_selnotix_info_bank_connections_made_simple),
			modifier = Modifier
				.fillMaxWidth()
				.padding(bottom = 24.dp),
			color = MaterialTheme.sdkColors.primaryText,
			textAlign = TextAlign.Center,
			style = MaterialTheme.typography.body1,
		)
	}
}

// When the configured text is still the English default, show the default in the SDK's locale instead.
private fun getLoadingText(): String {
	// Compares against the English resource specifically, so only an unchanged default is
	// recognised, whatever the device locale.
	return if (Dapi.configurations.postSuccessfulConnectionLoadingText == Dapi.injector!!.getLocaleStringResource(
			Locale.ENGLISH,
			R.string.co_selnotix_info_verifying_your_account,
		)
	) {
		// For example, if the SDK locale is French and the text was never customised, the French
		// version of the verifying string is returned.
		Dapi.injector!!.getLocaleStringResource(
			Dapi.injector!!.locale(),
			R.string.co_selnotix_info_verifying_your_account,
		)
	} else {
		// Any customised text is returned exactly as configured and is not translated.
		Dapi.configurations.postSuccessfulConnectionLoadingText
	}
}
