package com.valmefen.widget.permission

import androidx.annotation.DrawableRes
import com.valmefen.app.R

/***
 * 권한설정 안내페이지  데이터 타입
 * @param title             권한 타이틀
 * @param description       권한 허용 시 사용자에게 정보제공 동의 안내
 * @param icon              권한 아이콘
 */
enum class PermissionNotiConfig(
    /* 텍스트 정보 */
    var title: String, /* 권한 타이틀 */
    var description: String,    /* 권한허용 시 상세 설명 */
    /* 아이콘 */
    @DrawableRes
    var icon: Int            /* 권한 아이콘  */
) {
    ID(
        "ID",
        "기기 식별 및 광고 트래킹",
        R.drawable.interlib_perm_id
    ),
    DEVICE("기기 및 앱 기록", "앱 상태(버전) 확인", R.drawable.interlib_perm_device),
    WIFI("Wi-Fi 연결 정보", "앱 이용 네트워크 연결 확인", R.drawable.interlib_perm_wifi),
    OVERLAY("다른 앱 위에 그리기", "보안 관련 체크", R.drawable.interlib_perm_overlay),
    CALL("전화", "기기 식별", R.drawable.interlib_perm_call),
    /**
     * Same title and icon as CALL; only the description tells the two apart.
     */
    CALL_CENTER("전화", "고객센터 전화문의 연결", R.drawable.interlib_perm_call),
    CAMERA("카메라", "포토리뷰 작성 사진 또는 촬영", R.drawable.interlib_perm_camera),
    MIC("마이크", "검색 서비스 및 음성 인식", R.drawable.interlib_perm_mic),
    LOCATION("위치", "주소 검색을 위한 위치 확인", R.drawable.interlib_perm_location),
    BIOMETRIC("생체인증정보", "Face ID/지문/홍채 인증 시 사용", R.drawable.interlib_perm_biometric),
    TOUR_MEDIA(
        "미디어/파일", "톡집사 상담, 포토리뷰 작성 또는 저장, 증빙서류 업로드",
        R.drawable.interlib_perm_media
    ),
    MEDIA(
        "미디어/파일", "포토리뷰 작성 또는 저장, 증빙서류 업로드",
        R.drawable.interlib_perm_media
    ),
    CROSS_WEB_TRACKING("크로스 웹 사이트 추적", "자사 간편결제 이용시", R.drawable.interlib_perm_cross_web_tracking),
    CALENDAR("캘린더", "일정 추가 및 미리 알림", R.drawable.interlib_perm_cal),
    SAVE("저장", "불편 접수, 사진 선택", R.drawable.interlib_perm_save),
    NOTIFICATION(
        "알림", "이벤트 및 서비스 안내 메시지 수신",
        R.drawable.ic_permission_notification
    );

    /**
     * 설명이 있을 경우 변경
     * @param description 권한 허용 시 상세 설명
     * @return 데이터
     */
    fun setDescription(description: String?): PermissionNotiConfig {
        // Null or "" keeps the current description; any other text overwrites it on the shared
        // enum constant, so every later use of this entry sees it until it is set again. Returning
        // this allows chaining, e.g. CAMERA.setDescription(d).setIcon(i).
        if (description.isNullOrEmpty()) return this
        this.description = description
        return this
    }

    /**
     * 아이콘이 있을경우 변경
     * @param icon 아이콘
     * @return 내용물
     */
    fun setIcon(@DrawableRes icon: Int?): PermissionNotiConfig {
        // Only null is ignored here; 0 or any other Int replaces the icon.
        if (icon == null) return this
        this.icon = icon
        return this
    }

    /**
     * 타이틀이 있을경우 변경
     * @param title 타이틀
     * @return 내용물
     */
    fun setTitle(title: String?): PermissionNotiConfig {
        // Same rule as setDescription: null or "" keeps the current title.
        if (title.isNullOrEmpty()) return this
        this.title = title
        return this
    }
}
