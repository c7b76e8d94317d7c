/*
 * Two analysis modes, each carrying the lowercase string it stands for.
 */
package app.ui

enum class AnalysisMode(val value: String) {
    OPERATION("operation"), ANALYSE("analyse")
}
