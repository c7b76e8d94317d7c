package app.ui

import java.io.Serializable

/**
 * Serializable ApiResponse with no members of its own.
 */
class PlainResponse : ApiResponse(), Serializable
