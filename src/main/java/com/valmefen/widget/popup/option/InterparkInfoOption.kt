/*
 * Holds an optional top margin in an info popup option, defaulting to 0.
 */
package com.valmefen.widget.popup.option

data class InterparkInfoOption(
    val topMargin: Int? = 0,
)
