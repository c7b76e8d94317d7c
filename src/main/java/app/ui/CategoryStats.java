/*
 * WsResult whose payload is an ArrayList of CategorySummary entries.
 */
package app.ui;

import java.util.ArrayList;

public final class CategoryStats extends WsResult<ArrayList<CategorySummary>> {
}
