/*
 * Counts calendar-day boundaries between two epoch-millisecond instants in the default time zone,
 * by comparing day-of-year values and adding whole year lengths.
 */
package com.hihonor.gamecenter.fallback.core.net.utils

import java.util.Calendar

object DateUtils {
    fun daysSince(timeMillis: Long): Int {
        return daysBetween(timeMillis, System.currentTimeMillis())
    }

    fun daysBetween(startTimeMillis: Long, endTimeMillis: Long): Int {
        // A zero start returns the fixed value 10000 without any date arithmetic.
        if (startTimeMillis == 0L) {
            return 10000
        }
        val startCal: Calendar = Calendar.getInstance()
        startCal.setTimeInMillis(startTimeMillis)
        val endCal: Calendar = Calendar.getInstance()
        endCal.setTimeInMillis(endTimeMillis)
        val oldDays: Int = startCal.get(Calendar.DAY_OF_YEAR)
        val newDays: Int = endCal.get(Calendar.DAY_OF_YEAR)
        var oldYear: Int = startCal.get(Calendar.YEAR)
        val newYear: Int = endCal.get(Calendar.YEAR)
        if (oldYear != newYear) {
            var count: Int = 0

            // 累加跨越年份的天数（闰年366天）
            while (oldYear < newYear) {
                count += (if (((oldYear % 4 == 0)) && ((oldYear % 100 != 0) || (oldYear % 400 == 0))) {
                    366
                } else {
                    365
                })
                ++oldYear
            }
            // Example: from Dec 31 2023 (day 365) to Jan 1 2024 (day 1), 365 is added for 2023,
            // giving 365 + (1 - 365) = 1.
            return count + (newDays - oldDays)
        } else {
            return newDays - oldDays
        }
    }

}
