/*
 * Builds a MenuItemHelper from the fields of one JSON object: name "nm", color "c", opacity "o",
 * "tr" read through ColorParser, and the hidden flag "hd". The keys may come in any order. The
 * reader must already be inside the object, because this method neither opens nor closes it.
 */
package app.ui;

import java.io.IOException;

final class FillParser {
    private static final JsonReader.Options fillKeys = JsonReader.Options.of("nm", "c", "o", "tr", "hd");

    static MenuItemHelper parse(JsonReader reader, AnimationComposition animationComposition) throws IOException {
        String name = null;
        boolean hidden = false;
        DashPattern color = null;
        DashPattern opacity = null;
        ColorAnimation colorAnimation = null;
        while (reader.hasNext()) {
            switch (reader.selectName(fillKeys)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    color = ValueParsers.parseDashPattern(reader, animationComposition, false);
                    break;
                case 2:
                    opacity = ValueParsers.parseDashPattern(reader, animationComposition, false);
                    break;
                case 3:
                    colorAnimation = ColorParser.parse(reader, animationComposition);
                    break;
                case 4:
                    hidden = reader.nextBoolean();
                    break;
                // Unknown keys are skipped together with their values, so an absent key leaves its
                // default: null, or false for hidden.
                default:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        return new MenuItemHelper(name, color, opacity, colorAnimation, hidden);
    }

}
