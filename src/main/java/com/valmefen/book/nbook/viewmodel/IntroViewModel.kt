/*
 * Runs the intro screen's background work. It checks the app version by parsing a Retrofit XML
 * reply with SAX, and reports the result as a LiveData CallStatus. It also picks a cached splash
 * ad from SharedPreferences and refreshes that cache from a remote API, downloading the images
 * ahead of time. Two timestamp StateFlows record when the animation and the API work finished, and
 * they are zipped so that introAllEnd becomes true once both are recorded.
 */
package com.valmefen.book.nbook.viewmodel

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valmefen.book.nbook.model.AppVersion
import com.valmefen.book.nbook.model.AppVersionDto
import com.valmefen.book.nbook.network.CallStatus
import com.valmefen.book.nbook.network.NetworkService
import com.valmefen.debugtool.log.TimberUtil
import com.valmefen.splash.model.SplashList
import com.valmefen.splash.util.DateUtil
import com.valmefen.widget.util.image.DiskCacheType
import com.valmefen.widget.util.image.InterparkImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.StringReader
import java.util.Random
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntroViewModel : ViewModel() {

    /**
     * A value of -1 means "not recorded yet". zip() treats any negative value as unset, so only
     * real epoch-millisecond timestamps count.
     */
    private val _apiEndTime = MutableStateFlow<Long>(-1)
    private val _animateEndTime = MutableStateFlow<Long>(-1)
    /**
     * This only ever goes from false to true, and only inside zip() once both end times are known.
     */
    var introAllEnd = MutableLiveData<Boolean>(false)
    private val _removeSplashScreen = MutableLiveData<Boolean>(false)
    val removeSplashScreen : LiveData<Boolean> = _removeSplashScreen

    /**
     * 앱 버전 체크
     * */
    fun checkAppVersion(currentVersion: Int): LiveData<CallStatus<AppVersion?>> {
        // Observers first get Loading. After that, every error or non-update path ends in
        // Success(null), so "no update" and "check failed" look the same to the caller.
        val versionLiveData = MutableLiveData<CallStatus<AppVersion?>>()
        versionLiveData.value = CallStatus.Loading<Nothing>()

        /**
         * 앱 버전 체크 API
         * */
        NetworkService.versionCheckApi.appVersionCheck(
            "OZ7007",
            "S",
            "com.valmefen.app",
            "A",
            "15",
            currentVersion
        ).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                TimberUtil.e(t)
                versionLiveData.value = CallStatus.Success(null)
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful && response.body() != null) {
                    // The body is trimmed because an XML declaration that follows leading
                    // whitespace makes the SAX parser fail.
                    val responseBody = response.body().toString().trim()
                    TimberUtil.i("data = $responseBody")

                    val spf = SAXParserFactory.newInstance()
                    var appVersionDto: AppVersionDto? = null
                    try {
                        val saxParser = spf.newSAXParser()
                        val xr = saxParser.xmlReader
                        // external entities are not resolved
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false)
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                        val appVersionDtoHandler = AppVersionDto()
                        // The handler is assigned before parsing. If parse throws partway through,
                        // appVersionDto still holds whatever fields were read, and the resultCode
                        // check below decides whether they are used.
                        appVersionDto = appVersionDtoHandler
                        xr.contentHandler = appVersionDtoHandler
                        val input = InputSource(StringReader(responseBody))
                        xr.parse(input)
                    } catch (e: ParserConfigurationException) {
                        TimberUtil.e(e)
                    } catch (e: SAXException) {
                        TimberUtil.e(e)
                    }

                    // Only a resultCode of exactly "200" is accepted. A missing code or a partial
                    // parse falls through to Success(null).
                    if (appVersionDto != null && appVersionDto.resultCode?.equals("200") == true) {
                        var version = 0
                        try {
                            version = appVersionDto.appVersion?.toInt() ?: 0
                            TimberUtil.i("currentVersion = $currentVersion, version = $version")

                            // For example, currentVersion 14 and server version 15 build an
                            // AppVersion. If both are 15, the result is null.
                            if (currentVersion < version) {  // 업데이트 할 버전
                                val appVersionData = AppVersion(
                                    appVersionDto.updateCmd?.toInt(),
                                    appVersionDto.title,
                                    appVersionDto.message,
                                    appVersionDto.etc
                                )
                                versionLiveData.value = CallStatus.Success(appVersionData)
                            } else { // 이미 최신버전
                                versionLiveData.value = CallStatus.Success(null)
                            }
                        } catch (e: Exception) {
                            TimberUtil.e(e)
                            versionLiveData.value = CallStatus.Success(null)
                        }
                    } else {
                        versionLiveData.value = CallStatus.Success(null)
                    }
                } else {
                    versionLiveData.value = CallStatus.Success(null)
                }
            }
        })

        return versionLiveData
    }

    fun getAdInfoFromLocal(context: Context): SplashList? {
        val preferences: SharedPreferences =
            context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        // The string is empty when nothing has been saved yet, or after saveAdInfo stored ""
        // because the remote reply was null.
        val jsonImgUrl: String = preferences.getString(SPLASH_LIST, "") ?: ""

        val splashList = mutableListOf<SplashList>()

        if (jsonImgUrl.isNotEmpty()) {
            val gson = Gson()
            var items: List<SplashList>? = null
            try {
                // Malformed JSON is caught and leaves items null, so the early return below yields
                // null.
                items = gson.fromJson(
                    jsonImgUrl, object : TypeToken<List<SplashList>>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (items.isNullOrEmpty()) return null

            for (item in items) {
                // ads outside their display period are skipped
                if (!DateUtil.isPossibleDate("yyyyMMddkkmmss", item.dispStrDts, item.dispEndDts)) continue

                splashList.add(item)
            }
        }

        return if (splashList.isNotEmpty()) {
            // The pick is uniform among in-period ads. For example, 3 valid items give nextInt(3),
            // which is an index from 0 to 2.
            splashList[Random().nextInt(splashList.size)]
        } else {
            null
        }
    }

    /**
     * 스플래시 화면 API
     * */
    fun getAdInfoFromRemote(context: Context) {
        // The request runs on a new thread, and its result is delivered on the main thread. An
        // error is only logged, so the previous cached list stays as it was.
        NetworkService.splashApi.getBookSplashScreen("booksplashscreen")
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ splashInfo ->
                if (splashInfo != null) {

                    val imgUrl = splashInfo.imgUrl
                    CoroutineScope(Dispatchers.IO).launch {
                        if (!imgUrl.isNullOrEmpty()) {
                            val listStr = Gson().toJson(imgUrl)  // 로컬저장 문자열

                            // 다운로드 가능한 이미지는 미리 다운로드
                            for (splash in imgUrl) {
                                InterparkImageLoader.Builder()
                                    .loadUrl(splash.body)
                                    .diskCacheStrategy(DiskCacheType.ALL)
                                    .submit(context)

                                InterparkImageLoader.Builder()
                                    .loadUrl(splash.title)
                                    .diskCacheStrategy(DiskCacheType.ALL)
                                    .submit(context)

                                InterparkImageLoader.Builder()
                                    .loadUrl(splash.bot)
                                    .diskCacheStrategy(DiskCacheType.ALL)
                                    .submit(context)
                            }

                            // The JSON is saved only after the image loads have been submitted for
                            // every entry.
                            saveAdInfo(context, listStr)
                        }
                    }
                } else {
                    saveAdInfo(context, "")
                }
            }, {
                TimberUtil.e(it)
            })
    }

    private fun saveAdInfo(context: Context, data: String) {
        // apply() writes the preference in the background. A getAdInfoFromLocal call made right
        // afterwards may still see the old value until the write finishes.
        CoroutineScope(Dispatchers.IO).launch {
            val preferences: SharedPreferences =
                context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
            preferences.edit().putString(SPLASH_LIST, data).apply()
        }
    }

    fun removeSplashScreen() {
        // This is a one-way switch. Nothing in this class sets it back to false.
        _removeSplashScreen.value = true
    }

    fun saveAnimateEndTime(delay : Long) {
        TimberUtil.i("delay = $delay")

        viewModelScope.launch {
            // A zero or negative delay records the time immediately.
            if (delay > 0) {
                delay(delay)
            }

            // The timestamp is taken after the delay, so it marks when the animation ended, not
            // when the call was made.
            _animateEndTime.update { System.currentTimeMillis() }
            zip()
        }
    }

    fun saveApiEndTime() {
        viewModelScope.launch {
            _apiEndTime.update { System.currentTimeMillis() }
            zip()
        }
    }

    /**
     * Each call starts a new collector. A StateFlow first emits its current value, so the first
     * pair seen is the two latest end times. The call made by whichever setter runs second sees
     * both values set.
     */
    private fun zip() {
        viewModelScope.launch {
            _animateEndTime.zip(
                _apiEndTime
            ) { anim, api ->
                TimberUtil.e("anim = $anim, api = $api")

                // For example, anim 1000 and api 1500 give 1500, which sets introAllEnd. If api is
                // still -1, the result is -1 and nothing happens.
                if (anim < 0 || api < 0) -1L
                else anim.coerceAtLeast(api)

            }.collect {
                if (it > 0) introAllEnd.value = true
            }
        }
    }

    companion object {
        /**
         * SPLASH_LIST is the key that both the reader and the writers of the cached ad JSON use,
         * inside the SPLASH_PREF preference file.
         */
        private const val PREF_NAME = "SPLASH_PREF"
        private const val SPLASH_LIST = "SPLASH_LIST"

        const val SHORT_DURATION = 200L
        const val LONG_DURATION = 2_000L
    }
}
