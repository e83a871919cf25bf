/*
 * Callback for a drawable load, reporting either the result or a failure.
 */
package com.valmefen.widget.util.image

import android.graphics.drawable.Drawable

interface InterparkImageDrawableLoadListener {
    fun onResourceReady(resource: Drawable?)
    fun onLoadFailed()
}
