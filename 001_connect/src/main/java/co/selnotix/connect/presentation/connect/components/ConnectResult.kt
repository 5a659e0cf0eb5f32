/*
 * Builds the full-screen result view of the connect flow: a padded column on the theme background
 * holding an empty spacer, a result card fed with the optional error, and an Ok button that hands
 * control back through onActionClicked. No state is kept here, and the caller decides what the
 * button leads to.
 */
package co.selnotix.connect.presentation.connect.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.presentation.common.components.MainActionButton
import co.selnotix.connect.presentation.common.components.ResultCard
import co.selnotix.connect.presentation.theme.sdkColors

@Composable
fun ConnectResult(
    error: DapiError?,
    onActionClicked: () -> Unit,
) {
    Column(
        modifier = Modifier
            .testTag("ConnectResult")
            .fillMaxSize()
            .background(color = MaterialTheme.sdkColors.background)
            .padding(all = 24.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With SpaceBetween, this empty first child takes the top slot, so the card sits between
        // it and the bottom button instead of being pinned to the top.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
        )
        ResultCard(
            error,
            null,
        )
        MainActionButton(
            text = "Ok",
            onClick = {
                onActionClicked()
            },
        )
    }
}
