/*
 * Builds a RectangleShape from one JSON object whose keys may come in any order: name "nm",
 * position "p" read as an animatable point, size "s", corner radius "r" and the hidden flag "hd".
 * The reader must already be inside the object, because it is neither opened nor closed here.
 */
package app.ui;

import android.graphics.PointF;

import java.io.IOException;

final class RectangleParser {
    private static final JsonReader.Options shapeKeys = JsonReader.Options.of("nm", "p", "s", "r", "hd");

    static RectangleShape parse(JsonReader reader, AnimationComposition animationComposition) throws IOException {
        String name = null;
        AnimationProvider<PointF, PointF> position = null;
        FloatAnimation size = null;
        DashPattern cornerRadius = null;
        boolean hidden = false;
        while (reader.hasNext()) {
            switch (reader.selectName(shapeKeys)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    position = AnimatablePointParser.parseAnimatablePoint(reader, animationComposition);
                    break;
                case 2:
                    size = ValueParsers.parseFloatAnimation(reader, animationComposition);
                    break;
                case 3:
                    cornerRadius = ValueParsers.parseDashPattern(reader, animationComposition);
                    break;
                case 4:
                    hidden = reader.nextBoolean();
                    break;
                // Unrecognised keys are skipped with their values, so absent keys leave null, or
                // false for hidden.
                default:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        return new RectangleShape(name, position, size, cornerRadius, hidden);
    }

}
