/*
 * Draws the connect flow from the view model's current state in a full-screen box and reports the
 * outcome through the finish and legal-page callbacks.
 */
package co.selnotix.connect.presentation.connect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.presentation.connect.components.ConnectLoading
import co.selnotix.connect.presentation.connect.components.ConnectResult
import co.selnotix.connect.presentation.connect.components.ConnectWebView
import co.selnotix.connect.presentation.theme.sdkColors

@Composable
internal fun ConnectScreen(viewModel: DapiConnectViewModel, bankID: String?, onFinish: (InternalDapiConnection?) -> Unit, onLegalPageRequest: () -> Unit) {
    val state = viewModel.state.value

    Box(Modifier.fillMaxSize().background(MaterialTheme.sdkColors.background)) {
        if (state.isLoading) {
            // Box draws later children above earlier ones, so the web view composed below sits
            // over this loading view.
            ConnectLoading(state.connection)
        }

        if (state.error == null) {
            // The web view stays in composition through loading and is removed only once an error
            // is set.
            ConnectWebView(bankID, viewModel, state.isLoading)
        }

        if (state.error != null) {
            // Dismissing the error result finishes with no connection.
            ConnectResult(state.error) {
                onFinish(null)
            }
        }

        // Keyed on the connection, so onFinish runs once for it, not on every recomposition while
        // this condition holds.
        if (state.connection != null && !state.isLoading) {
            LaunchedEffect(state.connection) { onFinish(state.connection) }
        }

        // Unlike the keyed effect above, these callbacks run directly in composition, so each
        // recomposition while the flag stays true calls them again.
        if (state.isExitRequest) {
            onFinish(null)
        }

        if (state.isLegalPageRequest) {
            onLegalPageRequest()
        }
    }
}
