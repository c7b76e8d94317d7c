/*
 * A single-value enum naming the IRCC advisor entry image resource.
 */
package app.ui

enum class ImageResourceKey {
    IRCC_ADVISOR_ENTRY_IMAGE_RESOURCE
}
