/*
 * Builds explicit intents for HomeActivity and WebPopupActivity and starts them, so callers pass
 * only a context and the data to forward. The HomeActivity overloads differ in what they attach: a
 * "url" extra, the intent data uri, or that uri plus a dynamic-link flag. Each overload first
 * checks the context, and a null context makes it return without starting anything. The web popup
 * path parses a scheme string into url and title, then hands them to the second overload. That
 * overload launches through an ActivityResultLauncher, so the result goes back to the caller's
 * registered callback.
 */
package com.valmefen.book.nbook.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.activity.WebPopupActivity
import java.net.URLDecoder
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class ActivityManager {
    companion object {
        /**
         * With isNewTask, NEW_TASK plus CLEAR_TASK wipes the current task so HomeActivity starts
         * as its root. Otherwise CLEAR_TOP plus SINGLE_TOP removes activities above an existing
         * HomeActivity and hands that instance the intent instead of creating a second one.
         */
        @JvmStatic
        fun callHomeActivity(context: Context?, isNewTask: Boolean = false) {
            if (context == null) {
                return
            }
            val i = Intent(context, HomeActivity::class.java)
            if (isNewTask) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            context.startActivity(i)
        }

        @JvmStatic
        @JvmOverloads
        fun callHomeActivity(context: Context?, url: String? = null) {
            if (context == null) {
                return
            }

            val i = Intent(context, HomeActivity::class.java).apply {
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                if (!url.isNullOrEmpty()) {
                    putExtra("url", url)
                }
            }
            context.startActivity(i)
        }

        /**
         * The uri travels as the intent's data, not as an extra, and is left off entirely when
         * null.
         */
        @JvmStatic
        fun callHomeActivity(context: Context?, uri: Uri? = null) {
            if (context == null) {
                return
            }

            val i = Intent(context, HomeActivity::class.java).apply {
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                if (uri != null) {
                    data = uri
                }
            }
            context.startActivity(i)
        }

        @JvmStatic
        fun callHomeActivity(
            context: Context?,
            uri: Uri? = null,
            isFirebaseDynamicLink: Boolean
        ) {
            if (context == null) {
                return
            }

            val i = Intent(context, HomeActivity::class.java).apply {
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                if (uri != null) {
                    data = uri
                }
                // This extra is attached even when false, while the uri above is skipped when
                // null.
                putExtra("FIREBASE_DYNAMIC_LINK", isFirebaseDynamicLink)
            }
            context.startActivity(i)
        }

        @JvmStatic
        fun callWebPopupActivity(
            activity: Activity?,
            launcher: ActivityResultLauncher<Intent>?,
            scheme: String?
        ) {
            if (activity == null) return
            val parsedUri = Uri.parse(scheme)

            // getQueryParameter already percent-decodes once. The URLDecoder pass below therefore
            // only changes values that were encoded twice, and it also turns '+' into a space.
            var url = parsedUri.getQueryParameter("url")
            var title = parsedUri.getQueryParameter("title")
            // A missing parameter (null) or a malformed escape makes decode throw. The exception
            // is swallowed and the values go on as returned by getQueryParameter.
            try {
                // url is only replaced once both values decoded successfully
                val decodedUrl = URLDecoder.decode(url, "UTF-8")
                title = URLDecoder.decode(title, "UTF-8")
                url = decodedUrl
            } catch (ignored: Exception) {
            }

            callWebPopupActivity(activity, launcher, url, title)
        }

        @JvmStatic
        fun callWebPopupActivity(
            activity: Activity?,
            launcher: ActivityResultLauncher<Intent>?,
            url: String?,
            title: String?
        ) {
            // Only an AppCompatActivity with a non-null launcher gets the popup, and a null
            // activity fails the type check. Any exception from launch is swallowed, so the caller
            // gets no signal either way.
            try {
                if (activity is AppCompatActivity) {
                    val i = Intent(activity, WebPopupActivity::class.java).apply {
                        // Both keys are written even when url or title is null.
                        putExtra("com.valmefen.app.POPUP_URL", url)
                        putExtra("com.valmefen.app.POPUP_TITLE", title)
                    }
                    launcher?.launch(i)
                }
            } catch (ignored: Exception) {
            }
        }
    }
}
