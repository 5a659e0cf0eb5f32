/*
 * Shows the query from the user's inputs as one centered, white, 20sp line inside a full-width
 * column placed 24dp below the content above it.
 */
package co.selnotix.connect.presentation.mfa.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.selnotix.connect.data.models.dto.DapiUserInputs
import co.selnotix.connect.presentation.theme.white

/**
 * Expects userInput.query to be non-null; the !! assertion throws during composition when it is
 * null.
 */
@Composable
fun Confirmation(userInput: DapiUserInputs) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp)
            .testTag(
                "Confirmation"
            )
            , verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // The text fills the full width so that TextAlign.Center centers each wrapped line of a
        // long query across the screen.
        Text(
            text = userInput.query!!,
            modifier = Modifier
                .fillMaxWidth()
                .testTag(
                "ConfirmationQuery"
                )

            ,color = white, fontSize = 20.sp, textAlign = TextAlign.Center)
    }
}
