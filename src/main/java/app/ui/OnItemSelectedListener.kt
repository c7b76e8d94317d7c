/*
 * Callback interface reporting the position of a selected item.
 */
package app.ui

interface OnItemSelectedListener {

    fun onItemSelected(position: Int)
}
