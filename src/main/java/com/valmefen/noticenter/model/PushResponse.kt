/*
 * Holds one push-device record decoded by Gson, with each property bound to a snake_case JSON key
 * through @SerializedName. Every parameter has a default, so Kotlin also generates a no-argument
 * constructor, and keys missing from the JSON keep null, or 0 for pushVal.
 */
package com.valmefen.noticenter.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class with fourteen mutable properties, equals and hashCode compare all of them, so
 * changing a field after storing an instance in a hashed collection changes its hash.
 */
data class PushResponse(
                   @SerializedName("last_access")
                   var lastAccess: String? = null,
                   @SerializedName("os_ver")
                   var osVer: String? = null,
                   @SerializedName("os")
                   var os: String? = null,
                   @SerializedName("created")
                   var created: String? = null,
                   @SerializedName("app_ver")
                   var appVer: String? = null,
                   @SerializedName("mem_no")
                   var memNo: String? = null,
                   @SerializedName("model")
                   var model: String? = null,
                   @SerializedName("push_key")
                   var pushKey: String? = null,
                   @SerializedName("push_val")
                   var pushVal: Int = 0,
                   @SerializedName("updated")
                   var updated: String? = null,
                   @SerializedName("dev_id")
                   var devId: String? = null,
                   @SerializedName("push_cfg")
                   var pushConfig: Map<String, Boolean>? = null,
                   @SerializedName("badge")
                   var badge: Map<String, String>? = null,
                   @SerializedName("message")
                   var message: String? = null)
