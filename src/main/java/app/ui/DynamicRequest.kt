package app.ui

import java.io.Serializable

/**
 * A form's dynamic load or update, as SpidFormFragment hands it to [SpidFormEngine]'s handlers and
 * gets it back in their result callback.
 */
class DynamicRequest : Serializable
