/*
 * Typed response whose ResponseBase payload is Kotlin's Unit, carrying no data.
 */
package app.ui;

import kotlin.Unit;

public final class UnitResponse extends ResponseBase<Unit> {
}
