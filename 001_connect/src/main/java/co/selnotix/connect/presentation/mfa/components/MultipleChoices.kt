/*
 * Shows one question from a DapiUserInputs and lets the user pick one answer. The query is drawn
 * first, either as a Base64-decoded image or as centered text. Each choice below it is a rounded
 * white row with a radio button and its own image or text. The picked position is kept in local
 * state and reported through onAnswerUpdated.
 */
package co.selnotix.connect.presentation.mfa.components

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.selnotix.connect.data.models.dto.DapiUserInputs
import co.selnotix.connect.presentation.theme.black
import co.selnotix.connect.presentation.theme.sdkColors
import co.selnotix.connect.presentation.theme.white

@Composable
fun MultipleChoices(userInput: DapiUserInputs, onAnswerUpdated: (Int) -> Unit) {

    // -1 matches no choice index, so every radio button starts unselected. remember keeps the pick
    // across recompositions.
    val selectedIndex = remember { mutableStateOf(-1) }
    // Both the row click and the radio button click go through here, so the highlighted button and
    // the reported index always agree. Tapping the already selected choice sends its index again.
    val selectChoice: (Int) -> Unit = { index: Int ->
        selectedIndex.value = index
        onAnswerUpdated(index)
    }

    // Only the exact string "img" selects the image path; any other queryType, including null,
    // shows the query as text.
    if (userInput.queryType == "img") {
        // The query holds Base64 image data. Decoding is not remembered, so it runs again on each
        // recomposition.
        val imageBytes = Base64.decode(userInput.query, Base64.DEFAULT)
        val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

        Image(
            bitmap = decodedImage.asImageBitmap(),
            contentDescription = "contentDescription",
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
        )
    } else {
        // The text path needs a non-null query, since !! throws on null.
        Text(
            text = userInput.query!!,
            modifier = Modifier.fillMaxWidth(),
            color = white,
            fontSize = 20.sp,
            textAlign = TextAlign.Center
        )
    }

    // queryChoices must be non-null. The reported answer is the list position: tapping the third
    // choice sends 2.
    userInput.queryChoices!!.forEachIndexed { index, choice ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .background(color = white, RoundedCornerShape(20))
                .clickable(onClick = { selectChoice(index) })
                .testTag("MultipleChoice"),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A button is marked only when the stored index equals this row's position.
                RadioButton(
                    selected = (selectedIndex.value == index),
                    onClick = { selectChoice(index) },
                    colors = RadioButtonDefaults.colors(
                        selectedColor = MaterialTheme.sdkColors.primary
                    )
                )

                // Each choice uses the same "img" test as the query, checked against its own type.
                if (choice.type == "img") {
                    val imageBytes = Base64.decode(choice.content, Base64.DEFAULT)
                    val decodedImage =
                        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

                    Image(
                        bitmap = decodedImage.asImageBitmap(),
                        contentDescription = "contentDescription",
                        modifier = Modifier
                            .padding(horizontal = 24.dp)
                    )
                } else {
                    // A text choice needs non-null content, since !! throws on null.
                    Text(
                        text = choice.content!!,
                        modifier = Modifier.padding(horizontal = 24.dp),
                        color = black,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Start
                    )
                }
            }
        }
    }
}
