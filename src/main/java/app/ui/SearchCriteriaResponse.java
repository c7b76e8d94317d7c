/*
 * Typed response whose ResponseBase payload is an ArrayList of SearchCriterion objects.
 */
package app.ui;

import java.util.ArrayList;

public final class SearchCriteriaResponse extends ResponseBase<ArrayList<SearchCriterion>> {
}
