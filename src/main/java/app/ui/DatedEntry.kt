/*
 * Open serializable base pairing an optional amount with an optional date.
 */
package app.ui

import java.io.Serializable

open class DatedEntry(
  val mnt: Money? = null,
  val date: CalendarTime? = null): Serializable {

}
