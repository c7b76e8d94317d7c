/*
 * Reads a JSON object into TextStyleAnimator.Properties. It looks for key a, whose object value
 * holds up to four animated properties under the keys fc, sc, sw and t. BundleHelper parses the
 * first two as integer providers and the last two as dash patterns. Unknown keys are skipped, and
 * when key a is missing the result has all four properties null.
 */
package app.ui;

import java.io.IOException;

public final class ShapeParser {

    private static final JsonTokenReader.Options NAME_KEY = JsonTokenReader.Options.of("a");
    private static final JsonTokenReader.Options PROPERTY_KEYS = JsonTokenReader.Options.of("fc", "sc", "sw", "t");

    public static TextStyleAnimator.Properties parse(
            JsonTokenReader reader, AnimationComposition composition) throws IOException {
        reader.beginObject();

        TextStyleAnimator.Properties animatableTransform = null;
        while (reader.hasNext()) {
            // selectName returns the index of the matched option; any other name falls through to
            // default.
            switch (reader.selectName(NAME_KEY)) {
                case 0:
                    animatableTransform = parseShapeProperties(reader, composition);
                    break;
                default:
                    // Both the unmatched name and its value are consumed, so the reader stays
                    // aligned for the next hasNext.
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // The caller always gets a non-null Properties object.
        if (animatableTransform == null) {
            animatableTransform = new TextStyleAnimator.Properties(null, null, null, null);
        }

        return animatableTransform;
    }

    private static TextStyleAnimator.Properties parseShapeProperties(
            JsonTokenReader reader, AnimationComposition composition) throws IOException {
        IntegerKeyframeProvider fill = null;
        IntegerKeyframeProvider strokeColor = null;
        DashPattern strokeWidth = null;
        DashPattern trimOffsetAnimation = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(PROPERTY_KEYS)) {
                case 0:
                    fill = BundleHelper.parseIntegerProvider(reader, composition);
                    break;
                case 1:
                    strokeColor = BundleHelper.parseIntegerProvider(reader, composition);
                    break;
                case 2:
                    strokeWidth = BundleHelper.parseDashPattern(reader, composition);
                    break;
                case 3:
                    trimOffsetAnimation = BundleHelper.parseDashPattern(reader, composition);
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        // A key that is absent stays null in the result; when a key repeats, the last value wins.
        return new TextStyleAnimator.Properties(fill, strokeColor, strokeWidth, trimOffsetAnimation);
    }
}
