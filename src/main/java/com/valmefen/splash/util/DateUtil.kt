/*
 * Checks whether the current moment falls strictly between two date strings parsed with a
 * caller-given SimpleDateFormat pattern; a null or unparsable date yields false.
 */
package com.valmefen.splash.util

import android.annotation.SuppressLint

import com.valmefen.debugtool.log.TimberUtil

import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    @SuppressLint("SimpleDateFormat")
    fun isPossibleDate(dateFormat: String, start_date: String?, end_date: String?): Boolean {
        if (start_date == null || end_date == null) {
            return false
        }

        val format = SimpleDateFormat(dateFormat);
        try {
            val sDate: Date = format.parse(start_date)
            val eDate: Date = format.parse(end_date)
            val current_date = Date()

            // Both bounds are exclusive, so a start time equal to now, to the millisecond, returns
            // false.
            if (sDate.time < current_date.getTime() && eDate.time > current_date.getTime()) {
                return true
            }

        } catch (e: Exception) {
            TimberUtil.e("Exception e :  " + e.localizedMessage)
            e.printStackTrace();
        }
        return false
    }
}
