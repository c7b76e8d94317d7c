/*
 * Reads one shape path's fields from a JSON object into a ShapeModel.Path. The loop runs until
 * hasNext is false, so the caller opens and closes the object. Absent keys leave name null, hd 0,
 * shape null and iv false.
 */
package app.ui;

import java.io.IOException;

final class ShapeItemParser {

    static ShapeModel.Path parseShapeItem(JsonStreamReader reader, AnimationComposition composition) throws IOException {

        String name = null;
        int hd = 0;
        ShapeValue shape = null;

        boolean iv = false;

        while (reader.hasNext()) {
            // Indices follow NAMES: "nm" goes to name, "ind" to hd, "ks" to shape via BundleHelper
            // and "hd" to iv; any other key is skipped with its value.
            switch (reader.selectName(NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    hd = reader.nextInt();
                    break;
                case 2:
                    shape = BundleHelper.parseShape(reader, composition);
                    break;
                case 3:
                    iv = reader.nextBoolean();
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        return new ShapeModel.Path(name, hd, shape, iv);
    }

    private static JsonStreamReader.Options NAMES = JsonStreamReader.Options.of("nm", "ind", "ks", "hd");
}
