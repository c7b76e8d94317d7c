/*
 * Singleton ValueReader that reads a scaled PointF from a JSON stream by passing straight to
 * JsonValues.readPoint.
 */
package app.ui;

import android.graphics.PointF;

import java.io.IOException;

public final class PointParser implements ValueReader {
    /**
     * Shared instance; the private constructor prevents other instances.
     */
    public static final PointParser INSTANCE = new PointParser();

    @Override
    public Object parse(JsonStreamReader reader, float scale) throws IOException {
        return parsePoint(reader, scale);
    }

    private PointParser() {
    }

    public PointF parsePoint(JsonStreamReader reader, float scale) throws IOException {
        return JsonValues.readPoint(reader, scale);
    }
}
