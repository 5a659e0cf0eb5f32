/*
 * A Compose visual transformation for the amount field. filter parses the raw digits and formats
 * them with comma grouping. It also supplies an offset mapping that moves cursor positions between
 * the raw and the shown text.
 */
package co.selnotix.connect.presentation.common.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows a whole-number amount with comma grouping: "1234567" is shown as "1,234,567". The amount
 * field accepts digits only; an empty field stays empty.
 */
internal class NumberCommaTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        // The text must parse as a Long; anything that is not all digits, or too long for a Long,
        // makes toLong throw.
        val formatted = if (text.text.isEmpty()) "" else text.text.toLong().formatWithComma()

        // The cursor keeps its place among the digits; the commas are skipped over.
        val offsetMapping = object : OffsetMapping {
            // For "1234" shown as "1,234", raw offset 2 counts '1' and '2' and returns 3, just
            // after the '2'.
            override fun originalToTransformed(offset: Int): Int {
                if (offset == 0) return 0
                var digits = 0
                formatted.forEachIndexed { index, char ->
                    if (char != ',') digits++
                    if (digits == offset) return index + 1
                }
                // Reached only if offset is past the last digit; the cursor then goes to the end.
                return formatted.length
            }

            // Shown offset 3 in "1,234" takes "1,2" and counts 2 digits, so the raw offset is 2.
            override fun transformedToOriginal(offset: Int): Int =
                formatted.take(offset).count { it != ',' }
        }

        return TransformedText(AnnotatedString(formatted), offsetMapping)
    }
}
