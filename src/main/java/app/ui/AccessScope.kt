/*
 * Enumerates three access scopes, each carrying a fixed integer code: 0, 1 or 2.
 */
package app.ui

enum class AccessScope(val code: Int) {
  ALL(0),
  BRANCH(1),
  ATM(2)
}
