/*
 * Turns a timestamp string into a localized phrase saying how long ago it was, and formats the
 * current moment as timestamp strings. convertTimeToText parses the input, takes the milliseconds
 * elapsed up to now and picks the largest unit that fits. Every piece of text comes from
 * Dapi.injector, which must be set before convertTimeToText runs. getCurrentDate writes the same
 * pattern that convertTimeToText parses, so its output can be passed back in.
 */
package co.selnotix.connect.common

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

/**
 * Returns Time string as 'Data updated 2 minutes ago'
 */
internal class TimeProcessor {

    /**
     * The formatters here are built without a locale, so they use the device's default locale and
     * time zone.
     */
    @SuppressLint("SimpleDateFormat")
    fun convertTimeToText(dataDate: String?): String? {
        // Stays null when dataDate is null or cannot be parsed, and that null is what the caller
        // receives.
        var convTime: String? = null
        // The !! throws a NullPointerException if the injector has not been set.
        val injector = Dapi.injector!!
        val prefix = injector.getLocaleStringResource(injector.locale(), R.string.co_selnotix_time_updated)
        val suffix = injector.getLocaleStringResource(injector.locale(), R.string.co_selnotix_time_suffix)

        try {
            if (dataDate != null) {
                // The pattern has no zone field, so the string is read as local time in the
                // device's time zone.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val pastTime = dateFormat.parse(dataDate)
                val nowTime = Date()
                // A future date gives a negative difference, which is under 60 seconds and so ends
                // up as the "now" text.
                val dateDiff = nowTime.time - pastTime.time
                val second = TimeUnit.MILLISECONDS.toSeconds(dateDiff)
                val minute = TimeUnit.MILLISECONDS.toMinutes(dateDiff)
                val hour = TimeUnit.MILLISECONDS.toHours(dateDiff)
                val day = TimeUnit.MILLISECONDS.toDays(dateDiff)

                // Each unit is a whole-number truncation of the same difference: 90 seconds gives
                // second=90 and minute=1, so the result reads as 1 minute.
                if (second < 60) {
                    convTime = "$prefix $second ${injector.getLocaleStringResource(injector.locale(), R.string.co_selnotix_time_seconds)} $suffix"
                } else if (minute < 60) {
                    convTime = "$prefix $minute ${injector.getLocaleStringResource(injector.locale(), R.string.co_selnotix_time_minutes)} $suffix"
                } else if (hour < 24) {
                    convTime = "$prefix $hour ${injector.getLocaleStringResource(injector.locale(), R.string.co_selnotix_time_hours)} $suffix"
                } else if (day >= 7) {

                    // Years count 360-day blocks and months count 30-day blocks: 400 days gives 1
                    // year, 200 days gives 6 months and 20 days gives 2 weeks.
                    if (day > 360) {
                        convTime = "$prefix ${day / 360} ${injector.getLocaleStringResource(injector.locale(), R.string.co_selnotix_time_years)} $suffix"
                    } else if (day > 30) {
                        convTime = "$prefix ${day / 30} ${injector.getLocaleStringResource(injector.locale(), R.string.co_selnotix_time_months)} $suffix"
                    } else {
                        convTime = "$prefix ${day / 7} ${injector.getLocaleStringResource(injector.locale(), R.string.co_selnotix_time_week)} $suffix"
                    }

                } else if (day < 7) {
                    // This is reached for 1 to 6 days; for example, 30 hours gives day=1.
                    convTime = "$prefix $day ${injector.getLocaleStringResource(injector.locale(), R.string.co_selnotix_time_days)} $suffix"
                }

                // Anything under a minute is shown as "now"
                // The seconds branch is recognised by its localized unit text inside the finished
                // string, so that unit's text must not appear in any other unit's text.
                if (convTime!!.contains(injector.getLocaleStringResource(injector.locale(), R.string.co_selnotix_time_seconds))) {
                    convTime = injector.getLocaleStringResource(injector.locale(), R.string.co_selnotix_time_now)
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
        val c = Calendar.getInstance().time
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        return df.format(c)
    }



    /**
     * Uses a space instead of 'T' and the English locale, so the digits are always ASCII; with utc
     * false it uses the device's time zone.
     */
    fun getExceptionDate(utc: Boolean): String? {
        val calendar = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        if (utc) {
            format.timeZone = TimeZone.getTimeZone("UTC")
        }
        return format.format(calendar.time)
    }

}
