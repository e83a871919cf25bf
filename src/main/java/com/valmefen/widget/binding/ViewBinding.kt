package com.valmefen.widget.binding

import android.view.View

/**
 * true 면 VISIBLE, false 면 GONE.
 */
fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * View.VISIBLE / INVISIBLE / GONE 중 하나를 그대로 적용한다.
 */
fun View.setVisible(visibility: Int) {
    this.visibility = visibility
}
