/*
 * Carries five device description strings as a data class whose toString labels each field by
 * name.
 */
package com.valmefen.widget.util.model

/**
 * 기기 기본 정보
 */
data class DeviceMetaData(
    val model: String,
    val name: String,
    val manufacturer: String,
    val brand: String,
    val bluetoothName: String
) {

    override fun toString(): String {
        return "DeviceMetaData(model='$model', name='$name', " +
            "manufacturer='$manufacturer', brand='$brand', bluetoothName='$bluetoothName')"
    }

    companion object {
        /**
         * Builds a fresh instance with every field set to an empty string.
         */
        fun emptyData(): DeviceMetaData {
            return DeviceMetaData("", "", "", "", "")
        }
    }
}
