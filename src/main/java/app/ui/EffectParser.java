/*
 * Reads the "ef" array of an effects JSON object and returns a value for the last enabled effect
 * that carries one, or null when none does. Every other field is skipped. An effect counts as
 * enabled when its "ty" is 0, and its "v" is only parsed if "ty" has already been read; otherwise
 * it is skipped.
 */
package app.ui;

import java.io.IOException;

final class EffectParser {
    private static final JsonReader.Options effectsOptions = JsonReader.Options.of("ef");
    private static final JsonReader.Options typeValueOptions = JsonReader.Options.of("ty", "v");

    static DimensionAware.Defaults parse(JsonReader reader, AnimationComposition composition) throws IOException {
        DimensionAware.Defaults results = null;
        while (reader.hasNext()) {
            switch (reader.selectName(effectsOptions)) {
                case 0:
                    reader.beginArray();
                    while (reader.hasNext()) {
                        DimensionAware.Defaults result = parseEffect(reader, composition);
                        if (result != null) {
                            // A later effect replaces an earlier one, so only the last non-null
                            // result is returned.
                            results = result;
                        }
                    }
                    reader.endArray();
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        return results;
    }

    private static DimensionAware.Defaults parseEffect(JsonReader reader, AnimationComposition composition) throws IOException {
        DimensionAware.Defaults color = null;
        reader.beginObject();
        boolean isEnabled = false;
        while (reader.hasNext()) {
            switch (reader.selectName(typeValueOptions)) {
                case 0:
                    isEnabled = reader.nextInt() == 0;
                    break;
                case 1:
                    if (isEnabled) {
                        color = new DimensionAware.Defaults(AppContext2.parseValue(reader, composition));
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        return color;
    }
}
