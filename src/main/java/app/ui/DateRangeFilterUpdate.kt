/*
 * Holds a date range, parent ids and an interval, and passes them unchanged to
 * PfmSelectionService.addElement when invoked.
 */
package app.ui

class DateRangeFilterUpdate(
    private val dateStart: String?,
    private val dateEnd: String?,
    private val parentIdList: String?,
    private val interval: Period?
) : (PfmSelectionService) -> Unit {
    override fun invoke(service: PfmSelectionService) {
        service.addElement(dateStart, dateEnd, parentIdList, interval)
    }
}
