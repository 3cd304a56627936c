package com.prisaTra.cp.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Date helpers. Locale.US keeps the digits ASCII whatever the device locale is.
 */
object DateTimeUtils {

    /**
     * Today as "dd-MM-yyyy" in the device's zone. It contains no '/' or ':', so it can go into a
     * file name.
     */
    fun getTodaysDate(): String {
        return SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().time)
    }

    /**
     * The time now as "HH-mm-ss" in the device's zone, safe for a file name.
     */
    fun getCurrentTime(): String {
        return SimpleDateFormat("HH-mm-ss", Locale.US).format(Calendar.getInstance().time)
    }

    /**
     * The date sent to the server: an ISO-8601 UTC timestamp such as "2020-03-04T18:30:00.000Z",
     * the same format the check-eligibility forms send. The 'Z' is a literal, so the zone is
     * forced to UTC to make it true: local 00:00 at UTC+05:30 is written as 18:30 of the day
     * before.
     */
    fun getTimeZoneDate(cal: Calendar): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(cal.time)
    }

    /**
     * A calendar in the device's zone set to the given epoch milliseconds, as the server sends
     * dateOfBirth.
     */
    fun toCalendar(millis: Long): Calendar {
        val cal = Calendar.getInstance()
        cal.timeInMillis = millis
        return cal
    }
}
