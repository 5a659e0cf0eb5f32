/*
 * Semantics extension for the connection header row; it sets heading and nothing else.
 */
package co.selnotix.connect.presentation.accounts.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading

/**
 * The connection header row is announced as a heading by accessibility services.
 */
internal fun SemanticsPropertyReceiver.dapiConnectionHeaderSemantics() {
    heading()
}
