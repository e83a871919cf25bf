package com.valmefen.widget.util.image

import android.content.ComponentCallbacks2

/**
 * Low 메모리 정책
 */
enum class GlideTrimMemoryLevel {
    /**
     * Members match the ComponentCallbacks2 TRIM_MEMORY levels one to one, by the same names.
     */
    COMPLETE,
    MODERATE,
    BACKGROUND,
    UI_HIDDEN,
    RUNNING_CRITICAL,
    RUNNING_LOW,
    RUNNING_MODERATE;

    /**
     * Maps the argument, not the receiver, to its ComponentCallbacks2 trim constant. The when
     * covers every member, so no else branch is needed, and a new member must be added here too.
     */
    fun getLevel(level: GlideTrimMemoryLevel): Int {
        //갯수 아니다! ComponentCallbacks2.XXX 레벨값임
        //TRIM_MEMORY_COMPLETE: 기기 제한 상태를 처리하기 위해 앱은 최대한 많은 메모리를 해제하도록 즉시 진행해야 함. 시스템이 매우 제한되어 있을 때 구동됨
        //TRIM_MEMORY_MODERATE: 기기가 제한되어 있음. 기기의 메모리가 부족하고, 메모리 정리가 필요함. 상당한 양의 메모리가 해제되면 앱의 성능이 크게 저하될 수 있으나 복원 가능한 데이터는 유지됨
        //TRIM_MEMORY_BACKGROUND: 앱이 백그라운드에 있으므로 메모리를 반환해야 함. LRU캐시 내용 등이 백그라운드 제한에 해당함
        //TRIM_MEMORY_UI_HIDDEN: 앱의 UI가 보이지 않으므로 UI사용 리소스 해제해야 함. 백그라운드에서 앱이 시작된 후 반환됨. TRIM_MEMORY_BACKGROUND보다 먼저 반환됨
        //------------RUNNING---------------------
        //TRIM_MEMORY_RUNNING_CRITICAL: 시스템 메모리가 매우 부족하여 백그라운드 프로세스가 종료되지 않게 하기 위해 메모리 최소화가 필요함. 앱이 TRIM_MEMORY_RUNNING_LOW보다 먼저 반환됨
        //TRIM_MEMORY_RUNNING_LOW: 시스템 메모리가 부족함. 이전 레벨보다 불필요한 리소스 해제의 필요성 증가. 이 레벨에 도달했을 때 앱을 종료하면 버벅임 초래 가능함
        //TRIM_MEMORY_RUNNING_MODERATE: 기기의 메모리가 부족하여 시스템이 백그라운드 프로세스를 제거하기 시작함. 따라서 모든 백그라운드 캐시를 지울 수 있음.
        return when (level) {
            COMPLETE -> ComponentCallbacks2.TRIM_MEMORY_COMPLETE
            MODERATE -> ComponentCallbacks2.TRIM_MEMORY_MODERATE
            BACKGROUND -> ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
            UI_HIDDEN -> ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
            RUNNING_CRITICAL -> ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
            RUNNING_LOW -> ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
            RUNNING_MODERATE -> ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE
        }
    }
}
