/*
 * Builds analytics event records and posts them as JSON to a fixed logging host through Retrofit.
 * App identity passed to init is kept in mutable object fields and read when the startup event is
 * built, so init should run before callInitEvent. Public overloads funnel into callScreenName or
 * the six-argument callActionEvent. These fill a KibanaEvent with device and user values from
 * AnalyticManager's EGS interface and hand it to callKibanaEvent, which resolves the path and
 * sends the request asynchronously. Only the init path passes a real network-error callback; the
 * other paths pass empty lambdas.
 */
package com.valmefen.analytic.egs.ver1

import android.content.Context
import com.valmefen.analytic.AnalyticManager
import com.valmefen.analytic.egs.EgsApiService
import com.valmefen.analytic.egs.EgsInterface
import com.valmefen.analytic.egs.request.AppInfo
import com.valmefen.debugtool.log.TimberUtil
import com.velnoren.library.network.NetworkManager
import com.velnoren.library.network.retrofit.ConvertType
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object KibanaManager {
    private var call: Call<String>? = null

    /**
     * Set by init; appOperator can also be filled lazily by getAppInfoData while it is still
     * empty.
     */
    private var appId = ""
    private var appVersionName = ""
    private var appOperator = ""
    /**
     * Replaced on every callInitEvent, with a null id stored as an empty string.
     */
    private var advertisingId = ""

    @JvmStatic
    fun init(appId: String, appVersionName: String, appOperator: String) {
        KibanaManager.appId = appId
        KibanaManager.appVersionName = appVersionName
        KibanaManager.appOperator = appOperator
    }

    @JvmStatic
    fun callInitEvent(context: Context?, advertisingId: String?, networkError: () -> Unit) {
        this.advertisingId = advertisingId ?: ""
        val event = getKibanaInitData(context)
        // networkError runs only from onFailure, and only for HttpException, UnknownHostException
        // or SocketTimeoutException.
        callKibanaEvent(context, KibanaConst.Service.INIT, event) { networkError() }
    }

    @JvmStatic
    fun callActionEvent(context: Context?, action: String, sectionId: String?) {
        // Defaults to the CLICK service and an empty sectionOrder, which getKibanaEventData then
        // leaves unset.
        callActionEvent(context, KibanaConst.Service.CLICK, action, sectionId, "")
    }

    @JvmStatic
    fun callActionEvent(context: Context?, service: KibanaConst.Service?, action: String, sectionId: String?, sectionOrder: String?) {
        callActionEvent(context, service, action, sectionId, sectionOrder, null)
    }

    @JvmStatic
    fun callScreenName(context: Context?, action: String, sectionId: String?, map: Map<String, String>?) {
        // A null sectionId falls back to the action, so callScreenName(ctx, "home", null) sends
        // section_id "home".
        val event = getKibanaEventData(context, action, sectionId ?: action, "", map)
        callKibanaEvent(context, KibanaConst.Service.SCREEN_NAME, event) {
        }
    }

    @JvmStatic
    fun callScreenName(context: Context?, action: String, sectionId: String?) {
        callScreenName(context, action, sectionId, null)
    }

    @JvmStatic
    fun callActionEvent(context: Context?, service: KibanaConst.Service?, action: String, sectionId: String?, sectionOrder: String?, map: Map<String, String>?) {
        // Events with a null service or an empty action are dropped without any request.
        if (service != null && action.isNotEmpty()){
            val event = getKibanaEventData(context, action, sectionId ?: action, sectionOrder, map)
            callKibanaEvent(context, service, event) {
            }
        }
    }

    private fun getKibanaEventData(context: Context?, action: String, sectionId: String, sectionOrder: String?, exData: Map<String, String>?): KibanaEvent {
        val event = getKibanaEventData(context, action, sectionId, sectionOrder)
        // The extra map replaces data only when it is non-empty; a null or empty map keeps
        // whatever KibanaEvent starts with.
        if (exData!=null && exData.isNotEmpty()) {
            event.data = exData
        }
        return event
    }

    private fun getKibanaEventData(context: Context?, action: String, sectionId: String, sectionOrder: String?): KibanaEvent {
        val egsInterface = AnalyticManager.getEgsInterface(context)
        // Without an EGS interface the id is empty; the same value fills both pcid and device_id.
        val deviceID = egsInterface?.getEncryptedDeviceId(context) ?: ""
        val event = KibanaEvent()
        event.site = getSide(context)
        event.url = "android.native"
        event.uid = AnalyticManager.getEgsInterface(context)?.getTempinterparkGUEST(context) ?: ""
        event.pcid = deviceID
        event.device_id = deviceID
        // Empty values are skipped so the event keeps its own defaults for those fields.
        if (action.isNotEmpty()) event.action = action
        if (sectionId.isNotEmpty()) event.section_id = sectionId
        // isNullOrEmpty being false guarantees sectionOrder is non-null here, so the !! cannot
        // throw.
        if (sectionOrder.isNullOrEmpty().not()) event.section_order = sectionOrder!!
        return event
    }

    private fun getKibanaInitData(context: Context?): KibanaEvent {
        val appInfoData = getAppInfoData(context)

        val event = KibanaEvent()
        event.site = getSide(context)
        event.url = "android.native"
        event.uid = AnalyticManager.getEgsInterface(context)?.getTempinterparkGUEST(context) ?: ""
        // The startup event sets pcid but not device_id, and it carries the app info serialized by
        // AppInfo.toJSON.
        event.action = "startup"
        event.pcid = AnalyticManager.getEgsInterface(context)?.getEncryptedDeviceId(context) ?: ""
        event.appinfo = AppInfo.toJSON(appInfoData)

        return event
    }

    private fun getAppInfoData(context: Context?): AppInfo {
        // The operator is looked up only while empty; once filled, the cached value is reused on
        // later init events.
        if (appOperator.isEmpty()) {
            appOperator = AnalyticManager.getAppOperator(context)
        }

        return AppInfo(appId, appVersionName, appOperator, advertisingId)
    }

    private fun getPath(context: Context?, service: KibanaConst.Service): String {
        // The service value is appended to the app's path; without an interface or app, the path
        // is just the service value.
        return (AnalyticManager.getEgsInterface(context)?.getKibanaApp()?.path ?: "") + service.value
    }

    private fun getSide(context: Context?): String {
        // Without an interface or app, this yields just ".app".
        return (AnalyticManager.getEgsInterface(context)?.getKibanaApp()?.site ?: "") + ".app"
    }

    private fun getInterPath(service: KibanaConst.Service): String {
        return "inter${service.value}"
    }

    private fun callKibanaEvent(context: Context?, service: KibanaConst.Service, event: KibanaEvent, networkError: () -> Unit) {
        try {
            val path = getPath(context, service)
            val json = KibanaEvent.toMapJSON(event).toString()

            // Request details are logged only when AnalyticManager.isShowLog is set.
            if (AnalyticManager.isShowLog) {
                TimberUtil.d("url : http://elog.example")
                TimberUtil.d("path : /elog/$path")
                TimberUtil.v("event data : $json")
            }

            // A new Retrofit instance is built for every event, and enqueue runs the request
            // asynchronously, so this method returns before any reply.
            NetworkManager.getRetrofitBuilder()
                .baseUrl("http://elog.example")
                .addConverterFactory(NetworkManager.getConverter(ConvertType.CONVERT_TYPE_JSON, null))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(EgsApiService::class.java)
                .getKibanaAnalytics(path, json)
                .enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>, t: Throwable) {
                        // Failures of any other type are ignored.
                        when (t) {
                            is HttpException, is UnknownHostException, is SocketTimeoutException -> networkError()
                        }
                    }

                    // Responses are ignored, including HTTP error statuses.
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                    }

                })
        } catch (e: Exception) {
        }
    }
}
