/*
 * Three styles an entry can take: subtitle, subtitle header, key-value.
 */
package app.ui

enum class EntryStyle {
  SUBTITLE,
  SUBTITLE_HEADER,
  KEY_VALUE
}
