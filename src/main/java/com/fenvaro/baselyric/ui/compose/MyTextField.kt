/*
 * Builds a Material-styled multi-line editor from BasicTextField plus
 * TextFieldDefaults.DecorationBox, so the caller gets the text layout callback together with
 * Material colours, indicator and padding. The caller owns the value and must feed each
 * onValueChange result back in, because the field keeps no text state of its own.
 */
package com.fenvaro.baselyric.ui.compose

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.runtime.CompositionLocalProvider

/** A material text field that also reports its text layout (for keeping the cursor in view). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle.Default,
    colors: TextFieldColors = TextFieldDefaults.colors(),
    onTextLayout: (TextLayoutResult) -> Unit = {},
) {
    // One interaction source is shared by the inner field and the decoration box, so focus on the
    // text drives the decoration's focused colours; remember keeps the same instance across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // BasicTextField takes its selection handle and highlight colours from
    // LocalTextSelectionColors, so the palette's selection colours are provided around it here.
    CompositionLocalProvider(LocalTextSelectionColors provides colors.textSelectionColors) {
        // The enabled, singleLine and visualTransformation values passed to the decoration must
        // describe the inner field as it is configured, which here is editable, multi-line and
        // untransformed.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            textStyle = textStyle,
            cursorBrush = SolidColor(colors.cursorColor),
            onTextLayout = onTextLayout,
            interactionSource = interactionSource,
            decorationBox = { innerTextField ->
                TextFieldDefaults.DecorationBox(
                    value = value.text,
                    innerTextField = innerTextField,
                    enabled = true,
                    singleLine = false,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    colors = colors,
                )
            }
        )
    }
}
