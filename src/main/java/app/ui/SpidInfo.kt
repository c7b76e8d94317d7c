/*
 * Describes an object by text and properties; validation passes by default.
 */
package app.ui

interface SpidInfo
{
	fun getSpidDescription(): String?

	fun getProperties(): HashMap<String, String>

	fun checkSpidValidity(report: ReportMessages, path: String): Boolean = true
}
