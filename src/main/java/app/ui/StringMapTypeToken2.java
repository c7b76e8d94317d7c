/*
 * Gson type token that captures HashMap<String, String>, so the generic type survives erasure when
 * Gson deserializes.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class StringMapTypeToken2 extends TypeToken<HashMap<String, String>> {
}
