/*
 * Keeps opening intervals grouped by day number and answers time questions against the current or
 * a given Calendar. addInterval passes the day through toIsoDay and fills a sorted SparseArray of
 * per-day lists. isOpenNow, getLastCloseToday and getNextOpening look those lists up by
 * Calendar.DAY_OF_WEEK. Their results come from setDayAndTime, and createTimeAfter moves any time
 * that is not after the reference one week ahead.
 */
package app.ui

import android.util.SparseArray
import java.util.Calendar

class WeeklySchedule {
    /**
     * Keys stay sorted in ascending order, which getNextOpening relies on when it scans with
     * keyAt; each list keeps intervals in the order they were added.
     */
    private val schedules = SparseArray<ArrayList<Interval>>(7)

    fun addInterval(daySerialInt: Int, startHour: Int, startMin: Int, endHour: Int, endMin: Int) {
        val isoDay = toIsoDay(daySerialInt)
        // toIsoDay returns 0 for any input outside 1..7, so such calls add nothing.
        if (isoDay == 0) return
        var list = schedules.get(isoDay)
        if (list == null) {
            list = ArrayList()
            schedules.append(isoDay, list)
        }
        list.add(Interval(startHour, startMin, endHour, endMin))
    }

    fun isOpenNow(): Boolean {
        val now = Calendar.getInstance()
        val todaySerialInt = now.get(Calendar.DAY_OF_WEEK)
        val intervals = schedules.get(todaySerialInt) ?: return false
        val intervalCount = intervals.size

        val currentHour = now.get(Calendar.HOUR_OF_DAY)
        val currentMin = now.get(Calendar.MINUTE)

        // The start is inclusive and the end exclusive: for 9:30–18:00, 9:30 counts as open and
        // 18:00 does not.
        return (0 until intervalCount).any { i ->
            val interval = intervals[i]
            val h = currentHour
            val m = currentMin
            (h > interval.startHour || (h == interval.startHour && m >= interval.startMinute)) &&
                (h < interval.endHour || (h == interval.endHour && m < interval.endMinute))
        }
    }

    fun getLastCloseToday(): DateValue? {
        val todaySerialInt = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        val todayIntervals = schedules.get(todaySerialInt) ?: mutableListOf()

        // Only endHour is compared, and ties keep the first interval added, so for 9:00–12:45 then
        // 8:00–12:50 the 12:45 close is chosen; the result is null when the day has no list.
        val latestInterval = todayIntervals.maxByOrNull { it.endHour }
        return latestInterval?.let { interval ->
            createTime(todaySerialInt, interval.endHour, interval.endMinute)
        }
    }

    fun getNextOpening(from: Calendar = Calendar.getInstance()): DateValue? {
        if (schedules.size() == 0) return null
        var nextDay = schedules.keyAt(0)
        val scheduleSize = schedules.size()
        val nowTime = from
        val todaySerial = nowTime.get(Calendar.DAY_OF_WEEK)
        var passedToday = false

        // Example with keys {2, 4}, today 4 at 20:00 and no later start on day 4: the today branch
        // sets passedToday, no later key follows, so nextDay stays keyAt(0) = 2 and getEarliestOn
        // moves it into next week.
        for (i in 0 until scheduleSize) {
            val key = schedules.keyAt(i)
            if (!passedToday) {
                if (key == todaySerial) {
                    // 오늘 아직 시작하지 않은 구간 중 가장 이른 것
                    val nextToday = schedules.valueAt(i)
                        ?.filter {
                            (it.startHour == nowTime.get(Calendar.HOUR_OF_DAY) && it.startMinute > nowTime.get(Calendar.MINUTE)) ||
                                (it.startHour > nowTime.get(Calendar.HOUR_OF_DAY))
                        }
                        ?.minByOrNull { it.startHour * 60 + it.startMinute }
                    if (nextToday != null) {
                        return createTimeAfter(nowTime, key, nextToday.startHour, nextToday.startMinute)
                    }
                    passedToday = true
                    continue
                }
                // Skips earlier days until the first key after today, which becomes nextDay.
                if (key <= todaySerial) continue
            }
            nextDay = key
            break
        }

        // 이후 요일이 없으면 첫 요일로 돌아갑니다.
        return getEarliestOn(nextDay, nowTime)
    }

    fun hasIntervals(): Boolean = schedules.size() > 0

    private fun getEarliestOn(serial: Int, from: Calendar): DateValue? {
        val list = schedules.get(serial) ?: return null
        return list.minByOrNull { it.startHour * 60 + it.startMinute }?.let {
            createTimeAfter(from, serial, it.startHour, it.startMinute)
        }
    }

    companion object {
        private fun toIsoDay(dayOfWeek: Int): Int = when (dayOfWeek) {
            1 -> 2
            2 -> 3
            3 -> 4
            4 -> 5
            5 -> 6
            6 -> 7
            7 -> 1
            else -> 0
        }

        private fun createTime(day: Int, hour: Int, min: Int): DateValue =
            DateValue(setDayAndTime(Calendar.getInstance(), day, hour, min))

        private fun createTimeAfter(from: Calendar, day: Int, hour: Int, min: Int): DateValue {
            val cal = setDayAndTime(from.clone() as Calendar, day, hour, min)
            // A time equal to from also counts as passed and is moved seven days ahead; from
            // itself is unchanged because only the clone is edited.
            if (!cal.after(from)) cal.add(Calendar.DAY_OF_MONTH, 7)
            return DateValue(cal)
        }

        /**
         * Changes and returns the given Calendar, zeroing seconds and milliseconds so comparisons
         * use whole minutes.
         */
        private fun setDayAndTime(now: Calendar, day: Int, hour: Int, min: Int): Calendar {
            now.set(Calendar.DAY_OF_WEEK, day)
            now.set(Calendar.HOUR_OF_DAY, hour)
            now.set(Calendar.MINUTE, min)
            now.set(Calendar.SECOND, 0)
            now.set(Calendar.MILLISECOND, 0)
            return now
        }
    }
}
