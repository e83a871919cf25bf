/*
 * Helper routines for push notifications that keep no state except a counter that hands out
 * notification ids. sendNotification can download an image to build a big-picture style, then
 * passes the builder to notify, which assigns a unique id and posts it. pushSetPopup builds a
 * consent-result message from preference values and shows it as a toast or in NotiAgreeActivity.
 * The remaining helpers resolve resources by name, read the app version, cache a device id, and
 * supply a push key as an Rx Observable, fetching and storing a Firebase token when none is given.
 */
package com.valmefen.noticenter.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.text.TextUtils
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessaging
import com.valmefen.book.nbook.utility.AppUtil
import com.valmefen.debugtool.log.TimberUtil
import com.valmefen.noticenter.ui.NotiAgreeActivity

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotiCenterUtil {

    companion object {

        /**
         * Last id handed out by notify. It is read and written only inside synchronized(this) on
         * the companion, so concurrent notify calls each get a distinct id that is larger than the
         * previous one.
         */
        private var lastNotificationId = 0

        @JvmStatic
        fun isSilentMode(context: Context): Boolean {
            // A missing audio service counts as not silent. Vibrate mode also returns false,
            // because only RINGER_MODE_SILENT matches.
            val mAudio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            return mAudio != null && mAudio.ringerMode == AudioManager.RINGER_MODE_SILENT
        }

        /**
         * Shows the user the result of a push consent change. A null context makes this a no-op.
         */
        fun pushSetPopup(context: Context?, isPush: Boolean, inConsistPush: Boolean = false) {
            TimberUtil.i("NotiCenterUtil 푸시 설정 확인 팝업")
            context?.run {
                val pushAgreeTitle = NotiCenterPrefManager.getInstance(this).pushAgreeTitle
                val pushAgreeMsg = NotiCenterPrefManager.getInstance(this).pushAgreeMsg

                val mNow = System.currentTimeMillis()
                val mReDate = Date(mNow)
                // The timestamp is truncated to the hour and formatted with the Korean locale. A
                // new formatter is built on each call.
                val mFormat = SimpleDateFormat("yyyy년MM월dd일HH시", Locale.KOREA)
                val getTime = mFormat.format(mReDate)

                var confirmMsg = ("전송서비스 : " + pushAgreeTitle + " \n"
                        + (if (isPush) "수신동의일시 : " else "수신거부일시 : ") + getTime + "\n"
                        + "처리내용 : " + if (isPush) "수신동의완료" else "수신거부완료")

                // inConsistPush replaces the service, timestamp and result text with a fixed short
                // notice. A non-empty pushAgreeMsg is still appended below it after a blank line.
                if (inConsistPush) {
                    confirmMsg = "알림 설정이 변경되었습니다."
                }

                if (!TextUtils.isEmpty(pushAgreeMsg)) {
                    confirmMsg = "$confirmMsg\n\n$pushAgreeMsg"
                }

                // The preference flag chooses a short toast. Otherwise the message goes to
                // NotiAgreeActivity in the PUSH_AGREE_MESSAGE extra. NEW_TASK is required when the
                // context is not an Activity, or startActivity throws.
                if (NotiCenterPrefManager.getInstance(this).pushAgreeToast) {
                    Toast.makeText(context, confirmMsg, Toast.LENGTH_SHORT).show()
                } else {
                    context.startActivity(Intent(context, NotiAgreeActivity::class.java)
                            .putExtra("PUSH_AGREE_MESSAGE", confirmMsg)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }

            }

        }

        /**
         * With a non-empty img entry, the image is downloaded on the calling thread and shown in
         * BigPictureStyle with the title and body entries. If the bitmap comes back null, no
         * notification is posted at all. The grp_id entry defaults to an empty string.
         */
        fun sendNotification(context: Context, builder: NotificationCompat.Builder, pushData: Map<String, String>) {
            val img = pushData.get("img")
            val grpId = pushData.get("grp_id") ?: ""

            if (!TextUtils.isEmpty(img)) {
                //push_img 있는 경우 BigPicture Noti 처리
                TimberUtil.i("알림 이미지 로드")
                getBitmapFromUrl(img!!)?.let {
                    val pushTitle = pushData.get("title")
                    val pushBody = pushData.get("body")
                    builder.setStyle(NotificationCompat.BigPictureStyle()
                            .setBigContentTitle(pushTitle)
                            .setSummaryText(pushBody)
                            .bigPicture(it))
                    notify(context, builder, grpId)
                }
            } else {
                //push_img 없는 경우 push 알림 처리
                notify(context, builder, grpId)
            }
        }

        private fun notify(context: Context, builder: NotificationCompat.Builder, msgType: String? = null) {
            val notificationManager = NotificationManagerCompat.from(context)
            val mNow = System.currentTimeMillis()
            // notification id is the current time in seconds, moved past the last id used
            val id = synchronized(this) {
                // Example: at 5,000,900 ms the seconds value is 5000. If lastNotificationId is
                // already 5000, the id becomes 5001. Two posts in the same second therefore get
                // 5000 and 5001 instead of colliding.
                maxOf((mNow / 1000L).toInt(), lastNotificationId + 1).also { lastNotificationId = it }
            }
            // The "when" time comes from the same clock reading that produced the id.
            builder.setWhen(mNow)
            // Ids do not repeat within this process, so a later notification does not replace an
            // earlier one.
            notificationManager.notify(id, builder.build())
            TimberUtil.i("알림 notify!!!")
        }

        /**
         * Opens the connection, decodes the whole stream into a Bitmap and closes it. Any
         * exception, such as a malformed URL or a network or IO failure, is logged and yields
         * null. A stream that BitmapFactory cannot decode also yields null. This call blocks the
         * calling thread.
         */
        fun getBitmapFromUrl(imageUrl: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val url = URL(imageUrl)
                val connection = url.openConnection()
                connection.doInput = true
                connection.connect()
                val input = connection.getInputStream()
                bitmap = BitmapFactory.decodeStream(input)
                input.close()
            } catch (e: Exception) {
                TimberUtil.e("알림 이미지 로드 실패", e)
            }
            return bitmap
        }

        fun getDeviceID(context: Context): String {
            // The cached id in preferences wins. When it is blank, an encrypted id is computed and
            // saved only if it is non-blank, so a blank result is computed again on the next call.
            var deviceId = NotiCenterPrefManager.getInstance(context).deviceId
            if (deviceId.isBlank()) {
                deviceId = AppUtil.getEncryptedDeviceId(context)
                if (deviceId.isNotBlank())
                    NotiCenterPrefManager.getInstance(context).deviceId = deviceId
            }
            return deviceId
        }

        /**
         * Any exception during the lookup or the decode is swallowed, and the method returns null.
         */
        fun getBitmapFromResourceName(context: Context, resName: String): Bitmap? {
            try {
                getDrawableIdFromResourceName(context, resName)?.let {
                    return BitmapFactory.decodeResource(context.resources, it)
                }
            } catch (e: Exception) {
                //Do nothing.
            }
            return null
        }

        @IdRes
        fun getDrawableIdFromResourceName(context: Context, resName: String): Int? {
            // getIdentifier returns 0 rather than null when no drawable has this name. The same
            // holds for the mipmap lookup below.
            return context.resources.getIdentifier(resName, "drawable", context.packageName)
        }

        @IdRes
        fun getMipmapIdFromResourceName(context: Context, resName: String): Int? {
            return context.resources.getIdentifier(resName, "mipmap", context.packageName)
        }

        @ColorInt
        fun getColorFromResourceName(context: Context, resName: String): Int? {
            val id: Int = context.resources.getIdentifier(resName, "color", context.packageName)
            // An unknown name gives id 0, which yields null.
            if (id == 0) return null
            return ContextCompat.getColor(context, id)
        }


        /**
         * Falls back to "0.0.0" when the package lookup throws NameNotFoundException.
         */
        fun getAppVersionName(context: Context): String {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
            } catch (e: PackageManager.NameNotFoundException) {
                "0.0.0"
            }
        }

        /**
         * Emits exactly one push key. A non-blank pushKey is emitted right away. A blank one
         * triggers an asynchronous Firebase token request, and the emitter is finished from that
         * request's listener.
         */
        fun taskWithoutPushKey(context: Context, pushKey: String): Observable<String> {
            return Observable.create<String> {
                if (pushKey.isBlank()) {
                    TimberUtil.e("PushKey 없음!!!!!!!! FirebaseInstanceId를 통해 가져와서 처리")
                    try {
                        FirebaseMessaging.getInstance().token
                                .addOnCompleteListener { task ->
                                    if (task.isSuccessful) {
                                        task.result?.apply {
                                            if (isNotBlank()) {
                                                // The fetched token is stored in preferences before
                                                // it is emitted, so later callers can pass the saved
                                                // key and skip the fetch.
                                                NotiCenterPrefManager.getInstance(context).pushKey = this
                                                it.onNext(this)
                                            } else
                                                it.onError(Throwable("token empty!! failed"))
                                        } ?: run {
                                            it.onError(Throwable("token failed"))
                                        }
                                    } else {
                                        it.onError(task.exception!!)
                                    }
                                    it.onComplete()
                                }
                    } catch (e: Exception) {
                        it.onError(e)
                        it.onComplete()
                    }
                } else {
                    it.onNext(pushKey)
                    it.onComplete()
                }
            }.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
        }


    }

}
