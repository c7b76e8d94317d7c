/*
 * Captures ArrayList<AnalyticsItem> as a runtime generic type for Gson list parsing.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class AnalyticsItemListToken extends TypeToken<ArrayList<AnalyticsItem>> {
}
