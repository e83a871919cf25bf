package com.velnoren.library.openid

import android.content.Context
import androidx.annotation.NonNull
import androidx.annotation.Size
import com.velnoren.library.openid.security.SecurityType

/**
 * OpenID(COMMON) 모듈내 필요한 어플리케이션 데이터를 제공한다.
 */
interface OpenIdInterface {

    /**
     * 디바이스 아이디 값을 얻는다.
     *
     * @param context  ANDROID OS
     * @return String DEVICE ID
     */
    fun getDeviceId(context: Context?): String

    /**
     * 디바이스 아이디 암호화 방식을 선택한다.
     *
     * @return SecurityType
     */
    fun getDeviceIdEncryptType(): SecurityType

    /**
     * App Info 값을 얻는다.
     *
     * @param context ANDROID OS
     * @return String
     */
    fun getAppInfo(context: Context?): String

    /**
     * 로그인 Mock API 호출 할 경우 Base Url 설정
     *
     * @return :String
     */
    fun getLoginMockApiBaseUrl(): String? {
        // Null, the default for all three mock URL getters, means no mock base URL is supplied.
        // The logging hooks below are empty by default too, so getDeviceId,
        // getDeviceIdEncryptType, getAppInfo and getAppBuildOption are the only members every
        // implementer must write.
        return null
    }

    /**
     * 토큰 재발급 Mock API 호출 할 경우 Base Url 설정
     */
    fun getReissueMockApiBaseUrl(): String? {
        // This getter is separate from the login one, so reissue can be pointed at a mock on its
        // own.
        return null
    }

    /**
     * 캡챠 인증번호 Mock API 호출 할 경우 Base Url 설정
     */
    fun getCaptchaMockApiBaseUrl(): String? {
        // Further down, eventName in sendFirebaseEventLog is annotated for 1 to 40 characters.
        // That annotation is a lint hint, not a runtime check, so longer or empty names still
        // compile and reach the override.
        return null
    }

    /**
     * 전체 빌드 옵션
     *
     * @return String
     */
    fun getAppBuildOption(): String

    /**
     * Firebase 로그 수집
     *
     * @param context                    Context
     * @param message                    Log Message
     * @param isImmediately              즉시 전송 여부
     */
    fun sendFirebaseTempLog(context: Context? = null, message: String? = null, isImmediately: Boolean) {
        // Override this method to define Firebase(Crashlytics) temporary log
    }

    /**
     * Firebase 로그 수집
     *
     * @param context                    Context
     * @param message                    Log Message
     * @param isImmediately              즉시 전송 여부
     */
    fun sendFirebaseLog(context: Context? = null, message: String? = null, isImmediately: Boolean) {
        // Override this method to define Firebase(Crashlytics) log
    }

    /**
     * Firebase 로그 수집 (Exception)
     *
     * @param context                    Context
     * @param e                          Exception
     * @param message                    Log Message
     */
    fun sendFirebaseErrorLog(context: Context? = null, e: Exception, message: String? = null) {
        // Override this method to define Firebase(Crashlytics) error log
    }

    /**
     * Firebase 로그 수집 (Throwable)
     *
     * @param context                    Context
     * @param t                          Throwable
     * @param message                    Log Message
     */
    fun sendFirebaseErrorLog(context: Context? = null, t: Throwable, message: String? = null) {
        // Override this method to define Firebase(Crashlytics) error log
    }

    /**
     * Firebase Analytics 로그 수집
     *
     * @param context                    Context
     * @param eventName                  Event Name
     * @param message                    Message
     */
    fun sendFirebaseEventLog(context: Context? = null, @NonNull @Size(min = 1, max = 40) eventName: String, message: String) {
        // Override this method to define Firebase(Analytics) Custom Parameter
    }

    /**
     * GTM 로그 수집
     *
     * @param context                    Context
     * @param action                     Event Action
     * @param label                      Event Label
     */
    fun sendGtmEvent(context: Context?, action: String?, label: String?) {
        // Override this method to define GTM Event
    }

    /**
     * Kibana 로그 수집 (Screen Type)
     *
     * @param context                    Context
     * @param action                     action
     * @param sectionId                  sectionId
     */
    fun sendKibanaScreenEvent(context: Context?, action: String?, sectionId: String?) {
        // Override this method to define Kibana Screen Type
    }

    /**
     * Kibana 로그 수집 (Action Type)
     *
     * @param context                    Context
     * @param action                     action
     * @param sectionId                  sectionId
     */
    fun sendKibanaActionEvent(context: Context?, action: String?, sectionId: String?) {
        // Override this method to define Kibana Action Type
    }
}
