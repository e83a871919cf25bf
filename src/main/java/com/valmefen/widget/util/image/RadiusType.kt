/*
 * Corner groups that a radius can apply to, from all corners down to one.
 */
package com.valmefen.widget.util.image

enum class RadiusType {
    ALL,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
