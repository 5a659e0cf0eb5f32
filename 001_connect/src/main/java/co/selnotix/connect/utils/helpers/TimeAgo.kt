/*
 * Turns a timestamp string into a relative label such as "Updated 3 Hours Ago", measured against
 * the current clock. The one method parses the string, takes the difference in milliseconds,
 * converts it to each unit and picks the first unit that fits. Null or unparseable input yields
 * null.
 */
package co.selnotix.connect.utils.helpers

import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class TimeAgo {
    fun convertTimeToText(dataDate: String?): String? {
        var convTime: String? = null
        val prefix = "Updated"
        val suffix = "Ago"

        try {
            whenNotNull(dataDate) {

                val dateFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                // Text that does not match the pattern throws ParseException, which is caught
                // below.
                val pastTime = dateFormat.parse(dataDate)
                val nowTime = Date()

                val dateDiff = nowTime.time - pastTime.time

                val second =
                    TimeUnit.MILLISECONDS.toSeconds(dateDiff)
                val minute =
                    TimeUnit.MILLISECONDS.toMinutes(dateDiff)
                val hour = TimeUnit.MILLISECONDS.toHours(dateDiff)
                val day = TimeUnit.MILLISECONDS.toDays(dateDiff)

                // Checks run from the smallest unit up. For example, a difference of 5,400,000 ms
                // gives second 5400, minute 90 and hour 1, so the result is "Updated 1 Hours Ago".
                convTime = if (second < 60) {
                    "$prefix $second Seconds $suffix"
                } else if (minute < 60) {
                    "$prefix $minute Minutes $suffix"
                } else if (hour < 24) {
                    "$prefix $hour Hours $suffix"
                } else if (day >= 7) {
                    // Ages of a week or more use integer division: 400 days gives 1 Years, 200
                    // gives 6 Months, 20 gives 2 Week.
                    if (day > 360) {
                        "$prefix " + day / 360 + " Years " + suffix
                    } else if (day > 30) {
                        "$prefix " + day / 30 + " Months " + suffix
                    } else {
                        "$prefix " + day / 7 + " Week " + suffix
                    }
                } else if (day < 7) {
                    "$prefix $day Days $suffix"
                } else {
                    null
                }
                // Every under-a-minute label becomes "Just now", including a negative difference
                // from a time later than now.
                if (convTime!!.contains("Seconds")) {
                    convTime = "Just now";
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            whenNotNull(e.message) {
                Log.e("ConvTimeE", it)
            }

        }

        return convTime
    }
}
