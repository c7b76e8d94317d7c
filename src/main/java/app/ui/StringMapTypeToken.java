/*
 * Subclassing TypeToken keeps the full type HashMap<String, String> available to Gson at run time.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class StringMapTypeToken extends TypeToken<HashMap<String, String>> {

}
