/*
 * Builds Retrofit API services on an OkHttp client and runs RxJava Single requests that show an
 * in-layout error view with a retry action. init stores the application context and NetworkConfig,
 * and can persist a NetworkInterface class name in shared preferences that getInterface later
 * loads by reflection and caches. enqueueWithErrorHandler subscribes to a Single and routes each
 * result to handleSubscribeResponse or handleSubscribeError. Those show or hide a NetworkErrorView
 * inside the given parent. The view's retry listener disposes the current subscription and calls
 * enqueueWithErrorHandler again on the same Single, with isNetworkError and isApiError deciding
 * which error type is shown.
 */
package com.velnoren.library.network

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.velnoren.library.network.config.NetworkConfig
import com.velnoren.library.network.error.NetworkErrorView
import com.velnoren.library.network.retrofit.ConvertType
import com.velnoren.library.network.retrofit.HttpClient
import com.velnoren.library.network.rx.withResponse
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * The object keeps a Context in applicationContext, which is the static field this lint
 * suppression covers.
 */
@SuppressLint("StaticFieldLeak")
object NetworkManager {

    private const val PREF_NAME = "interparkNetwork"
    private const val INTERFACE_NAME = "interparkNetwork_interface"

    /**
     * Set only by init, so it stays null until init has run.
     */
    internal var applicationContext: Context? = null
    /**
     * Holds a default NetworkConfig until init replaces it; init reads isEnabledStetho from
     * whichever config it is given.
     */
    internal var config = NetworkConfig()

    const val NETWORK_LIB_TAG = "네트워크_lib"

    /***************************************************
     *  public static methods for Retrofit
     ***************************************************/
    @JvmStatic
    fun getDefaultHttpClientBuilder(): OkHttpClient.Builder {
        return HttpClient.getHttpClientBuilder()
    }

    @JvmStatic
    fun getRetrofitBuilder(): Retrofit.Builder {
        // build() runs on every call, so each Retrofit.Builder returned gets its own OkHttpClient
        // instance.
        val retrofitBuilder = Retrofit.Builder()
            .client(HttpClient.getHttpClientBuilder().build())
        return retrofitBuilder
    }

    @JvmStatic
    inline fun <reified T> getApiService(baseUrl: String, converter: Converter.Factory): T {
        val retrofit = getRetrofitBuilder()
            .baseUrl(baseUrl)
            .addConverterFactory(converter)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        return retrofit.create(T::class.java)
    }

    @JvmStatic
    inline fun <reified T> getApiService(baseUrl: String, convertType: ConvertType, gson: Gson? = null): T {
        val converter = getConverter(convertType, gson)
        val retrofit = getRetrofitBuilder()
            .baseUrl(baseUrl)
            .addConverterFactory(converter)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        return retrofit.create(T::class.java)
    }

    @JvmStatic
    @JvmOverloads
    fun getConverter(convertType: ConvertType, gson: Gson? = null): Converter.Factory {
        // A null gson with the JSON type falls back to a default Gson().
        return when (convertType) {
            ConvertType.CONVERT_TYPE_JSON -> {
                GsonConverterFactory.create(gson ?: Gson())
            }
            ConvertType.CONVERT_TYPE_XML -> {
                SimpleXmlConverterFactory.create()
            }
            ConvertType.CONVERT_TYPE_SCALARS -> {
                ScalarsConverterFactory.create()
            }

        }
    }

    /**
     * Cached after the first successful load and never reset here, so later calls return this
     * instance without reading preferences.
     */
    private var networkInterface: NetworkInterface? = null

    @JvmStatic
    @Synchronized
    fun getInterface(context: Context?): NetworkInterface? {
        // A null context or an already cached instance skips loading. When nothing is loaded, the
        // result stays null and the next call tries again.
        if (networkInterface == null && context != null) {
            try {
                val interfaceName: String?
                with(context.getSharedPreferences(PREF_NAME, Application.MODE_PRIVATE)) {
                    // An empty stored name is treated the same as a missing one, so nothing is
                    // loaded.
                    interfaceName = getString(INTERFACE_NAME, "")?.let {
                        if (it.isNotEmpty()) it else null
                    }
                }
                interfaceName?.let {
                    // newInstance needs an accessible no-argument constructor. Any failure is
                    // logged by the catch below, and a class that is not a NetworkInterface
                    // becomes null through as?.
                    val networkClass = Class.forName(it).newInstance()
                    networkInterface = networkClass as? NetworkInterface
                }
            } catch (e: Exception) {
                NetworkLibLogUtil.e(e)
            }
        }
        return networkInterface
    }

    @JvmStatic
    fun init(applicationContext: Context, config: NetworkConfig) {
        this.applicationContext = applicationContext
        this.config = config

        // Stetho is looked up by reflection, so when it is not on the classpath the exception is
        // swallowed and init still completes.
        if (this.config.isEnabledStetho) {
            try {
                val stethoClass = Class.forName("com.facebook.stetho.Stetho")
                stethoClass.getMethod("initializeWithDefaults", Context::class.java)
                    .invoke(null, this.applicationContext)
            } catch (e: Exception) {
                // do nothing
            }
        }
    }

    @JvmStatic
    fun init(
        applicationContext: Context,
        config: NetworkConfig,
        networkInterface: Class<out NetworkInterface>?
    ) {
        init(applicationContext, config)

        // Stores the class name for getInterface; a null class writes null, which clears the key
        // in SharedPreferences.
        applicationContext
            .getSharedPreferences(PREF_NAME, Application.MODE_PRIVATE)
            .edit()
            .putString(INTERFACE_NAME, networkInterface?.name)
            .apply()
    }


    /***************************************************
     *  public static method for error handler
     ***************************************************/
    @JvmStatic
    fun <T> Single<Response<T>>.enqueueWithErrorHandler(
        success: (retrofit2.Response<T>) -> Unit,
        error: (throwable: Throwable) -> Unit,
        parentView: ViewGroup,
        mobileWebUrl: String? = null,
        eventLabel: String? = null,
        disposable: (Disposable) -> Unit
    ) {
        val thisSingle = this
        // The Ref lets the callbacks dispose their own subscription on retry. It is filled only
        // after subscribe returns, so a callback that runs during subscribe sees null, and
        // ?.dispose() does nothing.
        val ref = Ref.ObjectRef<Disposable?>()

        try {
            ref.element = this.withResponse().subscribe(
                { response ->
                    handleSubscribeResponse(
                        success,
                        parentView,
                        mobileWebUrl,
                        eventLabel,
                        ref,
                        thisSingle,
                        error,
                        disposable,
                        response
                    )
                },
                { subError ->
                    handleSubscribeError(
                        parentView,
                        mobileWebUrl,
                        eventLabel,
                        ref,
                        thisSingle,
                        success,
                        error,
                        disposable,
                        subError
                    )
                }
            )
            // Retries pass the same disposable callback, so the caller receives every new
            // subscription's Disposable, not only the first.
            disposable(ref.element!!)
        } catch (e: Exception) {
            // Exceptions thrown while subscribing are only printed; neither callback is told.
            e.printStackTrace()
        }
    }

    private fun <T> handleSubscribeResponse(
        success: (retrofit2.Response<T>) -> Unit,
        parentView: ViewGroup,
        mobileWebUrl: String?,
        eventLabel: String?,
        ref: Ref.ObjectRef<Disposable?>,
        single: Single<Response<T>>,
        error: (throwable: Throwable) -> Unit,
        disposable: (Disposable) -> Unit,
        it: retrofit2.Response<T>
    ) {
        // This request URL becomes the error view's label whenever eventLabel is null.
        val url = it.raw().request.url.toString()
        it.let { response ->
            when {
                // A 2xx response hides any visible error view before success runs.
                response.isSuccessful -> {
                    hideErrorView(parentView)
                    success(response)
                }
                // isApiError covers 400 to 599, so a 404 shows the API type. A non-2xx code
                // outside that range, such as 304, falls to the NETWORK branch below.
                isApiError(response.code()) -> { //HTTP ERROR
                    showErrorView(
                        parentView,
                        mobileWebUrl,
                        NetworkErrorView.Companion.ErrorType.API,
                        eventLabel ?: url
                    ) {
                        // The old subscription is disposed before subscribing again, so the
                        // retried request is the only one still delivering to these callbacks.
                        ref.element?.dispose()
                        single.enqueueWithErrorHandler(
                            success,
                            error,
                            parentView,
                            mobileWebUrl,
                            eventLabel,
                            disposable
                        )
                    }
                }
                else -> {

                    showErrorView(
                        parentView,
                        mobileWebUrl,
                        NetworkErrorView.Companion.ErrorType.NETWORK,
                        eventLabel ?: url
                    ) {
                        ref.element?.dispose()
                        single.enqueueWithErrorHandler(
                            success,
                            error,
                            parentView,
                            mobileWebUrl,
                            eventLabel,
                            disposable
                        )
                    }
                }
            }
        }
    }

    private fun <T> handleSubscribeError(
        parentView: ViewGroup,
        mobileWebUrl: String?,
        eventLabel: String?,
        ref: Ref.ObjectRef<Disposable?>,
        single: Single<Response<T>>,
        success: (retrofit2.Response<T>) -> Unit,
        error: (throwable: Throwable) -> Unit,
        disposable: (Disposable) -> Unit,
        subError: Throwable?
    ) {
        // Only throwables accepted by isNetworkError show the error view; for any other throwable
        // this method passes it to the caller's error callback.
        val (isNetwork, message) = isNetworkError(subError)

        // The label joins the type and eventLabel. For example, an UnknownHostException with
        // eventLabel null gives "UnknownHostException_".
        if (isNetwork) {
            // Network Error / HTTP ERROR
            showErrorView(
                parentView,
                mobileWebUrl,
                NetworkErrorView.Companion.ErrorType.NETWORK,
                message + "_" + (eventLabel ?: "")
            ) {
                ref.element?.dispose()
                single.enqueueWithErrorHandler(
                    success,
                    error,
                    parentView,
                    mobileWebUrl,
                    eventLabel,
                    disposable
                )
            }
        } else if (subError != null) {
            // A null throwable reaches neither the error view nor the error callback.
            error(subError)
        }
    }

    /**
     * Only direct children are searched and the first match is returned, so one error view per
     * parent is reused across calls.
     */
    private fun findErrorView(parentView: ViewGroup): NetworkErrorView? {
        for (i in 0 until parentView.childCount) {
            val child = parentView.getChildAt(i)
            if (child is NetworkErrorView) {
                return child
            }
        }

        return null
    }

    private fun showErrorView(
        parentView: ViewGroup,
        mobileWebUrl: String?,
        errorType: NetworkErrorView.Companion.ErrorType,
        eventLabel: String?,
        retry: () -> Unit
    ) {
        try {
            var view = findErrorView(parentView)

            // A new view is appended as the parent's last child; where it appears depends on the
            // parent's own layout rules.
            if (view == null) {
                view = NetworkErrorView(parentView.context)
                view.setErrorType(errorType, eventLabel)
                view.setMobileWebButton(mobileWebUrl)
                view.setOnRetryListener(object : NetworkErrorView.OnRetryApiListener {
                    override fun retry() {
                        retry.invoke()
                    }
                })
                parentView.addView(view)
            } else {
                // The reused view gets the new type, label and retry lambda, so retry always acts
                // on the latest subscription's Ref.
                view.setErrorType(errorType, eventLabel)
                view.setMobileWebButton(mobileWebUrl)
                view.setOnRetryListener(object : NetworkErrorView.OnRetryApiListener {
                    override fun retry() {
                        retry.invoke()
                    }
                })
                view.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideErrorView(parentView: ViewGroup) {
        val view = findErrorView(parentView)
        if (view != null) {
            // GONE keeps the view in the parent, so findErrorView can reuse it on the next error.
            view.visibility = View.GONE
        }
    }

    @JvmStatic
    fun isNetworkError(t: Throwable?): Pair<Boolean, String> {
        if (t == null) {
            return Pair(false, "")
        }
        // Labels are picked in this order, so the first match wins. UnknownHostException and
        // SocketTimeoutException are IOExceptions and also satisfy the last check, but they keep
        // their own labels.
        val isHttpException = t is HttpException
        val isUnknownHost = t is UnknownHostException
        val isTimeOut = t is SocketTimeoutException
        // True for any IOException except one whose message uppercases to "CANCELED". For example,
        // "Canceled" gives false and goes to the caller's error callback, while a null message
        // gives true.
        val isCanceledIOException = t is IOException && t.message?.toUpperCase(Locale.ENGLISH) != "CANCELED"

        return Pair(
            isHttpException || isUnknownHost || isTimeOut || isCanceledIOException,
            when {
                isHttpException -> "HttpException"
                isUnknownHost -> "UnknownHostException"
                isTimeOut -> "SocketTimeoutException"
                isCanceledIOException -> "IOException"
                else -> ""
            }
        )
    }

    @JvmStatic
    fun isApiError(code: Int?): Boolean {
        // Only 400 to 599 inclusive counts. For example, 399 and 600 give false, 404 gives true,
        // and a null code gives false.
        return when (code) {
            null -> {
                false
            }
            in 400..599 -> {
                true
            }
            else -> {
                false
            }
        }
    }
}
