/*
 * ApiResponse whose returnCode always reads 0 and ignores any assignment.
 */
package app.ui

import java.io.Serializable

class ResponseCodeStub : ApiResponse(), Serializable {
	override var returnCode: Int
		get() = 0
		set(value) {}
}
