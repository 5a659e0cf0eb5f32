/*
 * Renders a single-line, white, rounded text field for a multi-factor answer, keeping the typed
 * value in its own state and forwarding every edit to the caller. The placeholder text also picks
 * the keyboard type. Pressing Done hides the keyboard and then notifies the caller.
 */
package co.selnotix.connect.presentation.mfa.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.selnotix.connect.presentation.theme.black
import co.selnotix.connect.presentation.theme.white

@Composable
internal fun MFATextField(
    onAnswerUpdated: (TextFieldValue) -> Unit,
    onKeyboardActionDone: () -> Unit,
    placeholder: String
) {
    // The field owns its text, which starts empty and survives recomposition; callers can only
    // observe it through onAnswerUpdated and cannot set or clear it.
    var answer by remember { mutableStateOf(TextFieldValue("")) }
    val keyboardController = LocalSoftwareKeyboardController.current

    val modifier = Modifier
        .fillMaxWidth()
        .padding(top = 24.dp)
        .background(color = white, shape = RoundedCornerShape(16.dp))

    val textStyle =
        LocalTextStyle.current.copy(
            color = black,
            fontSize = 16.sp
        )

    val shape = RoundedCornerShape(16.dp)

    // Matching ignores case, so "otp" or "Pin" also get the numeric keyboard; any other
    // placeholder, including an empty one, gets the text keyboard.
    val isOTPOrPIN = placeholder.equals("OTP", ignoreCase = true) || placeholder.equals("PIN", ignoreCase = true)
    val keyboardOptions =
        if (!isOTPOrPIN) {
            KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            )
        } else {
            KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            )
        }

    // The keyboard is hidden before the caller's Done handler runs; if no keyboard controller is
    // available, only the handler is called.
    val keyboardActions = KeyboardActions(
        onDone = {
            keyboardController?.hide()
            onKeyboardActionDone.invoke()
        }
    )

    // Transparent indicator colours remove the underline, so only the white rounded background
    // shows.
    val textFieldColors = TextFieldDefaults.textFieldColors(
        backgroundColor = white,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent
    )

    TextField(
        value = answer,
        modifier = modifier,
        onValueChange = {
            answer = it
            onAnswerUpdated.invoke(answer)
        },
        keyboardActions = keyboardActions,
        keyboardOptions = keyboardOptions,
        placeholder = {
            Text(placeholder)
        },
        leadingIcon = {},
        singleLine = true,
        textStyle = textStyle,
        shape = shape,
        colors = textFieldColors
    )
}
