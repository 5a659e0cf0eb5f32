/*
 * Pairs an instruction string resource with an image resource and defines a fixed list of three
 * such pairs; both fields hold Android resource IDs.
 */
package co.selnotix.connect.presentation.mfa

import co.selnotix.connect.R

internal data class MFAInstruction(
    val instructionRes: Int,
    val imageRes: Int
)

internal val mfaInstructions = arrayOf(
    MFAInstruction(
        instructionRes = R.string.co_selnotix_mfa_enbd_instruction_1,
        imageRes = R.drawable.co_selnotix_icon_smartpass1
    ),
    MFAInstruction(
        instructionRes = R.string.co_selnotix_mfa_enbd_instruction_2,
        imageRes = R.drawable.co_selnotix_icon_smartpass2
    ),
    MFAInstruction(
        instructionRes = R.string.co_selnotix_mfa_enbd_instruction_3,
        imageRes = R.drawable.co_selnotix_icon_smartpass3
    )
)
