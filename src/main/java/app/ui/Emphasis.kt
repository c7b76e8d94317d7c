/*
 * Enumerates three emphasis levels with no attached behavior or values.
 */
package app.ui

enum class Emphasis {

    DEFAULT,
    EXPOSED,
    IMPORTANT
}
