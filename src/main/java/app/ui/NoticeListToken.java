/*
 * Captures ArrayList<Notice> as a runtime generic type for Gson list parsing.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class NoticeListToken extends TypeToken<ArrayList<Notice>> {
}
