/*
 * Shows a captcha challenge whose query field holds a Base64-encoded image. The image is decoded
 * to a bitmap and placed between a centred prompt and a text field. Typed text and the keyboard
 * Done action go back to the caller through the two callbacks.
 */
package co.selnotix.connect.presentation.mfa.components

import android.graphics.BitmapFactory
import android.util.Base64

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.selnotix.connect.R
import co.selnotix.connect.data.models.dto.DapiUserInputs
import co.selnotix.connect.presentation.theme.white

@Composable
internal fun Captcha(
    userInput: DapiUserInputs,
    onAnswerUpdated: (TextFieldValue) -> Unit,
    onKeyboardActionDone: () -> Unit,
) {
    // Base64.DEFAULT accepts line breaks in the input, and malformed Base64 makes Base64.decode
    // throw IllegalArgumentException.
    val decodedString: ByteArray = Base64.decode(userInput.query, Base64.DEFAULT)
    // BitmapFactory.decodeByteArray reads the whole array from offset 0 and returns null when the
    // bytes are not a supported image format.
    val decodedImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)

    val modifier = Modifier
        .fillMaxWidth()
        .padding(top = 24.dp)
        .testTag("Captcha")

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.co_selnotix_mfa_enter_chars_from_image),
            style = MaterialTheme.typography.h4,
            fontSize = 20.sp,
            color = white,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center
        )
        // The image fills a fixed 150dp-high box inset 24dp on each side, and the default Fit
        // scaling keeps its aspect ratio.
        Image(
            bitmap = decodedImage.asImageBitmap(),
            contentDescription = "contentDescription",
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(horizontal = 24.dp)
        )

        // Both callbacks are forwarded unchanged, so the caller sees each edit and the Done press
        // directly.
        MFATextField(
            onAnswerUpdated,
            onKeyboardActionDone,
            placeholder = stringResource(id = R.string.co_selnotix_mfa_symbols)
        )
    }
}
