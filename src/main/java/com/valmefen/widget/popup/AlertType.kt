/*
 * Compile-time string constants for popup alert types, each equal to its own name.
 */
package com.valmefen.widget.popup

object AlertType {
    const val TRANSPARENT = "TRANSPARENT"
    const val CENTER = "CENTER"
    const val CENTER_TRANSPARENT = "CENTER_TRANSPARENT"
}
