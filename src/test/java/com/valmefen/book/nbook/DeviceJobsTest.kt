package com.valmefen.book.nbook

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.speech.RecognizerIntent
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.valmefen.app.R
import com.valmefen.book.nbook.ServerJobs.idle
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.activity.WebPopupActivity
import com.valmefen.book.nbook.fragment.BookHomeFragment
import com.valmefen.book.nbook.fragment.WebDetailFragment
import java.net.URLEncoder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Page jobs that rest on the phone: voice search, location, the file input. */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {
    /**
     * The current test's Robolectric application.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * single() fails unless exactly one BookHomeFragment exists; the home page is the WebView with
     * id webView2 in its view.
     */
    private fun homePage(home: HomeActivity) = home.supportFragmentManager.fragments.filterIsInstance<BookHomeFragment>().single()
        .requireView().findViewById<WebView>(R.id.webView2)!!

    private fun detailPage(home: HomeActivity, url: String): WebView {
        // Opens a sub-page and returns the last WebDetailFragment in the manager's list, since
        // earlier sub-pages may still be there.
        home.goDetailWebView(url)
        idle(10)
        return home.supportFragmentManager.fragments.filterIsInstance<WebDetailFragment>().last().webView!!
    }

    private fun command(page: WebView, url: String) {
        // The return value is ignored; only what the app does for the command is checked.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, url)
        idle(10)
    }

    /** The user's answer to the permission the activity asked for, given as the system gives it. */
    private fun answerPermission(activity: Activity, granted: Boolean) {
        // The last requestPermissions call the activity made; this fails if no request was made.
        val request = shadowOf(activity).lastRequestedPermission
        // Updates the shadow permission state first, so a later checkSelfPermission agrees with
        // the answer given below.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions) else shadowOf(app).denyPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // One result per requested permission, all the same; for example, two permissions granted
        // give [GRANTED, GRANTED].
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        idle(10)
    }

    /** Where the phone is, as its GPS reports it. */
    private fun gpsFix(latitude: Double, longitude: Double) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            // Stamped with the current time, as a live fix would be.
            time = System.currentTimeMillis()
        }
        // simulateLocation records the fix as the provider's last known location and passes it to
        // listeners registered on the shadow LocationManager.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
    }

    /**
     * The script the app is expected to evaluate; coordinates are quoted strings, so geo(true,
     * "37.5665", "126.978") yields
     * comm_process.setGeoLocation({"permission":true,"latitude":"37.5665","longitude":"126.978"}).
     */
    private fun geo(permission: Boolean, latitude: String, longitude: String) =
        "comm_process.setGeoLocation({\"permission\":$permission,\"latitude\":\"$latitude\",\"longitude\":\"$longitude\"})"

    @Test
    fun voiceSearchOpensTheSearchPageForWhatWasSaid() {
        val home = AppLauncher.launch()
        command(homePage(home), "interparknbook://runvociesearch")

        // receiveResult must be given this same intent so the result is routed to the matching
        // onActivityResult call.
        val speech = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.action)
        // Two candidates are returned; only the first becomes the search.
        shadowOf(home).receiveResult(speech, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("어린 왕자", "어린 황자")))
        idle(10)

        val search = home.supportFragmentManager.fragments.filterIsInstance<WebDetailFragment>().single().webView!!
        // The search URL is Config.SEARCH_URL plus the first candidate, percent-encoded as UTF-8.
        assertEquals(Config.SEARCH_URL + URLEncoder.encode("어린 왕자", "UTF-8"), shadowOf(search).lastLoadedUrl)
    }

    @Test
    fun voiceSearchWithoutAResultOrSpeechAppTellsTheUser() {
        val home = AppLauncher.launch()
        val page = homePage(home)
        // 음성 검색 앱이 없는 기기: HomeActivity 가 SEARCH_APP_NOT_INSTALL 대화상자를 요청한다
        shadowOf(app).checkActivities(true)
        // While Robolectric checks that started intents resolve, the recognizer intent finds no
        // activity, as on a device without a speech app; checking is switched off again right
        // after so later starts are not refused.
        command(page, "interparknbook://runvociesearch")
        shadowOf(app).checkActivities(false)
        // lastShownDialogId is the id passed to showDialog.
        assertEquals(HomeActivity.SEARCH_APP_NOT_INSTALL, shadowOf(home).lastShownDialogId)
        // Robolectric's showDialog asks onCreateDialog(int) only; a phone's Activity asks onCreateDialog(int, Bundle)
        val dialog = ReflectionHelpers.callInstanceMethod<Dialog>(home, "onCreateDialog",
            ClassParameter.from(Int::class.javaPrimitiveType, HomeActivity.SEARCH_APP_NOT_INSTALL), ClassParameter.from(Bundle::class.java, null)) as AlertDialog
        // The dialog built by the two-argument onCreateDialog must be shown before the shadow can
        // read its message.
        dialog.show()
        assertEquals(app.getString(R.string.search_app_not_install), shadowOf(dialog).message)
        dialog.dismiss()

        // 인식 결과 없음(1), 서버 오류(3): 음성 앱이 돌려주는 결과 코드
        listOf(1 to R.string.label_search_noResult, 3 to R.string.label_voice_result_server_error).forEach { (code, message) ->
            command(page, "interparknbook://runvociesearch")
            val speech = shadowOf(home).nextStartedActivityForResult.intent
            // A result code other than RESULT_OK with no data: code 1 must toast
            // label_search_noResult, and code 3 the server-error label.
            shadowOf(home).receiveResult(speech, code, null)
            assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast())
        }
        // None of the failed searches opened a sub-page.
        assertTrue(home.supportFragmentManager.fragments.none { it is WebDetailFragment })
    }

    @Test
    fun pagesAskForThePermissionThenGetTheLastKnownLocationOrTheDenial() {
        val home = AppLauncher.launch()
        // The fix is set before the command, so a last known location already exists when the
        // permission is granted.
        gpsFix(37.5665, 126.978)

        val page = homePage(home)
        command(page, "interparknbook://geolocation")
        // The command asks for fine location only.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).lastRequestedPermission.requestedPermissions.single())
        answerPermission(home, true)
        // Once granted, the coordinates are evaluated as script on the same WebView that sent the
        // command.
        assertEquals(geo(true, "37.5665", "126.978"), shadowOf(page).lastEvaluatedJavascript)

        // 권한을 거부한 경우: 설정 이동 안내에서 취소하면 페이지에 거부를 알린다
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With the permission also denied at package level, the app sees the denial when it checks
        // again; the command comes from a sub-page, so this checks that the answer reaches the
        // page that asked.
        val detail = detailPage(home, Config.SERVICEURL + "/store/near")
        command(detail, "interparknbook://geolocation")
        answerPermission(home, false)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // After the settings dialog's negative button, the page gets permission false with "0" and
        // "0" as coordinates.
        idle(10)
        assertEquals(geo(false, "0", "0"), shadowOf(detail).lastEvaluatedJavascript)
    }

    @Test
    fun popupWithThePermissionWaitsForAFixWhenNoneIsKnown() {
        val home = AppLauncher.launch()
        // Granted in advance, so no permission request is made on the way.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val detail = detailPage(home, Config.SERVICEURL + "/store/near")
        command(detail, "interparknbook://popup?url=" + URLEncoder.encode(Config.SERVICEURL + "/store/map", "UTF-8") + "&title=map")
        // Robolectric does not start activities, so the popup is built and set up by hand from the
        // intent the sub-page started for result.
        val popup = Robolectric.buildActivity(WebPopupActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get()
        val page = popup.mWebView

        command(page, "interparknbook://geolocation")
        // No fix has been simulated in this test, so nothing is known yet and the dialog stays
        // open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing) // 위치 확인 중
        gpsFix(35.1796, 129.0756)
        idle(10)
        // A fix that arrives after the command still reaches the popup's page, and the waiting
        // dialog then closes.
        assertEquals(geo(true, "35.1796", "129.0756"), shadowOf(page).lastEvaluatedJavascript)
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun html5LocationPromptIsAnsweredWithThePermission() {
        val home = AppLauncher.launch()
        val detail = detailPage(home, Config.SERVICEURL + "/store/near")
        val answers = mutableListOf<Triple<String, Boolean, Boolean>>()
        // Records each answer with its origin and its allow and retain flags.
        val callback = GeolocationPermissions.Callback { origin, allow, retain -> answers += Triple(origin, allow, retain) }

        // The HTML5 prompt goes through the chrome client; the callback is answered only after the
        // permission result arrives.
        shadowOf(detail).webChromeClient.onGeolocationPermissionsShowPrompt("https://mbook.valmefen.com", callback)
        answerPermission(home, true)
        // Exactly one answer: allowed and retained for the origin that asked.
        assertEquals(listOf(Triple("https://mbook.valmefen.com", true, true)), answers)
    }

    @Test
    fun fileInputGetsThePickedFileOrNothingWhenCancelled() {
        val home = AppLauncher.launch()
        // The media permissions are granted in advance, so the chooser starts without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val detail = detailPage(home, Config.SERVICEURL + "/board/write")
        val picked = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>?> { picked += it }
        // What a page's <input type="file" accept="image/*"> hands the app
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            // The chooser check below expects ACTION_GET_CONTENT, the action this intent carries.
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        }

        // true means the app kept the callback and will call it later.
        assertTrue(shadowOf(detail).webChromeClient.onShowFileChooser(detail, callback, params))
        val chooser = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.action)
        val file = Uri.parse("content://media/external/images/media/7")
        // The picked file comes back as the result's data Uri.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(file))

        assertTrue(shadowOf(detail).webChromeClient.onShowFileChooser(detail, callback, params))
        // The second round is cancelled and returns no data.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)

        // The callback runs once per chooser: first with an array holding the file, then with
        // null, so the page's input is answered in both cases.
        assertEquals(2, picked.size)
        assertArrayEquals(arrayOf(file), picked[0])
        assertEquals(null, picked[1])
    }
}
