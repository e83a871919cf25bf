package com.valmefen.analytic.egs.ver1

/**
 * 실제 적용을 하기 위한 Const 변수
 */
object KibanaConst {
    /** EGS KIBANA BASE URL */
    const val KIBANA_BASE_URL = "http://es.analytics.example"
    /******************************************************************************************************/
    /** ES URL Parameter */
    const val INTER_SITE = "inter.native"
    const val INTER = "inter"
    const val URL = "android.native" /** URL에는 android.native 넣어야함 */
    const val INIT_ACTION = "startup"
    /******************************************************************************************************/
    /** KIBANA API Code */
    enum class Service(val value: String) {
        /**
         * Every value starts with a dot, so code that concatenates these must not add its own
         * separator.
         */
        INIT(".app.info"), /** init - app.info */
        SCREEN_NAME(".action.view"), /** screen name - action.view */
        CLICK(".event.click"), /** click event - event.click */
        SWIPE(".event.swipe"), /** swipe event - event.swipe */
        INPUT(".event.input") /** input value event - event.input */
    }
    /** have Kibana App */
    enum class KibanaApp(val path: String, val site: String) {
        /**
         * BOOK is the only entry; its path and site share the value "book".
         */
        BOOK("book", "book")
}
}
