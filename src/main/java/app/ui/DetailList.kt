/*
 * Operation subtype carrying a mutable, initially empty list of detail fields.
 */
package app.ui

import java.util.ArrayList

class DetailList : Operation() {
  var details: ArrayList<FormField2> = arrayListOf()
}
