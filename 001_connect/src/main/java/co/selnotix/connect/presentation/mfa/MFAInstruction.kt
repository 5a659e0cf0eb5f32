package co.selnotix.connect.presentation.mfa

/**
 * One instruction step, made of a string resource and its matching drawable.
 */
internal data class MFAInstruction(
    val instructionRes: Int,
    val imageRes: Int
)
