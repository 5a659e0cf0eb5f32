/*
 * Holds MFA screen state: whether a bank gets instructions, decided by an exact bank ID match, and
 * whether the user has finished them.
 */
package co.selnotix.connect.presentation.mfa

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

internal class DapiMfaViewModel : ViewModel() {

    /**
     * These are exact, case-sensitive IDs; any other bank ID skips the instructions.
     */
    private val banksWithInstructions = arrayOf(
        "EBILAEAD",
        "DAPIBANK_AE_ENBD"
    )

    /**
     * Starts false; only setInstructionCompleted sets it, and nothing resets it.
     */
    private val _instructionsCompletionState: MutableState<Boolean> = mutableStateOf(false)
    val instructionsCompletionState: State<Boolean> = _instructionsCompletionState

    fun setInstructionCompleted() {
        _instructionsCompletionState.value = true
    }

    fun shouldShowInstructions(bankID: String): Boolean {
        return banksWithInstructions.contains(bankID)
    }
}
