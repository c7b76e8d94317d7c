/*
 * Row holding a day and an optional time, both handed to BaseMolecule.
 */
package app.ui

import com.cm_prod.bad.R

class TimeTableRow(
    @JvmField var day: String,
    @JvmField var time: String?
) : BaseMolecule(R.layout.re_molecule_branch_time_table, day, time)
