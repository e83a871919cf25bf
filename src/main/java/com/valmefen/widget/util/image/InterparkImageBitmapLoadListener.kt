/*
 * Callback for a bitmap load, reporting either the result or a failure.
 */
package com.valmefen.widget.util.image

import android.graphics.Bitmap

interface InterparkImageBitmapLoadListener {
    fun onResourceReady(resource: Bitmap?)
    fun onLoadFailed()
}
