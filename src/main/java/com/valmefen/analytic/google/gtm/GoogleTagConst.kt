package com.valmefen.analytic.google.gtm

/**
 * GoogleTagManager(GTM)에 사용되는 상수 정의
 */
object GoogleTagConst {
    /** 광고유입 파라미터 값 */
    const val UTM_SOURCE = "utm_source"
    /**
     * isUtmDataUrl matches these as substrings, so any occurrence counts.
     */
    const val UTM_MEDIUM = "utm_medium"
    const val UTM_CAMPAIGN = "utm_campaign"
    const val UTM_CONTENT = "utm_content"
    const val UTM_TERM = "utm_term"
}
