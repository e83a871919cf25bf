/*
 * Holds shared string constants for the notification center. The constants name the preferences
 * file and its keys and an intent extra, plus other fixed values.
 */
package com.valmefen.noticenter.util

class NotiCenterConstant {

    companion object {
        const val VERSION = "v1"
        const val OS = "A"

        const val SILENT_D = "D"
        const val SILENT_E = "E"

        /**
         * Name of the private preferences file that NotiCenterPrefManager opens.
         */
        const val PREF_NAME = "NotiCenter_preferences"

        const val APP_ID = "app_id"
        const val APP_ID_PROD = "YOUR_APP_ID"
        const val APP_ID_DEV = "dev_YOUR_APP_ID"


        /**
         * The keys from here to ALL_BADGE_COUNT are the entries NotiCenterPrefManager reads and
         * writes, so each must stay unique.
         */
        const val NOTI_APP_ID = "NOTI_APP_ID"
        const val PUSH_KEY = "PUSH_KEY"
        const val PUSH_CONFIG = "PUSH_CONFIG"
        const val PUSH_AGREE_MSG = "PUSH_AGREE_MSG"
        const val PUSH_AGREE_TITLE = "PUSH_AGREE_TITLE"
        const val PUSH_AGREE_TOAST = "PUSH_AGREE_TOAST"
        const val DEVICE_UUID = "DEVICE_UUID"
        const val MEM_NO = "MEM_NO"
        const val COLOR = "COLOR"
        const val SMALL_ICON = "SMALL_ICON"
        const val LARGE_ICON = "LARGE_ICON"
        const val PLACE_HOLDER = "PLACE_HOLDER"
        const val APP_TITLE = "APP_TITLE"
        const val NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID"
        const val ALL_BADGE_COUNT = "ALL_BADGE_COUNT"


        const val BASE_URL = "https://ntfc-shop.example/"
        const val MSG_ID = "msg_id"
        const val GRP_ID = "grp_id"
        const val TITLE = "title"
        const val BODY = "body"
        const val LINK = "link"
        const val IMG = "img"
        const val CREATED = "created"
        const val SILENT = "silent"
        const val DETAIL = "detail"
        /**
         * Intent extra read by NotiAgreeActivity for its message. It is separate from the
         * PUSH_AGREE_MSG preference key.
         */
        const val PUSH_AGREE_MESSAGE = "PUSH_AGREE_MESSAGE"
    }
}
