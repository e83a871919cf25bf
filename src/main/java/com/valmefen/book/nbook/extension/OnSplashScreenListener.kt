/*
 * Splash screen lifecycle callbacks: start, a draw gate, and an optional end.
 */
package com.valmefen.book.nbook.extension

interface OnSplashScreenListener {
    fun start()
    fun requestEnd(): Boolean
    fun ended() {}
}
