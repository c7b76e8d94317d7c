/*
 * Fills the holder by parsing a JSON string with the shared Gson into the subclass's response
 * class.
 */
package app.ui;

public abstract class JsonResponse<T extends Payload> extends ResponseHolder<T> {
    public void parseJson(String json) {
        setResponse(GsonProvider.getGson().fromJson(json, getResponseClass()));
    }
}
