/*
 * Contract the host app implements to give the logging code its Kibana app, app id, version name,
 * encrypted device id and other values, and to forward errors to Firebase.
 */
package com.valmefen.analytic.egs

import android.content.Context
import com.valmefen.analytic.egs.ver1.KibanaConst

interface EgsInterface {
    fun getKibanaApp(): KibanaConst.KibanaApp
    fun getAppId(): String;
    fun getAppVersionName(context: Context?): String;
    fun getTempinterparkGUEST(context: Context?): String;
    fun getEncryptedDeviceId(context: Context?): String;
    fun sendFirebaseErrorLog(context: Context?, t: Throwable, message:String?);
    /**
     * A call passing an Exception resolves to this more specific overload.
     */
    fun sendFirebaseErrorLog(context: Context?, e: Exception, message:String?);
}
