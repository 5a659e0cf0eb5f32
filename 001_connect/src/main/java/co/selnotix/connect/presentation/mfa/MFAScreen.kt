/*
 * Chooses which multi-factor step to draw: the view model's instructions for the bank, or the
 * input form that passes the user's answers back through onAnswered.
 */
package co.selnotix.connect.presentation.mfa

import androidx.compose.runtime.Composable

import co.selnotix.connect.data.models.dto.DapiUserInputs
import co.selnotix.connect.presentation.mfa.components.MFAInput
import co.selnotix.connect.presentation.mfa.components.MFAInstructions

@Composable
internal fun MFAScreen(
    viewModel: DapiMfaViewModel,
    bankID: String,
    userInputs: List<DapiUserInputs>,
    logo: String?,
    primaryColor: String?,
    secondaryColor: String?,
    onBackPressed: () -> Unit,
    onAnswered: (List<DapiUserInputs>) -> Unit,
) {
    val instructionsCompletionState = viewModel.instructionsCompletionState

    // Instructions are shown for the bank until the user has completed them; then the inputs follow.
    if (viewModel.shouldShowInstructions(bankID) && instructionsCompletionState.value.not()) {
        MFAInstructions(
            viewModel = viewModel,
        )
        // The early return keeps the input form from being composed alongside the instructions, so
        // bankID, logo and colours go unused on this path.
        return
    }

    // Arguments are passed by position, so their order must match MFAInput's parameter order.
    MFAInput(
        userInputs,
        logo,
        primaryColor,
        secondaryColor,
        onBackPressed,
        onAnswered,
    )
}
