/*
 * Typed response whose ResponseBase payload is an ArrayList of CardAccount objects.
 */
package app.ui;

import java.util.ArrayList;

public final class CardListResponse extends ResponseBase<ArrayList<CardAccount>> {
}
