/*
 * Callbacks for a view target's lifecycle. It takes Glide's failure, ready-with-transition and
 * cleared-placeholder events, each with its drawable.
 */
package com.valmefen.widget.util.image

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.transition.Transition

interface InterparkImageViewTargetListener {
    fun onLoadFailed(errorDrawable: Drawable?)
    fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?)
    fun onResourceCleared(placeholder: Drawable?)
}
