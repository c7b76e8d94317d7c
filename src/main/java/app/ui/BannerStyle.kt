/*
 * Fixed set of five style constants, DEFAULT through TECHNICAL, carrying no data.
 */
package app.ui

enum class BannerStyle {
    DEFAULT,
    PROMOTIONAL,
    PERCENTAGE,
    WARNING,
    TECHNICAL
}
