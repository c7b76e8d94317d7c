/*
 * Menu item that pairs a target request with a mapper that builds a request from a boolean, plus a
 * predicate over any value.
 */
package app.ui

import app.ui.CachedRequest

class ConditionalItem(title: String,
                      subtitle: String? = null,
                      validation: ValidationInfo? = null,
                      val target: CachedRequest,
                      val toggleMapper: (Boolean) -> CachedRequest,
                      val predicate: (Any) -> Boolean
                      ) : MenuItem3(title,subtitle,validation){
                        /**
                         * Mutable and starts as null.
                         */
                        var value: Any? = null
}
