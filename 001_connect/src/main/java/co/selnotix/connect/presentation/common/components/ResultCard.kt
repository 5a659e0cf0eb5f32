/*
 * Renders the outcome screen of a transfer as a rounded card, choosing a success layout when no
 * error is given and a failure layout otherwise. Both layouts pick their body text by priority: a
 * caller's explicit dcpi message first, then a usable manipulated message, then text built from
 * the reference or the error, then a default string resource.
 */
package co.selnotix.connect.presentation.common.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.selnotix.connect.R
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.presentation.theme.sdkColors

@Composable
fun ResultCard(
    error : DapiError?,
    reference : String?,
    modifier: Modifier = Modifier,
    manipulatedMessage : String? = null,
    dcpiSuccessMessage : String? = null,
    dcpiErrorMessage : String? = null
){
    // Accepts the message only if it is non-null, not whitespace-only and not the literal text
    // "null", so "   " or "null" falls through to the next fallback.
    val isManipulatedMessageProvided = manipulatedMessage != null
            && manipulatedMessage.isNotEmpty()
            && !manipulatedMessage.isBlank()
            && manipulatedMessage != ""
            && manipulatedMessage != "null"

    // Same rule as above, applied to the reference: "null" or a blank reference means the success
    // text is shown without a reference line.
    val isReferenceProvided = reference != null
            && reference.isNotEmpty()
            && !reference.isBlank()
            && reference != ""
            && reference != "null"

    Card(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        backgroundColor = MaterialTheme.sdkColors.secondaryBackground
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.wrapContentHeight()
        ) {
            // A null error alone selects the success branch; the reference and message arguments
            // never switch between branches.
            if(error == null){
                // Priority order: dcpiSuccessMessage, then the manipulated message, then the
                // success text plus a new line holding the reference label, e.g. "<success
                // text>\n<reference label>: ABC123", and finally the success text alone.
                val successMessage =
                dcpiSuccessMessage ?: if (isManipulatedMessageProvided) manipulatedMessage
                else if(isReferenceProvided)
                    "${stringResource(R.string.co_selnotix_transfer_transfer_successful_message)}\n${
                        stringResource(
                            R.string.co_selnotix_transfer_reference
                        )
                    }: $reference"
                else
                    stringResource(R.string.co_selnotix_transfer_transfer_successful_message)
                DapiLottieAnimation(
                    "successful_transfer.json",
                    false,
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .size(64.dp)
                )
                Text(
                    text = stringResource(R.string.co_selnotix_transfer_transfer_successful),
                    modifier = Modifier.padding(24.dp),
                    color = MaterialTheme.sdkColors.primaryText, fontSize = 20.sp,
                    style = MaterialTheme.typography.h3, textAlign = TextAlign.Center
                )
                // Every branch of successMessage yields a non-null string, but the validity flag
                // does not smart-cast manipulatedMessage, so the assertion is needed for typing.
                Text(
                    text = successMessage!!,
                    modifier = Modifier
                        .padding(24.dp)
                        .testTag("ResultSuccessMessage"),
                    color = MaterialTheme.sdkColors.primaryText, fontSize = 16.sp,
                    style = MaterialTheme.typography.body1, textAlign = TextAlign.Center
                )
            } else {
                // The lock icon is chosen only when the title equals "Account Locked" exactly,
                // case included; any other title, or a null one, gets the exclamation icon.
                Image(
                    painterResource(
                        id =
                        (if(error.title == "Account Locked")
                            R.drawable.co_selnotix_icon_red_lock
                        else
                            R.drawable.co_selnotix_icon_red_exclamation)
                    ),
                    contentDescription = "Failure",
                    modifier = Modifier.padding(top = 24.dp)
                )

                // A null title falls back to the default error title resource; the icon above
                // still compares against the raw, possibly null, title.
                Text(
                    text = error.title
                        ?: stringResource(R.string.co_selnotix_error_title_default),
                    modifier = Modifier
                        .padding(24.dp)
                        .testTag("ResultTitle"),
                    color = MaterialTheme.sdkColors.primaryText, fontSize = 20.sp,
                    style = MaterialTheme.typography.h3, textAlign = TextAlign.Center
                )

                // Priority order: dcpiErrorMessage, then the manipulated message, then the error's
                // localizedMessage, then a generic "something went wrong" resource. The test tag
                // lets UI tests find this text.
                Text(
                    text = dcpiErrorMessage
                        ?: (if (isManipulatedMessageProvided) manipulatedMessage
                        else error.localizedMessage
                            ?: stringResource(R.string.co_selnotix_custom_error_something_went_wrong))!!,
                    modifier = Modifier
                        .padding(24.dp)
                        .testTag("ResultError"),
                    color = MaterialTheme.sdkColors.primaryText, fontSize = 16.sp,
                    style = MaterialTheme.typography.body1, textAlign = TextAlign.Center
                )
            }
        }
    }
}
