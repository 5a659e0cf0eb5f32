/*
 * Renders one security question within a list of questions. The first item also gets a shared
 * heading, then each item shows its question text left-aligned and an answer field with a
 * localized placeholder. The caller supplies the position through index and receives each edit and
 * the Done action through the callbacks.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.selnotix.connect.R
import co.selnotix.connect.data.models.dto.DapiUserInputs
import co.selnotix.connect.presentation.theme.white

@Composable
internal fun SecurityQuestion(
    userInput: DapiUserInputs,
    index: Int,
    onAnswerUpdated: (TextFieldValue) -> Unit,
    onKeyboardActionDone: () -> Unit
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 24.dp)
            .testTag("SecurityQuestion"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The heading is shown only above the first question
        if (index == 0) {
            // Because index is only compared to 0, a negative index also skips this heading.
            Text(
                text = stringResource(R.string.co_selnotix_mfa_answer_questions),
                modifier = Modifier.fillMaxWidth(),
                color = white,
                fontSize = 20.sp,
                textAlign = TextAlign.Center
            )
        }
        // A null query throws NullPointerException here. The 16dp top padding separates this
        // question from the heading or from the item above it.
        Text(
            text = userInput.query!!,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .testTag("SecurityQuestionQuery"),
            color = white,
            fontSize = 20.sp,
            textAlign = TextAlign.Start
        )
        // The callback receives only a TextFieldValue with no id. A caller with several questions
        // must pass a separate lambda for each index to tell which answer changed.
        MFATextField(
            onAnswerUpdated = onAnswerUpdated,
            onKeyboardActionDone = onKeyboardActionDone,
            placeholder = stringResource(R.string.co_selnotix_mfa_answer)
        )
    }
}
