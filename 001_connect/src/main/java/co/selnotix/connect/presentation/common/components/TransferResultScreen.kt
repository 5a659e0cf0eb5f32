/*
 * Shows the end screen of a transfer. It hides the soft keyboard once on entry, then lays out a
 * result card between an empty top spacer and a confirm button. The card gets the passed-in error,
 * reference and manipulated message, plus success and error messages read from the view model.
 * Pressing the button calls the caller's callback.
 */
package co.selnotix.connect.presentation.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import co.selnotix.connect.R
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.presentation.common.TransferViewModel
import co.selnotix.connect.presentation.theme.sdkColors

@Composable
internal fun TransferResultScreen(
    error: DapiError?,
    reference: String?,
    manipulatedMessage: String?,
    viewModel: TransferViewModel,
    onActionClicked: () -> Unit
) {
    // These are delegated reads of view model state, so a change to either message recomposes this
    // screen and the card.
    val dcpiSuccessMessage by viewModel.dcpiSuccessMessage
    val dcpiErrorMessage by viewModel.dcpiErrorMessage
    val keyboardController = LocalSoftwareKeyboardController.current

    // Because it is keyed on Unit, this runs once when the screen enters composition, not on every
    // recomposition. If there is no controller, nothing is hidden.
    LaunchedEffect(Unit) {
        keyboardController?.hide()
    }

    // With SpaceBetween and three children, the card sits in the middle and the button at the
    // bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.sdkColors.background)
            .padding(24.dp)
            .testTag("TransferResult"),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This empty spacer fills the top slot so the card is not pushed to the top edge.
        Spacer(modifier = Modifier.fillMaxWidth())
        ResultCard(
            error = error,
            reference = reference,
            manipulatedMessage = manipulatedMessage,
            dcpiSuccessMessage = dcpiSuccessMessage,
            dcpiErrorMessage = dcpiErrorMessage
        )
        MainActionButton(
            text = stringResource(id = R.string.co_selnotix_mfa_ok),
            onClick = { onActionClicked() }
        )
    }
}
