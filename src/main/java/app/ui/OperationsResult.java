/*
 * Typed response whose ResponseBase payload is an ArrayList of LocatedItem objects.
 */
package app.ui;

import java.util.ArrayList;

public final class OperationsResult extends ResponseBase<ArrayList<LocatedItem>> {
}
