/*
 * Renders a one-time-code prompt: the input's query text centered above a single answer field.
 * Typing and the keyboard Done action go straight to the caller's callbacks.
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
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.selnotix.connect.data.models.dto.DapiUserInputs
import co.selnotix.connect.presentation.theme.white

@Composable
internal fun OTP(userInput: DapiUserInputs, onAnswerUpdated: (TextFieldValue) -> Unit, onKeyboardActionDone: () -> Unit) {
    // The column spans the full width and centers its children. The "OTP" and "OTPQuery" test tags
    // are how UI tests find this prompt and its text.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 24.dp)
            .testTag("OTP"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null query throws NullPointerException during composition instead of showing an empty
        // label.
        Text(
            text = userInput.query!!,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("OTPQuery"),
            color = white,
            fontSize = 20.sp,
            textAlign = TextAlign.Center
        )
        // The id is force-unwrapped and passed as the third positional argument, and no
        // placeholder is given.
        MFATextField(onAnswerUpdated = onAnswerUpdated, onKeyboardActionDone = onKeyboardActionDone, userInput.id!!)
    }
}
