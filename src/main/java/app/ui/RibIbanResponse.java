/*
 * Typed response whose ResponseBase payload is an ArrayList of RibIban objects.
 */
package app.ui;

import java.util.ArrayList;

public final class RibIbanResponse extends ResponseBase<ArrayList<RibIban>> {
}
