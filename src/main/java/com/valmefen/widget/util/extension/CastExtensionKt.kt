/*
 * Converts any value to a number or a string by parsing its toString(). It returns 0 or an empty
 * string when the value is null or fails to parse.
 */
@file:JvmName("CastExtensionKt")

package com.valmefen.widget.util.extension

/**
 * Parsing is strict: "1.5" and "3000000000" both give 0, not a truncated or wrapped value.
 */
fun Any?.toSafetyInt(): Int {
    return try {
        if (this == null) 0
        else this.toString().toInt()
    } catch (e: Exception) {
        0
    }
}

fun Any?.toSafetyString(): String {
    return try {
        if (this == null) ""
        else this.toString()
    } catch (e: Exception) {
        ""
    }
}

fun Any?.toSafetyLong(): Long {
    return try {
        if (this == null) 0
        else this.toString().toLong()
    } catch (e: Exception) {
        0
    }
}

fun Any?.toSafetyFloat(): Float {
    return try {
        if (this == null) 0f
        else this.toString().toFloat()
    } catch (e: Exception) {
        0f
    }
}

fun Any?.toSafetyDouble(): Double {
    return try {
        if (this == null) 0.0
        else this.toString().toDouble()
    } catch (e: Exception) {
        0.0
    }
}
