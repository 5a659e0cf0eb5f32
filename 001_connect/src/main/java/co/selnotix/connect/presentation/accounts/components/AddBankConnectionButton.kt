/*
 * Draws a pill-shaped outlined button labelled with the add-bank-connection text, using SDK theme
 * colors for border, fill and label. It runs the given callback when tapped, and that callback
 * does nothing by default.
 */
package co.selnotix.connect.presentation.accounts.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import co.selnotix.connect.presentation.theme.sdkColors

@Composable
internal fun AddBankConnectionButton(
    onClick: () -> Unit = {},
) {
    OutlinedButton(
        onClick = onClick,
        border = BorderStroke(2.dp, MaterialTheme.sdkColors.primaryText),
        shape = RoundedCornerShape(50), // 50 percent
        modifier = Modifier.wrapContentWidth()
            .testTag("AddBankConnectionAction"),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = MaterialTheme.sdkColors.background,
            contentColor = MaterialTheme.sdkColors.primaryText
        ),
        contentPadding = PaddingValues(
            start = 20.dp,
            top = 3.dp,
            end = 20.dp,
            bottom = 3.dp
        )
    ) {
        Text(DapiStrings.ADD_BANK_CONNECTION_BUTTON)
    }
}
