/*
 * Shows a raised card with a spinner centered above a message, both in the theme's primary text
 * color. The caller's modifier sets the card's size and placement, and the caller supplies the
 * text. Both the card and the text carry tags so UI tests can find them.
 */
package co.selnotix.connect.presentation.accounts.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.selnotix.connect.presentation.theme.sdkColors

@Composable
internal fun TransferLoading(
    modifier: Modifier,
    text: String,
) {
    Column(
        modifier = modifier
            .shadow(8.dp)
            .background(MaterialTheme.sdkColors.secondaryBackground, RoundedCornerShape(8.dp))
            .testTag("TransferLoading"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .size(32.dp)
                .padding(top = 8.dp)
                .align(Alignment.CenterHorizontally),
            color = MaterialTheme.sdkColors.primaryText
        )
        Text(
            modifier = Modifier.fillMaxWidth().padding(8.dp).testTag("TransferLoadingText"),
            text = text,
            color = MaterialTheme.sdkColors.primaryText,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}
