/*
 * DapiMfaActivity implements this so that a holder can close it.
 */
package co.selnotix.connect.presentation.mfa

interface MFAInteractionSource {
    fun dismiss()
}
