/*
 * Renders a scrolling Compose screen that collects a user's answers to a list of verification
 * prompts and hands them back through onAnswered. The top item shows a back arrow, a logo and a
 * warning banner. After it comes one widget per DapiUserInputs, chosen by a substring of its id,
 * then a confirm button. Answers are written straight into the answer field of the elements of the
 * passed list, so onAnswered receives that same list, now filled in. A remembered answerable flag
 * decides whether the per-widget submit callbacks call onAnswered, and it is also passed to the
 * confirm button.
 */
package co.selnotix.connect.presentation.mfa.components

import android.graphics.Color.parseColor
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import co.selnotix.connect.R
import co.selnotix.connect.data.models.dto.DapiUserInputs
import co.selnotix.connect.presentation.common.components.MainActionButton
import co.selnotix.connect.presentation.common.components.mirror
import co.selnotix.connect.presentation.theme.black
import co.selnotix.connect.presentation.theme.sdkColors
import co.selnotix.connect.presentation.theme.white
import com.bumptech.glide.Glide

@Composable
internal fun MFAInput(
    userInputs: List<DapiUserInputs>,
    logo: String?,
    primaryColor: String?,
    secondaryColor: String?,
    onBackPressed: () -> Unit,
    onAnswered: (userInputs: List<DapiUserInputs>) -> Unit
) {
    // Kept across recompositions and starts false, so no submit path calls onAnswered until an
    // answer or a confirmation prompt sets it.
    val answerable = remember { mutableStateOf(false) }

    // Finds the element with indexOf and sets its answer, which changes the caller's list rather
    // than a copy. It then sets answerable only if every input has a non-empty answer. For
    // example, with two OTP inputs, typing into the first leaves answerable false until the second
    // also has text.
    val onTextAnswer = { input: DapiUserInputs, answer: TextFieldValue ->
        userInputs[userInputs.indexOf(input)].answer = answer.text
        answerable.value = userInputs.all { it.answer != "" }
    }

    // Stores the chosen option as its string, so choosing 2 stores "2". It sets answerable to true
    // without checking the other inputs.
    val onChoiceAnswer = { input: DapiUserInputs, answer: Int ->
        userInputs[userInputs.indexOf(input)].answer = answer.toString()
        answerable.value = true
    }

    // primaryColor must be a string that parseColor accepts, such as "#RRGGBB". Otherwise
    // parseColor throws while the screen is being composed.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(parseColor(primaryColor)))
            .padding(24.dp).testTag("MFAInput"),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // Tapping the arrow only calls onBackPressed and leaves any answers already stored
                // in userInputs as they are.
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back arrow",
                    modifier = Modifier
                        .mirror()
                        .align(Alignment.TopStart)
                        .clickable { onBackPressed() },
                    tint = MaterialTheme.sdkColors.secondaryText,
                )
            }
            // A null logo shows the bundled default image. Any other value goes to Glide through a
            // hosted ImageView.
            if (logo == null)
                Image(
                    painter = painterResource(R.drawable.co_selnotix_icon_default_bank),
                    contentDescription = "Bank Logo",
                    modifier = Modifier
                        .widthIn(min = 64.dp, max = 128.dp)
                        .height(64.dp)
                        .padding(top = 24.dp),
                )
            else
                AndroidView(
                    factory = { context ->
                        ImageView(context).apply {
                            // The ImageView fills the AndroidView, so its size comes from the
                            // modifier below: 64 to 128 dp wide and 64 dp tall.
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                            )
                            // The load runs inside factory, which runs once when the view is
                            // created. A different logo passed in a later recomposition is
                            // therefore not loaded.
                            Glide.with(this).load(logo).into(this)
                        }
                    },
                    modifier = Modifier
                        .widthIn(min = 64.dp, max = 128.dp)
                        .height(64.dp)
                        .padding(top = 24.dp)
                        .border(0.dp, Color.Transparent, RoundedCornerShape(4.dp)),
                )
            // Warning banner drawn on a translucent black rounded background, with an icon
            // followed by the localized warning text.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .background(black.copy(alpha = 0.2f), RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                        .background(Color.Transparent),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.drawable.co_selnotix_icon_warning),
                        contentDescription = "Warning",
                        modifier = Modifier
                            .size(32.dp)
                    )

                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.co_selnotix_info_warning),
                        textAlign = TextAlign.Start,
                        color = white,
                        fontSize = 14.sp,
                    )
                }
            }
        }
        // The widget is chosen by a case-insensitive substring search on id, taken in the order
        // written, and the first match wins. An id of "captcha_otp" gets OTP, not Captcha, and
        // "pin_code" also gets OTP. Ids matching none of the substrings get SecurityQuestion,
        // together with the input's position in the list. A null id throws at the first !!.
        items(userInputs) { userInput ->
            with(userInput) {
                when {
                    // For OTP, Captcha and SecurityQuestion, the submit callback calls onAnswered
                    // only while answerable is true.
                    id!!.contains("OTP", ignoreCase = true) || id!!.contains(
                        "PIN",
                        ignoreCase = true
                    ) -> OTP(
                        this,
                        { onTextAnswer(this, it) },
                        { if (answerable.value) onAnswered(userInputs) }
                    )

                    id!!.contains("captcha", ignoreCase = true) -> Captcha(
                        this,
                        { onTextAnswer(this, it) },
                        { if (answerable.value) onAnswered(userInputs) }
                    )

                    // Gets no submit callback, so after picking an option the answers are sent
                    // through the confirm button.
                    id!!.contains("multiple_choice", ignoreCase = true) -> MultipleChoices(
                        this,
                        { onChoiceAnswer(this, it) }
                    )

                    // Sets answerable during composition, so a confirmation prompt lets onAnswered
                    // run as soon as it is shown, with no answer needed. A later text answer
                    // recomputes the flag from all inputs.
                    id!!.contains("confirmation", ignoreCase = true) -> {
                        answerable.value = true
                        Confirmation(this)
                    }

                    else -> SecurityQuestion(
                        this,
                        userInputs.indexOf(this),
                        { onTextAnswer(this, it) },
                        { if (answerable.value) onAnswered(userInputs) }
                    )
                }
            }
        }
        // The button is colored from secondaryColor, which parseColor must accept just like
        // primaryColor. It is passed answerable.value, and tapping it calls onAnswered with the
        // shared list.
        item {
            MainActionButton(
                stringResource(id = R.string.co_selnotix_transfer_confirm),
                Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                Color(parseColor(secondaryColor)),
                white,
                answerable.value,
                { onAnswered(userInputs) }
            )
        }
    }
}
