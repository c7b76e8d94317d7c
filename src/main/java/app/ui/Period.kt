/*
 * Four period units whose constant names are lowercase.
 */
package app.ui

enum class Period
{
    month,
    year,
    day,
    week
}
