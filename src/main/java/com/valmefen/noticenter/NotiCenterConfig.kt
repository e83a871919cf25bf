/*
 * Holds the fixed settings the notification center is created with: app and device identifiers,
 * notification channel and resource names, push-consent dialog text, a debug flag, the app title
 * and the callback interface. Values are collected in the mutable Builder, either through chained
 * setters or an init lambda, and build passes them through the private Builder constructor into
 * the primary constructor.
 */
package com.valmefen.noticenter

class NotiCenterConfig(
    val appId:String, val pushConfig: List<String>,
    val deviceId:String,
    val notificationChannelId:String, val smallIconResName:String, val largeIconResName:String,
    val colorResName:String,
    val placeHolderResName:String, val pushAgreeTitle: String, val pushAgreeMsg: String, val pushAgreeToast: Boolean
    , val isDebug:Boolean
    , val appTitle:String
    , val notiCenterInterface: NotiCenterInterface?
) {
    /**
     * Copies each Builder field in the same order as the primary constructor parameters, so adding
     * a setting means changing both lists.
     */
    private constructor(builder: Builder) : this(
        builder.appId,
        builder.pushConfig,
        builder.deviceId,
        builder.notificationChannelId, builder.smallIconResName, builder.largeIconResName, builder.colorResName,
        builder.placeHolderResName, builder.pushAgreeTitle, builder.pushAgreeMsg, builder.pushAgreeToast,
        builder.isDebug,
        builder.appTitle,
        builder.notiCenterInterface
    )

    /**
     * Every field starts empty, false or null, so building an untouched Builder gives blank ids,
     * an empty pushConfig and no interface.
     */
    class Builder() {
        var appId = ""
        var pushConfig: List<String> = mutableListOf()
        var deviceId = ""
        var notificationChannelId = ""
        var smallIconResName = ""
        var largeIconResName = ""
        var colorResName = ""
        var placeHolderResName = ""
        var pushAgreeTitle = ""
        var pushAgreeMsg = ""
        var pushAgreeToast = false
        var isDebug = false
        var appTitle = ""
        var notiCenterInterface: NotiCenterInterface? = null

        // Allows Builder { appId = id; isDebug = true }, where the lambda runs with the builder as
        // receiver after the defaults are set.
        constructor(init: Builder.() -> Unit) : this() {
            init()
        }

        fun appId(appId: String): Builder {
            this.appId = appId
            return this
        }
        fun pushConfig(pushConfig: List<String>): Builder {
            this.pushConfig = pushConfig
            return this
        }
        fun deviceId(deviceId: String): Builder {
            this.deviceId = deviceId
            return this
        }
        fun notificationChannelId(notificationChannelId: String): Builder {
            this.notificationChannelId = notificationChannelId
            return this
        }
        fun smallIconResName(smallIconResName: String): Builder {
            this.smallIconResName = smallIconResName
            return this
        }

        fun largeIconResName(largeIconResName: String): Builder {
            this.largeIconResName = largeIconResName
            return this
        }

        fun colorResName(colorResName: String): Builder {
            this.colorResName = colorResName
            return this
        }

        fun placeHolderResName(placeHolderResName: String): Builder {
            this.placeHolderResName = placeHolderResName
            return this
        }

        // Sets the title, message and toast flag in one call; the properties stay public, so the
        // lambda form can still set them one at a time.
        fun pushAgreeForm(title: String, msg: String, isToast: Boolean): Builder {
            this.pushAgreeTitle = title
            this.pushAgreeMsg = msg
            this.pushAgreeToast = isToast
            return this
        }
        fun isDebug(isDebug: Boolean): Builder {
            this.isDebug = isDebug
            return this
        }
        fun appTitle(appTitle: String): Builder {
            this.appTitle = appTitle
            return this
        }
        fun notiCenterInterface(notiCenterInterface: NotiCenterInterface): Builder {
            this.notiCenterInterface = notiCenterInterface
            return this
        }

        // Later changes to the builder's fields do not reach the built config, but a list given to
        // pushConfig is passed by reference, not copied.
        fun build(): NotiCenterConfig {
            return NotiCenterConfig(this)
        }
    }
}
