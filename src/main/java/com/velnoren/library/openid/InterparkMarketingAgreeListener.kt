package com.velnoren.library.openid

/**
 * 마케팅 약관 동의 콜백
 */
interface InterparkMarketingAgreeListener {
    fun onSuccess()
    /**
     * Failure carries no code or reason; callers learn only that it failed.
     */
    fun onFailed()
}
