/*
 * Singleton ValueReader that reads a float from JSON and scales it to a rounded Integer.
 */
package app.ui;

import java.io.IOException;

public final class ScaledIntParser implements ValueReader {
    
    public static final ScaledIntParser INSTANCE = new ScaledIntParser();

    @Override
    public Object parse(JsonStreamReader reader, float scale) throws IOException {
        return parseInteger(reader, scale);
    }

    private ScaledIntParser() {
    }

    public Integer parseInteger(JsonStreamReader reader, float scale) throws IOException {
        // Rounds half up: 1.25 at scale 2 gives 2.5, then 3.
        return Math.round(JsonValues.readFloat(reader) * scale);
    }
}
