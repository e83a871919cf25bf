/*
 * Callback for a GIF load, reporting either the result or a failure.
 */
package com.valmefen.widget.util.image

import com.bumptech.glide.load.resource.gif.GifDrawable

interface InterparkImageGifLoadListener {
    fun onResourceReady(resource: GifDrawable?)
    fun onLoadFailed()
}
