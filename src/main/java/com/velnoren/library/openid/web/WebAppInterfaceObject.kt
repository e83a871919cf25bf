/*
 * Holds the JavaScript snippets run after biometric success or failure.
 */
package com.velnoren.library.openid.web

data class WebAppInterfaceObject (
    val success : String? = null,
    val fail : String? = null
)
