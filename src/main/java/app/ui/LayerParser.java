/*
 * Reads one JSON object into a SplitTextRow, taking each known key in any order; keys that never
 * appear leave null, 0 or false. Three key tables drive the reading: the top-level keys, the
 * "p"/"k" pair inside the "g" object, and the "n"/"v" pair inside each entry of the "d" array.
 * Entries of "d" are sorted by name into an opacity or a list of gradient colors, and that list is
 * padded so a single entry becomes two. A missing "o" is replaced by a default transform before
 * the result is built.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LayerParser {
    private static final JsonReader.Options layerKeys = JsonReader.Options.of("nm", "g", "o", "t", "s", "e", "w", "lc", "lj", "ml", "hd", "d");
    private static final JsonReader.Options pointKeys = JsonReader.Options.of("p", "k");
    private static final JsonReader.Options valueKeys = JsonReader.Options.of("n", "v");

    static SplitTextRow parse(JsonReader reader, AnimationComposition composition) throws IOException {
        float miterLimit = 0.0f;
        String name = null;
        GradientType gradientType = null;
        PaintStyle paintStyle = null;
        TransformValues transformValues = null;
        FloatAnimation s = null;
        FloatAnimation e = null;
        DashPattern strokeWidth = null;
        StyleSpec.Options lineCap = null;
        StyleSpec.Extras lineJoin = null;
        boolean hidden = false;
        DashPattern opacity = null;
        List<DashPattern> gradientColors = new ArrayList<>();
        while (reader.hasNext()) {
            switch (reader.selectName(layerKeys)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    reader.beginObject();
                    // i starts at -1 for each "g" object. The count read from "p" reaches
                    // parsePaintStyle only when "p" comes before "k" in the JSON; otherwise -1 is
                    // passed.
                    int i = -1;
                    while (reader.hasNext()) {
                        switch (reader.selectName(pointKeys)) {
                            case 0:
                                i = reader.nextInt();
                                break;
                            case 1:
                                paintStyle = ValueParsers.parsePaintStyle(reader, composition, i);
                                break;
                            default:
                                reader.skipName();
                                reader.skipValue();
                                break;
                        }
                    }
                    reader.endObject();
                    break;
                case 2:
                    transformValues = ValueParsers.parseTransform(reader, composition);
                    break;
                case 3:
                    // Only 1 maps to LINEAR; every other integer, for example 0 or 2, gives
                    // RADIAL.
                    gradientType = reader.nextInt() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    s = ValueParsers.parseFloatAnimation(reader, composition);
                    break;
                case 5:
                    e = ValueParsers.parseFloatAnimation(reader, composition);
                    break;
                case 6:
                    strokeWidth = ValueParsers.parseDashPattern(reader, composition);
                    break;
                case 7:
                    // The JSON value is 1-based: 1 picks the first Options constant and 2 the
                    // second. 0, or a number above the constant count, throws
                    // ArrayIndexOutOfBoundsException.
                    lineCap = StyleSpec.Options.values()[reader.nextInt() - 1];
                    break;
                case 8:
                    // Uses the same 1-based mapping onto the Extras constants.
                    lineJoin = StyleSpec.Extras.values()[reader.nextInt() - 1];
                    break;
                case 9:
                    // The value is read as a double and narrowed to float; it stays 0.0f when "ml"
                    // is absent.
                    miterLimit = (float) reader.nextDouble();
                    break;
                case 10:
                    hidden = reader.nextBoolean();
                    break;
                case 11:
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // str and value are reset for each entry, so a value never carries over
                        // from the previous entry.
                        String str = null;
                        DashPattern value = null;
                        reader.beginObject();
                        while (reader.hasNext()) {
                            switch (reader.selectName(valueKeys)) {
                                case 0:
                                    str = reader.nextString();
                                    break;
                                case 1:
                                    value = ValueParsers.parseDashPattern(reader, composition);
                                    break;
                                default:
                                    reader.skipName();
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endObject();
                        // An "o" entry replaces any earlier one, so the last one wins. "d" and "g"
                        // entries are appended in order, and any other name is read and then
                        // dropped. str must be present, because equals is called on it.
                        if (str.equals("o")) {
                            opacity = value;
                        } else if (str.equals("d") || str.equals("g")) {
                            // Each "d" or "g" entry calls setLoaded(true) on the shared
                            // composition, even when its value is null.
                            composition.setLoaded(true);
                            gradientColors.add(value);
                        }
                    }
                    reader.endArray();
                    // A lone entry is duplicated, so [v] becomes [v, v]. An empty list, or one
                    // with two or more entries, is left as it is.
                    if (gradientColors.size() == 1) {
                        gradientColors.add(gradientColors.get(0));
                        break;
                    } else {
                        break;
                    }
                default:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        // When "o" never appeared, a TransformValues with one keyframe built from 100 is used, so
        // the result never receives a null transform.
        if (transformValues == null) {
            transformValues = new TransformValues(Collections.singletonList(new Keyframe<>(100)));
        }
        // gradientColors is passed as the list built above; it may be empty but is never null.
        return new SplitTextRow(name, gradientType, paintStyle, transformValues, s, e, strokeWidth, lineCap, lineJoin, miterLimit, gradientColors, opacity, hidden);
    }

}
