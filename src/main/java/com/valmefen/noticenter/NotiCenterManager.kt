/*
 * Wraps a remote notification service on Android: it keeps the SDK's settings in
 * NotiCenterPrefManager, builds local notifications from push payloads, and syncs device
 * registration, per-group push settings, badge counts and message lists through RxJava calls. init
 * must run first, because it checks and stores the app id, channel id, icon names and push groups,
 * sets the app's NotiCenterInterface and creates the notification channel; later methods read
 * these values from preferences. deviceCheck looks the device up, registers it on an HTTP 400, and
 * edits it when the server's data differs. Badge maps from several endpoints all pass through
 * badgeSetting, and every subscription goes into one CompositeDisposable.
 */
package com.valmefen.noticenter

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.valmefen.book.nbook.utility.SingletonHolder
import com.valmefen.debugtool.log.TimberUtil
import com.valmefen.noticenter.api.APIManager
import com.valmefen.noticenter.model.ResponsePushDevice
import com.valmefen.noticenter.util.BadgeCountListener
import com.valmefen.noticenter.util.EditConfigListener
import com.valmefen.noticenter.util.MessageListListener
import com.valmefen.noticenter.util.NotiCenterPrefManager
import com.valmefen.noticenter.util.NotiCenterUtil
import com.valmefen.noticenter.util.security.SecurityDigest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so callers get an instance through the companion's getInstance,
 * which passes the Context to the constructor reference given to SingletonHolder.
 */
class NotiCenterManager private constructor(context: Context) {
    companion object : SingletonHolder<NotiCenterManager, Context>(::NotiCenterManager) {
        /**
         * Each init call overwrites this with the config's debug flag, even when validation then
         * fails.
         */
        var isDebug: Boolean = false

        @JvmStatic
        override fun getInstance(arg: Context): NotiCenterManager = super.getInstance(arg)
    }

    /**
     * Only the application context is kept, so an Activity passed to getInstance is not held by
     * this object; every preference and utility call below uses it.
     */
    private val applicationContext: Context = context.applicationContext
    /**
     * Set by init from the config; every use goes through a safe call, so when it is null,
     * callbacks, pending intents and badge updates to the app are skipped.
     */
    var notiCenterInterface: NotiCenterInterface? = null

    //disposable 생성
    private val compositeDisposable = CompositeDisposable()

    /**
     * Both getters read straight from preferences on each call; several methods below cast the
     * returned map to HashMap and change it before sending it to the server.
     */
    fun getAllBadgeCount() = NotiCenterPrefManager.getInstance(applicationContext).allBadgeCount
    fun getPushConfig(): Map<String, Boolean> =
        NotiCenterPrefManager.getInstance(applicationContext).pushConfig

    /**
     * Only the local copy changes; nothing is sent to the server, unlike the editConfig methods.
     */
    fun setPushConfig(configMap: Map<String, Boolean>) {
        NotiCenterPrefManager.getInstance(applicationContext).pushConfig = configMap
    }

    /**
     * Returns a configured builder that the caller must still build and post, or null when any
     * step throws, for example when the small icon cannot be resolved.
     */
    fun buildNotification(pushData: Map<String, String>): NotificationCompat.Builder? {
        try {
            val channelId =
                NotiCenterPrefManager.getInstance(applicationContext).notificationChannelId

            val builder =
                NotificationCompat.Builder(applicationContext, channelId)
            builder.setChannelId(channelId)

            // A missing or blank "title" falls back to the stored appTitle, so {"title":"  "}
            // shows appTitle.
            var title: String = if (pushData["title"].isNullOrBlank()) {
                NotiCenterPrefManager.getInstance(applicationContext).appTitle
            } else {
                pushData["title"]!!
            }
            // A missing "body" gives empty content text rather than failing.
            val message: String = pushData["body"] ?: ""

            //SmallIcon Id 찾기
            val smallIconName = NotiCenterPrefManager.getInstance(applicationContext).smallIcon
            // The small icon is looked up by name first among drawables; an id of 0 means that
            // lookup found nothing.
            var smallIconId =
                smallIconName.let { NotiCenterUtil.getDrawableIdFromResourceName(applicationContext, it) }
            // Only an id of exactly 0 triggers the mipmap lookup; a null id skips it.
            if ((smallIconId != null) && (smallIconId == 0)) {
                //Drawable에서 못찾으면 MipMap에서 찾기
                smallIconId =
                    smallIconName.let {
                        NotiCenterUtil.getMipmapIdFromResourceName(applicationContext, it)
                    }
            }
            // A null id leaves the small icon unset without error, while 0 after both lookups
            // throws; the catch below turns that into a null return.
            if (smallIconId != null) {
                if (smallIconId != 0) {
                    builder.setSmallIcon(smallIconId)
                } else {
                    throw Exception("smallIcon Not Found")
                }
            }

            //Color Id 찾기
            val color =
                NotiCenterPrefManager.getInstance(applicationContext).color.let {
                    NotiCenterUtil.getColorFromResourceName(
                        applicationContext,
                        it
                    )
                }
            // The colour is optional; a null lookup result leaves the builder's default accent
            // colour.
            if (color != null) {
                builder.setColor(color)
            }

            // 제목
            builder.setContentTitle(title)
            // 메세지
            builder.setContentText(message)

            //PendingIntent 셋팅
            val pendingIntent: PendingIntent? = notiCenterInterface?.setPendingIntent(pushData)
            // Without a PendingIntent from the interface, no content intent is set and tapping
            // does nothing beyond auto-cancel.
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent)
            }
            builder.setAutoCancel(true)

            // BigTextStyle shows the full message when the notification is expanded; collapsed, it
            // shows the single line set by setContentText.
            val inboxStyle = NotificationCompat.BigTextStyle(builder)
            inboxStyle.setBigContentTitle(title)
            inboxStyle.bigText(message)

            // Priority only affects devices below Android O; on O and later the channel's
            // importance, set to HIGH in createNotificationChannel, takes its place.
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            builder.setStyle(inboxStyle)

            return builder
        } catch (e: Exception) {
            // Every failure is logged and reported only as a null return, so callers must check
            // for null before posting.
            TimberUtil.e("buildNotification 실패", e)
            return null
        }
    }

    //badge 값 설정
    private fun badgeSetting(badge: Map<String, String>?, listener: BadgeCountListener?) {
        // A null or empty map does nothing. Values are parsed as integers and summed, skipping
        // non-numeric ones: {"a":"3","b":"x","c":"2"} gives 5. With a listener, only the map goes
        // to it, and preferences and the interface stay untouched. Without one, the total is
        // stored as allBadgeCount, and then the interface gets the map and the total.
        if (badge != null) {
            var totalBadge: Map<String, String>? =
                if (badge.isEmpty()) null else badge
            if (totalBadge != null) {
                //badge 모두 더한것이 allBadgeCount
                var allBadgeCount = 0
                for ((_, value) in badge) {
                    try {
                        allBadgeCount += value.toInt()
                    } catch (e: NumberFormatException) {
                        //숫자가 아닌 값은 건너뜀
                    }
                }

                //listen이벤트 있으면 바로 여기서 내려주기
                if (listener != null) listener.onSuccess(totalBadge)
                else {
                    //prefs save 하기
                    NotiCenterPrefManager.getInstance(applicationContext).allBadgeCount =
                        allBadgeCount

                    //app 쪽에 badge count setting 해주기
                    notiCenterInterface?.badgeCount(badge) ?: TimberUtil.e("NotiCenterInterface NULL!!!!")

                    // Both interface calls log an error instead of failing when no interface is
                    // set, so a missing interface costs two log lines per badge update.
                    notiCenterInterface?.badgeCount(allBadgeCount) ?: TimberUtil.e("NotiCenterInterface NULL!!!!")
                }
            }
        }
    }

    //하나라도 푸시 설정이 켜져 있는지 확인
    fun isPushConfig(): Boolean {
        // Returns true as soon as one group is on; an empty map, or an exception while reading
        // preferences, gives false.
        try {
            var isTrue = false
            for (value in getPushConfig().values) {
                if (value) {
                    isTrue = true
                    break
                }
            }
            return isTrue
        } catch (e: Exception) {
            TimberUtil.e("PushConfig 설정 가져오기 오류 ", e)
        }
        return false
    }

    //SDK 초기화시 notification 시작
    private fun createNotificationChannel(context: Context) {
        // Channels exist only from Android O, so older devices skip this method and rely on the
        // builder's priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The id is read from preferences, so init must store notificationChannelId before
                // calling this.
                val channelId =
                    NotiCenterPrefManager.getInstance(applicationContext).notificationChannelId
                val name = "기본"
                // The app cannot lower or raise a channel's importance after creation, so HIGH
                // applies to every notification on this id unless the channel is deleted and
                // re-created.
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(channelId, name, importance)
                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this.

                val notificationManager = NotificationManagerCompat.from(context)

                //기존 fcm_fallback_notification_channel 지우기
                notificationManager.deleteNotificationChannel("fcm_fallback_notification_channel")

                //이름이 다른 기존 채널 삭제
                val channel = notificationManager.getNotificationChannel(channelId)
                val channelName = channel?.name
                // A channel that already exists under the same name is left alone; creating it
                // again only updates its name and description. A different stored name means the
                // channel is deleted here, so createNotificationChannel below makes a fresh one
                // with this name and importance.
                if (channelName != null && channelName != name) {
                    TimberUtil.i("$channelName 삭제!!")
                    notificationManager.deleteNotificationChannel(channelId)
                }
                notificationManager.createNotificationChannel(mChannel)
            } catch (e: Exception) {
                // Errors are only logged, so init still finishes when channel setup fails.
                TimberUtil.e(e)
            }
        }
    }

    /********************** PUBLIC ********************************/
    //appstart 시 badgeCount 초기화
    fun appStartBadgeCountInit(memNo: String) =
        deviceCheck(memNo, false, true, getPushConfig() as HashMap)

    //appstart 시 device check
    fun appStartDeviceCheck(memNo: String) =
        deviceCheck(memNo, false, false, getPushConfig() as HashMap)

    //listener 없이 badgeCount 호출
    fun badgeCount() {
        // With no listener, the result is stored in preferences and passed to the interface by
        // badgeSetting.
        badgeCount(null)
    }

    //CompositeDisposable 해제하기
    fun clear() = compositeDisposable.clear()

    /**
     * A blank grpId throws. An unknown grpId is logged and reported as off, the same result as a
     * group that is set to off.
     */
    @Throws(Exception::class)
    fun getPushConfigId(grpId: String): Boolean {
        if (grpId.isBlank()) {
            TimberUtil.e("grpId를 확인해주세요")
            throw Exception("grpId를 확인해주세요")
        }
        val hasConfig = getPushConfig()[grpId]
        return if (hasConfig == null) {
            TimberUtil.e("$grpId 알림 설정 없음")
            false
        } else hasConfig
    }

    //SDK 설정
    fun init(notiConfig: NotiCenterConfig) {
        // The debug flag is applied before validation, so it changes even when init then throws.
        isDebug = notiConfig.isDebug

        //필수값 통과
        if (notiConfig.appId.isBlank()) {
            TimberUtil.e("appId를 확인해주세요.")
            throw IllegalStateException()
        }
        if (notiConfig.notificationChannelId.isBlank()) {
            TimberUtil.e("notificationChannelId를 확인해주세요.")
            throw IllegalStateException()
        }
        if (notiConfig.pushConfig.isEmpty()) {
            TimberUtil.e("pushConfig를 확인해주세요.")
            throw IllegalStateException()
        }
        if (notiConfig.smallIconResName.isBlank()) {
            TimberUtil.e("smallIconResName를 확인해주세요.")
            throw IllegalStateException()
        }
        if (notiConfig.pushAgreeTitle.isBlank()) {
            TimberUtil.e("pushAgreeTitle(알림설정확인 UI 앱이름)를 확인해주세요.")
            throw IllegalStateException()
        }

        //셋팅변수 저장
        val prefs = NotiCenterPrefManager.getInstance(applicationContext)
        prefs.appId = notiConfig.appId
        //deviceId는 필수값이 아니므로, 값이 있는 경우에만 세팅
        if (!TextUtils.isEmpty(notiConfig.deviceId)) prefs.deviceId = notiConfig.deviceId
        prefs.notificationChannelId = notiConfig.notificationChannelId
        prefs.smallIcon = notiConfig.smallIconResName
        prefs.largeIcon = notiConfig.largeIconResName
        prefs.color = notiConfig.colorResName
        prefs.placeHolder = notiConfig.placeHolderResName
        prefs.pushAgreeTitle = notiConfig.pushAgreeTitle
        prefs.pushAgreeMsg = notiConfig.pushAgreeMsg
        prefs.pushAgreeToast = notiConfig.pushAgreeToast
        prefs.appTitle = notiConfig.appTitle

        //push config 항목 추가
        val configMap = prefs.pushConfig as HashMap
        for (grpId in notiConfig.pushConfig) {
            //push콘피그에 이미 등록한 config 인 경우 초기추가하지 않음
            if (!configMap.containsKey(grpId)) configMap[grpId] = false
        }
        // The merged map is assigned back through the preferences setter.
        prefs.pushConfig = configMap

        //NotiCenterInterface setting
        notiCenterInterface = notiConfig.notiCenterInterface

        //SDK 초기화시 notification 시작
        createNotificationChannel(applicationContext)
    }

    //더 이상 사용하지 않음, init 함수 사용
    @Deprecated("Instead of int")
    fun setConfig(notiConfig: NotiCenterConfig) {
        // Every call throws at runtime, so callers must move to init.
        throw Resources.NotFoundException("setConfig는 Deprecated 되었습니다. init 함수를 사용하세요!")
    }

    //deviceId 직접 설정
    fun setDeviceId(deviceId: String) {
        NotiCenterPrefManager.getInstance(applicationContext).deviceId = deviceId
    }
    /********************** RxJava ********************************/
    //badgeCount 초기셋팅
    fun badgeCount(listener: BadgeCountListener? = null) {
        // appId, device id and memNo are read when the call is made, so init and a successful
        // registration or edit must come first for these to be set.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceId = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo
        // debounce holds each emitted item until 2 seconds pass with no newer one or until the
        // source completes.
        val d =
            APIManager.service.badgeCount(appId, deviceId, memNo)
                .debounce(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ apibadge ->
                    when (apibadge.status) {
                        // Only status 200 reaches badgeSetting; other statuses are dropped
                        // silently, and on errors the listener is never called.
                        200 -> {
                            TimberUtil.i("BadgeCount 성공 ")
                            badgeSetting(apibadge.response, listener)
                        }
                        else -> {/* nothing */
                        }
                    }
                }, { e -> TimberUtil.e("BadgeCount 오류 ", e) })
        // Adding the subscription lets clear() cancel a request that is still in flight.
        compositeDisposable.add(d)
    }

    /**
     * Compares the server's stored device data with this device's app version, OS release, push
     * key and member number. A match needs no write, while a mismatch calls editPushDevice. An
     * HTTP 400 means the device is unknown, so registDevice runs. The pushConfig argument reaches
     * the server only through one of these write calls.
     */
    private fun deviceCheck(
        memNo: String,
        isShowPopup: Boolean,
        badgeInit: Boolean,
        pushConfig: Map<String, Boolean>
    ) {
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceId = NotiCenterUtil.getDeviceID(applicationContext)
        val d = APIManager.service.getPushDevice(appId, deviceId)
            .debounce(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                when (result.status) {
                    200 -> {
                        val appVer = NotiCenterUtil.getAppVersionName(applicationContext)
                        val osVer = Build.VERSION.RELEASE
                        // The local push key is read once here and is also the key passed to
                        // editPushDevice on a mismatch.
                        val pushKey = NotiCenterPrefManager.getInstance(applicationContext).pushKey


                        // Badges are applied first, with no listener, before the device fields are
                        // compared.
                        TimberUtil.i("Device 조회 성공")
                        //badge count setting
                        badgeSetting(result.response?.badge, null)

                        //device info check
                        result.response?.let {
                            val tempAppVer = it.appVer
                            val tempOsVer = it.osVer
                            val tempPushKey = it.pushKey
                            val tempMemNo = it.memNo

                            // The memNo argument is decrypted with SERVER_SEED_KEY before being
                            // compared with the server's memNo. The raw argument, not the
                            // decrypted one, is what is sent and stored later.
                            val tempMemNo2 =
                                SecurityDigest.decrypt(memNo, SecurityDigest.SERVER_SEED_KEY)
                            // All four fields must match. In that case no edit is sent, so a
                            // pushConfig passed to deviceCheckFirst or deviceCheckWithConfig is
                            // neither sent nor saved.
                            if (tempPushKey == pushKey
                                && tempAppVer == appVer
                                && tempOsVer == osVer
                                && tempMemNo == tempMemNo2
                            ) {
                                if (badgeInit) {
                                    //설정값 등록되어 정상이면 badgeInit 일 때
                                    //badgeReadAll 호출
                                    badgeReadAll()
                                }
                            } else {
                                // isPush is empty here, so a popup shown after the edit reflects
                                // the saved config. No listener is passed, so only the interface
                                // hears the result.
                                editPushDevice(
                                    isShowPopup,
                                    pushKey,
                                    pushConfig,
                                    isPush = "",
                                    badgeInit,
                                    memNo
                                )
                            }
                        }

                    }
                    else -> {/* nothing */
                    }
                }
            }, { e ->
                TimberUtil.e("Device 조회 오류", e)
                // Only an HTTP 400 leads to registration; other HTTP codes and network errors are
                // only logged.
                if (e is HttpException) {
                    if (e.code() == 400) {
                        // The error body is read only to log the server's message; registration
                        // follows whether or not a body was present.
                        val errorMsg = e.response()?.errorBody()?.string()
                        if (!errorMsg.isNullOrEmpty()) {
                            val device = Gson().fromJson(errorMsg, ResponsePushDevice::class.java)
                            TimberUtil.e("Device 조회 없음 = ${device.response?.message}")
                        }
                        //폰아이디가 서버에 조회가 안될 때는 초기 등록한다.
                        registDevice(isShowPopup, pushConfig, memNo, badgeInit)
                    }
                }
            })
        compositeDisposable.add(d)
    }

    //푸시 설정 API
    private fun registDevice(
        showPushPopup: Boolean,
        pushConfig: Map<String, Boolean>,
        memNo: String,
        badgeInit: Boolean
    ) {
        // All device fields are read at call time; appVer, osVer and model describe the current
        // install and are sent with the registration.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceId = NotiCenterUtil.getDeviceID(applicationContext)
        val pushKey: String = NotiCenterPrefManager.getInstance(applicationContext).pushKey
        val appVer = NotiCenterUtil.getAppVersionName(applicationContext)
        // The config map is sent as a JSON object string, for example {"a":true,"b":false}.
        val pushSet = JSONObject(pushConfig).toString()
        val osVer = Build.VERSION.RELEASE
        val model = Build.MODEL

        // The key comes from taskWithoutPushKey, which is given the stored push key; the register
        // request is made only when that key is not blank.
        val d = NotiCenterUtil.taskWithoutPushKey(applicationContext, pushKey)
            .flatMap { key ->
                if (!key.isBlank()) {
                    APIManager.service.registPushDevice(
                        appId,
                        appId,
                        deviceId,
                        key,
                        "A",
                        pushSet,
                        memNo,
                        appVer,
                        osVer,
                        model
                    )
                } else
                    null
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                when (result.status) {
                    // Config and memNo are saved only after the server accepts the registration.
                    // isPushConfig then reads the saved config, so the popup reflects the newly
                    // registered settings.
                    200 -> {
                        TimberUtil.i("Device 등록 성공")
                        //badge count setting
                        badgeSetting(result.response?.badge, null)

                        //memNo, push config 등록
                        NotiCenterPrefManager.getInstance(applicationContext).pushConfig = pushConfig
                        NotiCenterPrefManager.getInstance(applicationContext).memNo = memNo

                        //등록 시 동의 팝업 노출
                        notiCenterInterface?.deviceCheck(true, pushConfig)
                        if (showPushPopup) {
                            NotiCenterUtil.pushSetPopup(applicationContext, isPushConfig())
                        }
                        if (badgeInit) {
                            //설정값 등록되어 정상이면 badgeInit 일 때
                            //badgeReadAll 호출
                            badgeReadAll()
                        }
                    }
                    else -> {/* nothing */
                    }
                }
            }, { e ->
                TimberUtil.e("Device 등록 오류", e)
                if (e is HttpException) {
                    if (e.code() == 400) {
                        val errorMsg = e.response()?.errorBody()?.string()
                        if (!errorMsg.isNullOrEmpty()) {
                            val device = Gson().fromJson(errorMsg, ResponsePushDevice::class.java)
                            TimberUtil.e("Device 등록 오류 = ${device.response?.message}")
                        }
                    }
                }
                // On any error the interface hears false with the config it attempted, and
                // preferences keep their earlier values.
                notiCenterInterface?.deviceCheck(false, pushConfig)
            })
        compositeDisposable.add(d)
    }

    //푸시 설정 공통 함수
    fun editPushDevice(
        showPushPopup: Boolean,
        pushKey: String = NotiCenterPrefManager.getInstance(applicationContext).pushKey,
        pushConfig: Map<String, Boolean> = NotiCenterPrefManager.getInstance(applicationContext).pushConfig,
        isPush: String = "",
        badgeInit: Boolean = false,
        memNo: String = NotiCenterPrefManager.getInstance(applicationContext).memNo,
        listener: EditConfigListener? = null,
        inConsistPush: Boolean = false,
    ) {
        // Unlike registDevice, this method does not run badgeSetting on success; badges change
        // here only through badgeReadAll when badgeInit is set.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceId = NotiCenterUtil.getDeviceID(applicationContext)
        val appVer = NotiCenterUtil.getAppVersionName(applicationContext)
        val pushSet = JSONObject(pushConfig).toString()
        val osVer = Build.VERSION.RELEASE
        val model = Build.MODEL

        // As in registDevice, only a non-blank key from taskWithoutPushKey leads to the edit
        // request.
        val d = NotiCenterUtil.taskWithoutPushKey(applicationContext, pushKey)
            .flatMap { key ->
                if (!key.isBlank()) {
                    APIManager.service.editPushDevice(
                        appId,
                        deviceId,
                        appId,
                        key,
                        "A",
                        pushSet,
                        memNo,
                        appVer,
                        osVer,
                        model
                    )
                } else
                    null
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                when (result.status) {
                    // Order on success: save the config and memNo, tell the interface, call the
                    // listener, show the popup, then read all badges if asked.
                    200 -> {
                        TimberUtil.i("Device 수정 성공")
                        //memNo, push config 등록
                        NotiCenterPrefManager.getInstance(applicationContext).pushConfig =
                            pushConfig
                        NotiCenterPrefManager.getInstance(applicationContext).memNo = memNo

                        //업데이트 시 동의 팝업 노출
                        notiCenterInterface?.deviceCheck(true, pushConfig)
                        listener?.onSuccess(result)
                        if (showPushPopup) {
                            // A blank isPush makes the popup show whether any group is on in the
                            // saved config. Otherwise toBoolean() decides, and it is true only for
                            // "true" in any letter case; editConfigId passes "false" when turning
                            // a group off.
                            if (isPush.isBlank()) {
                                NotiCenterUtil.pushSetPopup(
                                    applicationContext,
                                    isPushConfig(),
                                    inConsistPush
                                )
                            } else {
                                NotiCenterUtil.pushSetPopup(
                                    applicationContext,
                                    isPush.toBoolean(),
                                    inConsistPush
                                )
                            }
                        }
                        if (badgeInit) {
                            badgeReadAll()
                        }
                    }
                    else -> {/* nothing */
                    }
                }
            }, { e ->
                TimberUtil.e("Device 수정 오류", e)
                // A status of -1 tells the listener that the failure was not an HTTP error, such
                // as a network error.
                var statusCode = -1
                if (e is HttpException) {
                    statusCode = e.code()
                    if (e.code() == 400) {
                        val errorMsg = e.response()?.errorBody()?.string()
                        if (!errorMsg.isNullOrEmpty()) {
                            val device = Gson().fromJson(errorMsg, ResponsePushDevice::class.java)
                            TimberUtil.e("Device 수정 오류 = ${device.response?.message}")
                        }
                    }
                }
                listener?.onFailed(statusCode, e)
                // The interface hears false even for non-HTTP errors, and preferences keep their
                // earlier values.
                notiCenterInterface?.deviceCheck(false, pushConfig)
            })
        compositeDisposable.add(d)
    }

    //푸시 설정 함수
    fun deviceCheckFirst(memNo: String, isPushAgree: Boolean, isShowPopup: Boolean) {
        // Every group is forced to isPushAgree: {a:true, b:false} with false becomes {a:false,
        // b:false}. The result is sent only if the device is unknown or its data differs.
        val configMap: HashMap<String, Boolean> =
            getPushConfig() as HashMap<String, Boolean>
        for (key in configMap.keys) {
            configMap[key] = isPushAgree
        }
        deviceCheck(memNo, isShowPopup, false, configMap)
    }

    //푸시 설정 함수
    fun deviceCheckWithConfig(
        memNo: String,
        pushConfig: Map<String, Boolean>,
        isShowPopup: Boolean,
    ) {
        // The given config is used only if deviceCheck ends in a registration or an edit.
        deviceCheck(memNo, isShowPopup, false, pushConfig)
    }

    //푸시 설정 함수
    fun deviceCheck(memNo: String, isShowPopup: Boolean = true) =
        deviceCheck(memNo, isShowPopup, false, getPushConfig() as HashMap<String, Boolean>)

    //기기 등록해제
    fun deleteDevice() {
        // Unregisters this device and then clears the stored memNo.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceId = NotiCenterUtil.getDeviceID(applicationContext)

        val d =
            APIManager.service.deletePushDevice(appId, deviceId)
                .debounce(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io()).subscribe({ result ->
                    TimberUtil.i("디바이스 삭제 성공 = ${result.status}")
                    // 성공시 memNo null처리
                    NotiCenterPrefManager.getInstance(applicationContext).removeMemNo()
                }, { e ->
                    TimberUtil.e("디바이스 삭제 실패", e)
                })
        compositeDisposable.add(d)
    }

    //푸시 리스트 가져오기
    fun messageList(page: Int, limit: Int, listener: MessageListListener?) {
        // page and limit are passed through unchanged. The listener is called only on status 200
        // with a non-null response; other statuses get no callback.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceId = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo
        val d =
            APIManager.service.pushMessageList(
                appId,
                deviceId,
                memNo,
                page,
                limit
            )
                .debounce(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ message ->
                    if (message.status == 200) {
                        TimberUtil.i("Message List 가져오기 성공")
                        message.response?.let { if (listener != null) listener.onSuccess(it) }
                    }
                }, { e ->
                    TimberUtil.e("Message List 가져오기 오류", e)
                    // As in editPushDevice, -1 marks a failure that was not an HTTP error.
                    var statusCode = -1
                    if (e is HttpException) {
                        statusCode = e.code()
                    }
                    listener?.onFailed(statusCode, e)
                })
        compositeDisposable.add(d)
    }

    //푸시 읽기
    fun messageRead(msgId: String) {
        // Fetching a message's detail counts as reading it; the response body is ignored.
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceId = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo
        val d =
            APIManager.service.pushMessageDetail(
                appId,
                deviceId,
                msgId,
                memNo
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    TimberUtil.i("메세지 읽기 성공")
                    // Badges are re-fetched with no listener, so the interface and preferences get
                    // the new counts.
                    badgeCount()
                }, { e -> TimberUtil.e("메세지 읽기 오류 : ", e) })

        compositeDisposable.add(d)
    }

    fun editConfigId(
        grpId: String,
        isPushSetting: Boolean,
        listener: EditConfigListener? = null,
    ) {
        // An unknown grpId is only logged: no request is made and the listener is never called.
        val configMap: HashMap<String, Boolean> =
            getPushConfig() as HashMap<String, Boolean>
        if (configMap.containsKey(grpId)) {
            configMap[grpId] = isPushSetting

            val pushKey: String = NotiCenterPrefManager.getInstance(applicationContext).pushKey
            val memNo: String = NotiCenterPrefManager.getInstance(applicationContext).memNo
            // The new value for this group is passed as isPush, so the popup shows that group's
            // state rather than whether any group is on; for example, turning a group off passes
            // "false".
            editPushDevice(
                true,
                pushKey,
                configMap,
                isPushSetting.toString(),
                false,
                memNo,
                listener
            )
        } else {
            TimberUtil.e("$grpId 알림설정 없음")
        }
    }

    fun editConfigIdMulti(
        configMap: Map<String, Boolean>,
        listener: EditConfigListener? = null,
    ) {
        // isPush takes the first key's value in iteration order, and inConsistPush is set when any
        // later value differs: {a:true, b:false} gives isPush true and inConsistPush true. An
        // empty map sends the unchanged local config with isPush false.
        var isTempValue = true
        var isPush = false
        var inConsistPush = false
        val localConfigMap: HashMap<String, Boolean> =
            getPushConfig() as HashMap<String, Boolean>

        for (grpId in configMap.keys) {
            // A null value, which Java callers can pass, ends the call before any request, and the
            // listener is not called.
            if (configMap[grpId] == null) {
                //하나라도 널값이 있는경우 아무것도 수행 안함
                return
            }
            // Ids not already in the local config are not added, but their values still count
            // toward isPush and inConsistPush.
            if (localConfigMap.containsKey(grpId)) {
                localConfigMap[grpId] = configMap[grpId]!!
            }
            if (isTempValue) {
                isPush = configMap[grpId]!!
                isTempValue = false
            } else {
                if (isPush != configMap[grpId]!!) {
                    //하나라도 다른값이 있는경우 inConsistPush를 true로 설정
                    inConsistPush = true
                }
            }
        }

        val pushKey: String = NotiCenterPrefManager.getInstance(applicationContext).pushKey
        val memNo: String = NotiCenterPrefManager.getInstance(applicationContext).memNo
        editPushDevice(
            true,
            pushKey,
            localConfigMap,
            isPush.toString(),
            false,
            memNo,
            listener,
            inConsistPush
        )
    }

    /**
     * This overload always shows the popup; the overload below lets the caller choose.
     */
    fun editConfigAll(
        isPushSetting: Boolean,
        listener: EditConfigListener? = null,
    ) {
        //configMap 전체 isPushSetting값으로 설정
        val configMap: HashMap<String, Boolean> =
            getPushConfig() as HashMap<String, Boolean>
        // Every stored group gets the same value. Because isPush is empty, the popup reads the
        // saved config, which shows isPushSetting unless there are no groups, in which case it
        // shows false.
        for (grpId in configMap.keys) {
            configMap[grpId] = isPushSetting
        }

        //Push 키 가져오기
        val pushKey: String = NotiCenterPrefManager.getInstance(applicationContext).pushKey
        val memNo: String = NotiCenterPrefManager.getInstance(applicationContext).memNo

        //전체 수정 isPush 는 @NonNull String이므로, ""로 설정
        editPushDevice(
            true,
            pushKey,
            configMap,
            "",
            false,
            memNo,
            listener
        )
    }

    //팝업 노출 여부를 지정하여 알림설정 on/off
    fun editConfigAll(
        showPushPopup: Boolean,
        isPushSetting: Boolean,
        listener: EditConfigListener? = null,
    ) {
        //configMap 전체 isPushSetting값으로 설정
        val configMap: HashMap<String, Boolean> =
            getPushConfig() as HashMap<String, Boolean>
        // Same update as the overload above, with popup display set by showPushPopup.
        for (grpId in configMap.keys) {
            configMap[grpId] = isPushSetting
        }

        val pushKey: String = NotiCenterPrefManager.getInstance(applicationContext).pushKey
        val memNo: String = NotiCenterPrefManager.getInstance(applicationContext).memNo

        editPushDevice(
            showPushPopup,
            pushKey,
            configMap,
            "",
            false,
            memNo,
            listener
        )
    }

    /**
     * Unlike badgeRead, the status is not checked; any non-null response map is applied through
     * badgeSetting with no listener.
     */
    fun badgeReadAll() {
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceId = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo
        val d = APIManager.service.badgeReadAll(appId, deviceId, memNo)
            .debounce(2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                result.response?.let {
                    TimberUtil.i("badgeReadAll 성공")
                    badgeSetting(it, null)
                }
            }, { e -> TimberUtil.e("BadgeReadAll 오류 ", e) })
        compositeDisposable.add(d)
    }

    /**
     * Marks one group's badges as read and applies the returned badge map only on status 200.
     */
    fun badgeRead(configId: String) {
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceId = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo
        val d =
            APIManager.service.badgeRead(appId, deviceId, configId, memNo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ apibadge ->
                    when (apibadge.status) {
                        200 -> {
                            TimberUtil.i("BadgeCount 초기화 성공")
                            badgeSetting(apibadge.response, null)
                        }
                        else -> {/* nothing */
                        }
                    }
                }, { e -> TimberUtil.e("BadgeRead 오류 ", e) })
        compositeDisposable.add(d)
    }

    fun badgeReadMulti(configList: List<String>) {
        val appId = NotiCenterPrefManager.getInstance(applicationContext).appId
        val deviceId = NotiCenterUtil.getDeviceID(applicationContext)
        val memNo = NotiCenterPrefManager.getInstance(applicationContext).memNo
        // Group ids are joined with "|" and the trailing separator is dropped: ["a","b"] gives
        // "a|b". An empty list sends an empty string.
        var grpIdString = ""
        for (grpId in configList) {
            grpIdString += "$grpId|"
        }
        if (grpIdString.isNotEmpty()) {
            if (grpIdString.endsWith("|")) {
                grpIdString = grpIdString.dropLast(1)
            }
        }
        // Uses the same endpoint as badgeRead, with the joined ids in place of a single configId.
        val d = APIManager.service.badgeRead(appId, deviceId, grpIdString, memNo)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ apibadge ->
                when (apibadge.status) {
                    200 -> {
                        TimberUtil.i("BadgeCount Multi 초기화 성공")
                        badgeSetting(apibadge.response, null)
                    }
                    else -> {/* nothing */
                    }
                }
            }, { e -> TimberUtil.e("BadgeCount Multi 오류 ", e) })
        compositeDisposable.add(d)
    }
}
