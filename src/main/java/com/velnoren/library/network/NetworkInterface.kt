package com.velnoren.library.network

import android.content.Context

/**
 * 네트워크 lib module 에서 활용할 외부 class 구현 인터페이스
 */
interface NetworkInterface {

    /**
     * UserAgent 를 return 한다.
     *
     * @param context
     * @return UserAgent 문자열
     */
    fun getUserAgent(context: Context?): String?

    /**
     * ga 이벤트 보내는 기능 연결
     */
    fun sendGA(context: Context, screenName: String, action: String, label: String)

    /**
     * 주기 점검 flag 배열 (기본값 null)
     */
    fun getPeriodicInspectionFlag(): Array<String>? = null

    /**
     * 점검 base url (기본값 null)
     */
    val inspectionBaseUrl: String?
        get() = null
}
