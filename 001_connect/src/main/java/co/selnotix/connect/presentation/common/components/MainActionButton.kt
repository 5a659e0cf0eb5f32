/*
 * Draws a full-width outlined button with the same theme color for its border and background, used
 * as the main call to action. When it is disabled, the whole button fades to half opacity and
 * keeps its normal text color.
 */
package co.selnotix.connect.presentation.common.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import co.selnotix.connect.presentation.theme.sdkColors

@Composable
internal fun MainActionButton(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.sdkColors.primary,
    textColor: Color = MaterialTheme.sdkColors.onPrimary,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    // The disabled look comes only from alpha 0.5. Setting disabledContentColor to textColor keeps
    // the label from switching to the theme's disabled color, and the background keeps the same
    // color in both states.
    OutlinedButton(
        onClick = { onClick() },
        modifier = modifier
            .fillMaxWidth()
            .alpha(if (enabled) 1f else 0.5f),
        enabled = enabled,
        shape = RoundedCornerShape(20),
        border = BorderStroke(1.dp, color),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = color,
            contentColor = textColor,
            disabledContentColor = textColor,
        ),
        contentPadding = PaddingValues(16.dp)
    ) {
        Text(text = text)
    }
}
