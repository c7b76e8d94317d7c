/*
 * Holds a dialog's optional title, message and link, plus a mutable list of notices used as
 * actions.
 */
package app.ui

data class ActionDialog3(
    val title: String?,
    val message: String?,
    val spidLink: Link? = null,
    var actions: ArrayList<Notice>? = null
  )
