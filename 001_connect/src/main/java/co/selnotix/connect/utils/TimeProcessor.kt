/*
 * Formats timestamps in three ways. It turns a "yyyy-MM-dd'T'HH:mm:ss" string into a relative
 * phrase built from the app's string resources. It gives the current time in that same pattern,
 * and a "yyyy-MM-dd HH:mm:ss" stamp in device time or UTC. The class holds no state, and each call
 * builds its own SimpleDateFormat. The relative phrase needs Dapi.application to be set.
 */
package co.selnotix.connect.utils

import android.annotation.SuppressLint
import android.util.Log
import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

internal class TimeProcessor {
    @SuppressLint("SimpleDateFormat")
    fun convertTimeToText(dataDate: String?): String? {
        var convTime: String? = null
        val prefix = Dapi.application!!.getString(R.string.TimeAgoPrefix)
        val suffix = Dapi.application!!.getString(R.string.TimeAgoSuffix)
        try {
            val pastTime: Date
            if (dataDate != null) {
                // Parsed in the device default time zone and locale.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                pastTime = dateFormat.parse(dataDate)
                val nowTime = Date()
                // A future date gives a negative difference, which falls into the seconds branch
                // and so ends as the just-now text.
                val dateDiff = nowTime.time - pastTime.time
                val second = TimeUnit.MILLISECONDS.toSeconds(dateDiff)
                val minute = TimeUnit.MILLISECONDS.toMinutes(dateDiff)
                val hour = TimeUnit.MILLISECONDS.toHours(dateDiff)
                val day = TimeUnit.MILLISECONDS.toDays(dateDiff)
                // Uses the largest whole unit: 90 minutes gives second 5400, minute 90 and hour 1,
                // so the hours phrase shows 1.
                if (second < 60) {
                    convTime =
                        prefix + " " + second + " " + Dapi.application!!.getString(R.string.TimeAgoSeconds) + " " + suffix
                } else if (minute < 60) {
                    convTime =
                        prefix + " " + minute + " " + Dapi.application!!.getString(R.string.TimeAgoMinutes) + " " + suffix
                } else if (hour < 24) {
                    convTime =
                        prefix + " " + hour + " " + Dapi.application!!.getString(R.string.TimeAgoHours) + " " + suffix
                } else if (day >= 7) {
                    // Years and months use 360- and 30-day units: 400 days gives 1 year, 360 days
                    // gives 12 months, 45 days gives 1 month, and 20 days gives 2 weeks.
                    convTime = if (day > 360) {
                        prefix + " " + day / 360 + " " + Dapi.application!!.getString(R.string.TimeAgoYears) + " " + suffix
                    } else if (day > 30) {
                        prefix + " " + day / 30 + " " + Dapi.application!!.getString(R.string.TimeAgoMonths) + " " + suffix
                    } else {
                        prefix + " " + day / 7 + " " + Dapi.application!!.getString(R.string.TimeAgoWeek) + " " + suffix
                    }
                } else if (day < 7) {
                    convTime =
                        prefix + " " + day + " " + Dapi.application!!.getString(R.string.TimeAgoDays) + " " + suffix
                }
                // The earlier branches cover every difference, so convTime is set by this point.
                // Seconds-branch phrases contain that word and are swapped for the just-now text,
                // so a count of seconds is never shown.
                if (convTime!!.contains(Dapi.application!!.getString(R.string.TimeAgoSeconds))) {
                    convTime = Dapi.application!!.getString(R.string.TimeAgoJustNow)
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            e.message?.let { Log.e("ConvTimeE", it) }
        }
        return convTime
    }

    @SuppressLint("SimpleDateFormat")
    fun getCurrentDate(): String {
        // Same pattern that convertTimeToText parses, in the device time zone.
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        return df.format(Calendar.getInstance().time)
    }

    fun getExceptionDate(utc: Boolean): String? {
        val calendar = Calendar.getInstance()
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        if (utc) {
            // Without this, the stamp is in the device default time zone.
            format.timeZone = TimeZone.getTimeZone("UTC")
        }
        return format.format(calendar.time)
    }
}
