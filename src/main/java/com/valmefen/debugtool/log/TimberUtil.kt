package com.valmefen.debugtool.log

import timber.log.Timber

/**
 * Timber 로그 유틸. init 에서 로그를 켠 경우에만 출력한다.
 */
object TimberUtil {

    private var tag = ""

    /**
     * @param appClass 로그를 남기는 앱의 Application class
     * @param isEnabled 로그 출력 여부
     * @param tag 로그 태그
     */
    @JvmStatic
    fun init(appClass: Class<*>, isEnabled: Boolean, tag: String) {
        this.tag = tag
        if (isEnabled && Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
            d("${appClass.simpleName} 로그 시작")
        }
    }

    @JvmStatic
    fun v(msg: String) = Timber.tag(tag).v(msg)

    @JvmStatic
    fun d(msg: String) = Timber.tag(tag).d(msg)

    @JvmStatic
    fun d(tag: String, msg: String) = Timber.tag(tag).d(msg)

    /** 호출한 메소드 이름을 남긴다. */
    @JvmStatic
    fun i() {
        val caller = Throwable().stackTrace.getOrNull(1)
        Timber.tag(tag).i("${caller?.className}.${caller?.methodName}")
    }

    @JvmStatic
    fun i(msg: String) = Timber.tag(tag).i(msg)

    @JvmStatic
    fun w(t: Throwable) = Timber.tag(tag).w(t)

    @JvmStatic
    fun e(msg: String) = Timber.tag(tag).e(msg)

    @JvmStatic
    fun e(t: Throwable) = Timber.tag(tag).e(t)

    @JvmStatic
    fun e(msg: String, t: Throwable) = Timber.tag(tag).e(t, msg)
}
